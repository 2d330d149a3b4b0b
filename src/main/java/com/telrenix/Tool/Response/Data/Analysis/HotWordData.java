/*
 * Gson model for the search hot-word list: each element carries one word, and analysisResponse
 * parses the whole array response.
 */
package com.telrenix.Tool.Response.Data.Analysis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Response.RequestResponseArray;

import java.lang.reflect.Type;

/**
 * 类 ： HotWordData
 * <p>
 * 搜索热词
 */

public class HotWordData {
    private String word;

    public String getWord() {
        return word;
    }

    /**
     * Returns null for empty or unparseable text; parse errors are logged, not thrown.
     */
    public static RequestResponseArray<HotWordData> analysisResponse(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<RequestResponseArray<HotWordData>>() {
        }.getType();
        RequestResponseArray<HotWordData> requestResponse = null;
        try {
            requestResponse = gson.fromJson(response, type);
            requestResponse.handleRequestResponse(false);
        } catch (Exception e) {
            LogFunction.error("解析HotWordData异常", e);
        }
        return requestResponse;
    }
}
