/*
 * Carries one integer field decoded from a server reply. analysisResponse parses the JSON into a
 * RequestResponse wrapping this type, then runs handleRequestResponse(false) on it; failures in
 * either step are logged, not thrown.
 */
package com.telrenix.Tool.Response.Data.Analysis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Response.RequestResponse;

import java.lang.reflect.Type;

public class RecognizeAudioModelVersionData {

    private int ver;

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    /**
     * 从json格式中解析并返回实例对象
     * @param response 输入的含有RecognizeAudioModelVersionData实体类的json格式
     * @return 包含RecognizeAudioModelVersionData实体的RequestResponse
     */
    public static RequestResponse<RecognizeAudioModelVersionData> analysisResponse(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<RequestResponse<RecognizeAudioModelVersionData>>() {
        }.getType();
        RequestResponse<RecognizeAudioModelVersionData> r = null;
        try {
            r = gson.fromJson(response, type);
            // A null result from Gson, as for null input, makes this call throw, so the method
            // logs and returns null; if this call itself throws, r still holds the parsed wrapper
            // and that is returned.
            r.handleRequestResponse(false);
        } catch (Exception e) {
            LogFunction.error("解析RecognizeAudioModelVersionData异常", e);
        }
        return r;
    }

}
