// Stand-in for the Alibaba OSS SDK's SaveCallback: how an upload reports back (on its worker thread).
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;

public abstract class SaveCallback {

    public abstract void onSuccess(String objectKey);

    public abstract void onFailure(String objectKey, OSSException ossException);

    public abstract void onProgress(String objectKey, int byteCount, int totalSize);
}
