/*
 * Uploads a file in two server steps around an object-storage upload. UploadStartFile asks the
 * server to start an upload, sending the file name and the storage host and bucket. On success,
 * the reply's path, name and suffix form the object key, which is passed with the file id to
 * FileFunction.UploadOSSFile. UploadFileEnd reports completion by file id, and failures before the
 * storage upload reach the caller's interface through UploadFileStartFail.
 */
package com.telrenix.Model;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.TelreNix.TelreNixOSS;
import com.telrenix.Tool.Interface.UploadFileInterface;
import com.telrenix.Tool.Response.Data.Analysis.UploadFileStartData;
import com.telrenix.Tool.Response.RequestResponse;

/**
 * 上传文件类
 */
public class UploadFile {
    /**
     * 上传数据开始
     *
     * @param uploadFilePath 上传文件路径
     * @param fileName 文件名称
     * @param uploadFileType 文件类型
     * @param uploadFileInterface 上传文件接口
     */
    public static void UploadStartFile(final String uploadFilePath, String fileName, final int uploadFileType, final UploadFileInterface uploadFileInterface) {

        //开启上传开始请求
        Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                //解析返回值
                RequestResponse<UploadFileStartData> requestResponse = UploadFileStartData.analysisResponse(response);
                //如果解析返回值为空，表明网络请求失败
                if (requestResponse == null) {
                    // A null parse result counts as failure, the same as a transport error.
                    UploadFileStartFail("上传文件失败",uploadFileType,uploadFileInterface);
                } else if (requestResponse.success) { //成功返回真实数据，返回成功方法
                    UploadFileStartSuccess(requestResponse.data,uploadFilePath,uploadFileType,uploadFileInterface);
                } else { //返回失败错误信息，返回失败方法
                    UploadFileStartFail(requestResponse.getMessage(),uploadFileType,uploadFileInterface);
                }
            }
        };

        //返回错误，返回失败方法
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UploadFileStartFail("上传文件失败",uploadFileType,uploadFileInterface);
            }
        };

        // The storage host id and bucket name are read from TelreNixOSS each time a request is
        // built.
        String url = "http://api2.service.example/index.php?c=file&m=uploadStart&fileName=" + fileName
                + "&ossServer=" + TelreNixOSS.getOssGlobalDefaultHostId() + "&ossBucket=" + TelreNixOSS.getOssBucketName();
        NetworkFunction.getRequest(url,responseListener,errorListener);
    }


    /**
     * 上传文件开始成功
     */
    public static void UploadFileStartSuccess(UploadFileStartData uploadFileStartData, String uploadFilePath, int uploadFileType, UploadFileInterface uploadFileInterface) {
        // Drops the first character of the returned path, then appends the name and suffix: path
        // "/audio/", name "abc" and suffix "mp3" give "audio/abc.mp3". An empty path would make
        // substring(1) throw.
        String uploadFileName = uploadFileStartData.getFilePath().substring(1) + uploadFileStartData.getFileName() + "." + uploadFileStartData.getFileSuffix();
        FileFunction.UploadOSSFile(uploadFilePath, uploadFileStartData.getFileId(), uploadFileName, uploadFileType, uploadFileInterface);
    }

    /**
     * 上传文件开始失败
     */
    public static void UploadFileStartFail(String failMessage, int uploadFileType, UploadFileInterface uploadFileInterface) {
        // With a null interface the failure reaches no one.
        if (uploadFileInterface != null) {
            uploadFileInterface.uploadFileFail(uploadFileType,failMessage);
        }
    }

    /**
     * 上传结束
     * @param fileId 文件Id
     */
    public static void UploadFileEnd(int fileId) {
        //上传结束消息
        String url =  "http://api2.service.example/index.php?c=file&m=uploadEnd&fileId=" + fileId;
        // Uses the overload without listeners, so this method does not handle the outcome of the
        // request.
        NetworkFunction.getRequest(url);
    }
}
