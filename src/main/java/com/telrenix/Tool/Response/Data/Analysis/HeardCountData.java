/*
 * Reads a single heard-count number from a RequestResponse envelope and runs the shared handler
 * with loginRight false.
 */
package com.telrenix.Tool.Response.Data.Analysis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Response.RequestResponse;

import java.lang.reflect.Type;

/**
 * 类 ： HeardCountData
 * <p>
 * 返回探听数量数据
 */

@SuppressWarnings({"FieldCanBeLocal"})
public class HeardCountData {

    // Defaults to 0 when the key is absent, so a missing count cannot be told apart from zero.
    private int heardCount;

    public int getHeardCount() {
        return heardCount;
    }

    public void setHeardCount(int heardCount) {
        this.heardCount = heardCount;
    }

    /**
     * 函数 ： analysisResponse
     * <p>
     * 解析探听数量响应
     *
     * @param response 后台响应
     */
    public static RequestResponse<HeardCountData> analysisResponse(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<RequestResponse<HeardCountData>>() {
        }.getType();
        RequestResponse<HeardCountData> requestResponse = null;
        try {
            requestResponse = gson.fromJson(response, type);
            // An empty response gives null from fromJson, so this call throws. The exception is
            // caught and logged, and null is returned.
            requestResponse.handleRequestResponse(false);
        } catch (Exception e) {
            LogFunction.error("解析HeardCountData异常", e);
        }
        return requestResponse;
    }

}
