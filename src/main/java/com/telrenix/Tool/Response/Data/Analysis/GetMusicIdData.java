/*
 * Reads a single music id from a RequestResponse envelope. It runs the shared handler with
 * loginRight set to false.
 */
package com.telrenix.Tool.Response.Data.Analysis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Response.RequestResponse;

import java.lang.reflect.Type;

/**
 * 类 ： GetMusicIdData
 * <p>
 * 返回音乐ID数据
 */

@SuppressWarnings({"FieldCanBeLocal"})
public class GetMusicIdData {
    // Stays 0 when the payload has no musicId key, because Gson leaves missing primitive fields at
    // their default.
    private long musicId;

    public long getMusicId() {
        return musicId;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    /**
     * 函数 ： analysisResponse
     * <p>
     * 解析音乐ID响应
     *
     * @param response 后台响应
     */
    public static RequestResponse<GetMusicIdData> analysisResponse(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<RequestResponse<GetMusicIdData>>() {
        }.getType();
        RequestResponse<GetMusicIdData> requestResponse = null;
        try {
            requestResponse = gson.fromJson(response, type);
            // A failure here is logged. The envelope, already assigned, is still returned.
            requestResponse.handleRequestResponse(false);
        } catch (Exception e) {
            LogFunction.error("解析GetMusicIdData异常", e);
        }
        return requestResponse;
    }

}
