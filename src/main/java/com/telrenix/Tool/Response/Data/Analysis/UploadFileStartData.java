/*
 * Gson model for the start-upload response, giving the server's file id and the path, name and
 * suffix to upload under; analysisResponse parses it.
 */
package com.telrenix.Tool.Response.Data.Analysis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Response.RequestResponse;

import java.lang.reflect.Type;

/**
 * 类 ： UploadFileStartData
 * <p>
 * 开始上传文件的返回: the OSS object is filePath.substring(1) + fileName + "." + fileSuffix
 */

public class UploadFileStartData {
    private int fileId;
    private String filePath;
    private String fileName;
    private String fileSuffix;

    public int getFileId() {
        return fileId;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public static RequestResponse<UploadFileStartData> analysisResponse(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<RequestResponse<UploadFileStartData>>() {
        }.getType();
        RequestResponse<UploadFileStartData> requestResponse = null;
        try {
            requestResponse = gson.fromJson(response, type);
            // Passes true to handleRequestResponse, as SongTypeData.ChildrenEntry does, while the
            // category, hot-word and login parsers pass false. A null result means the text was
            // empty or could not be parsed.
            requestResponse.handleRequestResponse(true);
        } catch (Exception e) {
            LogFunction.error("解析UploadFileStartData异常", e);
        }
        return requestResponse;
    }
}
