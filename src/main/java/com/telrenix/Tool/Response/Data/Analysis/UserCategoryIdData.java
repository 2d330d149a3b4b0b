/*
 * Carries a single string id decoded from a server reply. analysisResponse turns JSON text into a
 * RequestResponse wrapping it and calls handleRequestResponse(false); exceptions from parsing or
 * handling are logged and swallowed, so callers must check for a null result.
 */
package com.telrenix.Tool.Response.Data.Analysis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Response.RequestResponse;

import java.lang.reflect.Type;

public class UserCategoryIdData {

    private String cateLv2Id;

    public String getCateLv2Id() {
        return cateLv2Id;
    }

    public void setCateLv2Id(String cateLv2Id) {
        this.cateLv2Id = cateLv2Id;
    }

    /**
     * 从json格式中解析并返回实例对象
     * @param response 输入的含有UserCategoryIdData实体类的json格式
     * @return 包含UserCategoryIdData实体的RequestResponse
     */
    public static RequestResponse<UserCategoryIdData> analysisResponse(String response) {
        Gson gson = new Gson();
        // A TypeToken subclass is needed because generic arguments are erased at runtime, and Gson
        // would otherwise not know the wrapped type.
        Type type = new TypeToken<RequestResponse<UserCategoryIdData>>() {
        }.getType();
        RequestResponse<UserCategoryIdData> r = null;
        try {
            r = gson.fromJson(response, type);
            r.handleRequestResponse(false);
        } catch (Exception e) {
            LogFunction.error("解析UserCategoryIdData异常", e);
        }
        return r;
    }


}
