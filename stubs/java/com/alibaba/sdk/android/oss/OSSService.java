// Stand-in for the Alibaba OSS SDK's OSSService: knows the storage host and hands out the files
// to upload into a bucket there.
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;

public class OSSService {

    private String globalDefaultHostId;

    public void setGlobalDefaultHostId(String globalDefaultHostId) {
        this.globalDefaultHostId = globalDefaultHostId;
    }

    public OSSBucket getOssBucket(String bucketName) {
        return new OSSBucket(bucketName);
    }

    public OSSFile getOssFile(OSSBucket bucket, String objectKey) {
        return new OSSFile(globalDefaultHostId, bucket, objectKey);
    }
}
