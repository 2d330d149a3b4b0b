/*
 * Wraps one integer record id returned by the server. Unlike most of the other parsers in this
 * package, analysisResponse passes true to handleRequestResponse; parse and handling errors are
 * logged and swallowed.
 */
package com.telrenix.Tool.Response.Data.Analysis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Response.RequestResponse;

import java.lang.reflect.Type;

public class RecordIdData {

    /**
     * Stays 0 when the reply has no recordId key, since Gson leaves absent primitive fields at
     * their default.
     */
    private int recordId;

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    /**
     * 从json格式中解析并返回实例对象
     * @param response 输入的含有RecordIdData实体类的json格式
     * @return 包含RecordIdData实体的RequestResponse
     */
    public static RequestResponse<RecordIdData> analysisResponse(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<RequestResponse<RecordIdData>>() {
        }.getType();
        RequestResponse<RecordIdData> r = null;
        try {
            r = gson.fromJson(response, type);
            r.handleRequestResponse(true);
        } catch (Exception e) {
            LogFunction.error("解析RecordIdData异常", e);
        }
        return r;
    }

}
