/*
 * Carries a tags string decoded from a server reply. analysisResponse parses the JSON into a
 * RequestResponse around this class and then calls handleRequestResponse(false); any exception is
 * logged and the method still returns r.
 */
package com.telrenix.Tool.Response.Data.Analysis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Response.RequestResponse;

import java.lang.reflect.Type;

public class VoiceTagData {

    /**
     * A single String, so Gson converts a JSON number under tags to its text.
     */
    private String tags;

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * 从json格式中解析并返回实例对象
     *
     * @param response 输入的含有VoiceTagData实体类的json格式
     * @return 包含VoiceTagData实体的RequestResponse
     */
    public static RequestResponse<VoiceTagData> analysisResponse(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<RequestResponse<VoiceTagData>>() {
        }.getType();
        RequestResponse<VoiceTagData> r = null;
        try {
            r = gson.fromJson(response, type);
            r.handleRequestResponse(false);
        } catch (Exception e) {
            LogFunction.error("解析StringData异常", e);
        }
        return r;
    }

}
