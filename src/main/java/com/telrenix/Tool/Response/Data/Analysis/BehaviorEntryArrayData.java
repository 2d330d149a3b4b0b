/*
 * Carries a list of community behavior records together with a count, parsed from a
 * RequestResponse envelope. The caller chooses the loginRight value that is handed to the shared
 * handler.
 */
package com.telrenix.Tool.Response.Data.Analysis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Response.Data.BehaviorEntryData;
import com.telrenix.Tool.Response.RequestResponse;

import java.lang.reflect.Type;

/**
 * 类 ： BehaviorEntryArrayData
 * <p>
 * 返回社区行为列表数据
 */

@SuppressWarnings({"FieldCanBeLocal"})
public class BehaviorEntryArrayData {
    // Taken as sent by the backend and never computed from list.length, so it can differ from the
    // number of entries actually returned.
    private int count;
    private BehaviorEntryData[] list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public BehaviorEntryData[] getList() {
        return list;
    }

    public void setList(BehaviorEntryData[] list) {
        this.list = list;
    }

    /**
     * 函数 ： analysisResponse
     * <p>
     * 解析社区行为响应
     *
     * @param response 后台响应
     */
    public static RequestResponse<BehaviorEntryArrayData> analysisResponse(String response, boolean loginRight) {
        Gson gson = new Gson();
        Type type = new TypeToken<RequestResponse<BehaviorEntryArrayData>>() {
        }.getType();
        RequestResponse<BehaviorEntryArrayData> requestResponse = null;
        try {
            requestResponse = gson.fromJson(response, type);
            // Any exception from parsing or handling is logged. The result is null only if
            // fromJson itself failed or returned null.
            requestResponse.handleRequestResponse(loginRight);
        } catch (Exception e) {
            LogFunction.error("解析BehaviorEntryArrayData异常", e);
        }
        return requestResponse;
    }

}
