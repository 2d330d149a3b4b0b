/*
 * Holds a string array decoded from a server reply. analysisResponse deserializes the JSON into a
 * RequestResponse around this class, then calls handleRequestResponse(false); any exception is
 * logged and not rethrown.
 */
package com.telrenix.Tool.Response.Data.Analysis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Response.RequestResponse;

import java.lang.reflect.Type;

public class RecordSubjectData {

    private String[] list;

    public String[] getList() {
        return list;
    }

    public void setList(String[] list) {
        this.list = list;
    }

    /**
     * 从json格式中解析并返回实例对象
     * @param response 输入的含有RecordSubjectData实体类的json格式
     * @return 包含RecordSubjectData实体的RequestResponse
     */
    public static RequestResponse<RecordSubjectData> analysisResponse(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<RequestResponse<RecordSubjectData>>() {
        }.getType();
        RequestResponse<RecordSubjectData> r = null;
        try {
            r = gson.fromJson(response, type);
            // Runs only after fromJson succeeds; if fromJson returned null this call throws and
            // the caller gets null.
            r.handleRequestResponse(false);
        } catch (Exception e) {
            LogFunction.error("解析RecordSubjectData异常", e);
        }
        return r;
    }

}
