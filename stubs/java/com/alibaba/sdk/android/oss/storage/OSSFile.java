// Stand-in for the Alibaba OSS SDK's OSSFile: uploads a local file with an HTTP PUT to
// http://<host>/<bucket>/<object key> on a worker thread (the JVM proxy setting applies).
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OSSFile {

    private final String host;
    private final OSSBucket bucket;
    private final String objectKey;
    private File uploadFile;
    private String contentType;

    public OSSFile(String host, OSSBucket bucket, String objectKey) {
        this.host = host;
        this.bucket = bucket;
        this.objectKey = objectKey;
    }

    public void setUploadFilePath(String path, String contentType) throws FileNotFoundException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }
        this.uploadFile = file;
        this.contentType = contentType;
    }

    /**
     * Unlike the OSS SDK, whose resumable upload sends signed part requests and can carry on from
     * the parts already stored after a failure, this sends the whole file as one unsigned PUT, so
     * a retry starts again from the first byte.
     */
    public void ResumableUploadInBackground(final SaveCallback callback) {
        Thread thread = new Thread(() -> upload(callback), "oss-upload");
        thread.setDaemon(true);
        thread.start();
    }

    private void upload(SaveCallback callback) {
        try {
            if (uploadFile == null) {
                throw new FileNotFoundException("no file to upload");
            }
            int total = (int) uploadFile.length();
            HttpURLConnection connection = (HttpURLConnection) new URL("http://" + host + "/" + bucket.getBucketName() + "/" + objectKey).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(total);
            connection.setRequestProperty("Content-Type", contentType);
            try (InputStream in = new FileInputStream(uploadFile); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[16384];
                int sent = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    sent += count;
                    callback.onProgress(objectKey, sent, total);
                }
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code < 200 || code > 299) {
                throw new java.io.IOException("HTTP " + code);
            }
        } catch (Exception e) {
            callback.onFailure(objectKey, new OSSException("upload of " + objectKey + " failed", e));
            return;
        }
        callback.onSuccess(objectKey);
    }
}
