/*
 * Carries a double b and a double array w, filled by Gson from the matching JSON keys.
 * analysisResponse wraps them in a RequestResponse and calls handleRequestResponse(false) before
 * returning; exceptions are logged and swallowed.
 */
package com.telrenix.Tool.Response.Data.Analysis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Response.RequestResponse;

import java.lang.reflect.Type;

public class RecognizeAudioRatioData {

    private double b;
    private double[] w;

    public void setB(double b) {
        this.b = b;
    }

    public double getB() {
        return b;
    }

    public void setW(double[] w) {
        this.w = w;
    }

    /**
     * Returns the stored array itself, so a caller that modifies it changes this object's state.
     */
    public double[] getW() {
        return w;
    }

    /**
     * 从json格式中解析并返回实例对象
     * @param response 输入的含有RecognizeAudioRatioData实体类的json格式
     * @return 包含RecognizeAudioRatioData实体的RequestResponse
     */
    public static RequestResponse<RecognizeAudioRatioData> analysisResponse(String response) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic argument past erasure, so Gson
        // decodes the nested data as this class.
        Type type = new TypeToken<RequestResponse<RecognizeAudioRatioData>>() {
        }.getType();
        RequestResponse<RecognizeAudioRatioData> r = null;
        try {
            r = gson.fromJson(response, type);
            r.handleRequestResponse(false);
        } catch (Exception e) {
            LogFunction.error("解析RecognizeAudioRatioData异常", e);
        }
        return r;
    }

}
