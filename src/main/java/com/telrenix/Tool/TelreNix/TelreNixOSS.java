package com.telrenix.Tool.TelreNix;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.storage.OSSBucket;

/**
 * The file storage service the app uploads to. Its host and bucket start at the defaults below and
 * follow the app config (sys/appConf) through ChangeOSSConfig.
 */
public class TelreNixOSS {

    private static String ossGlobalDefaultHostId = "oss.example";
    private static String ossBucketName = "media";
    private static OSSService ossService;
    private static OSSBucket ossBucket;

    public static synchronized OSSService getOSSService() {
        if (ossService == null) {
            ossService = new OSSService();
            ossService.setGlobalDefaultHostId(ossGlobalDefaultHostId);
        }
        return ossService;
    }

    public static synchronized OSSBucket getOssBucket() {
        if (ossBucket == null) {
            ossBucket = getOSSService().getOssBucket(ossBucketName);
        }
        return ossBucket;
    }

    public static String getOssGlobalDefaultHostId() {
        return ossGlobalDefaultHostId;
    }

    public static String getOssBucketName() {
        return ossBucketName;
    }

    /**
     * Empty values keep the current setting.
     */
    public static synchronized void ChangeOSSConfig(String server, String bucket) {
        if (server != null && !server.isEmpty()) {
            ossGlobalDefaultHostId = server;
            getOSSService().setGlobalDefaultHostId(server);
        }
        if (bucket != null && !bucket.isEmpty()) {
            ossBucketName = bucket;
            ossBucket = null;
        }
    }
}
