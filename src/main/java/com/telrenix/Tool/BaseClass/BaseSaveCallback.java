/*
 * No-op SaveCallback for the OSS SDK, so a subclass can override only the onSuccess, onFailure or
 * onProgress callbacks it needs.
 */
package com.telrenix.Tool.BaseClass;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

public class BaseSaveCallback extends SaveCallback {

    @Override
    public void onSuccess(String objectKey) {

    }

    @Override
    public void onFailure(String objectKey, OSSException ossException) {

    }

    @Override
    public void onProgress(String objectKey, int byteCount, int totalSize) {

    }
}
