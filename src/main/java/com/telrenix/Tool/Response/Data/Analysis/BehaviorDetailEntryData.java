/*
 * Describes one community behavior record in detail: the record itself, the users listed under
 * praiseInfo and a list of related records. analysisResponse parses it from a RequestResponse
 * envelope and hands the caller's loginRight flag on to the shared handler. The login handling is
 * left to the caller here, not fixed as in the configuration parser.
 */
package com.telrenix.Tool.Response.Data.Analysis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Response.Data.BehaviorEntryData;
import com.telrenix.Tool.Response.Data.UserEntryData;
import com.telrenix.Tool.Response.RequestResponse;

import java.lang.reflect.Type;

/**
 * 类 ： BehaviorDetailEntryData
 * <p>
 * 返回行为详情
 */

@SuppressWarnings({"FieldCanBeLocal"})
public class BehaviorDetailEntryData {

    // The main record whose detail was asked for.
    private BehaviorEntryData recordInfo;
    // Users listed for this record. The array is null when the key is missing.
    private UserEntryData[] praiseInfo;
    // Other behavior records sent with this one, in the same entry type as recordInfo.
    private BehaviorEntryData[] relates;

    public void setRecordInfo(BehaviorEntryData recordInfo) {
        this.recordInfo = recordInfo;
    }

    public BehaviorEntryData getRecordInfo() {
        return recordInfo;
    }

    public void setPraiseInfo(UserEntryData[] praiseInfo) {
        this.praiseInfo = praiseInfo;
    }

    public UserEntryData[] getPraiseInfo() {
        return praiseInfo;
    }

    public void setRelates(BehaviorEntryData[] relates) {
        this.relates = relates;
    }

    public BehaviorEntryData[] getRelates() {
        return relates;
    }

    /**
     * 函数 ： analysisResponse
     * <p>
     * 解析社区行为详情响应
     *
     * @param response 后台响应
     */
    public static RequestResponse<BehaviorDetailEntryData> analysisResponse(String response, boolean loginRight) {
        Gson gson = new Gson();
        Type type = new TypeToken<RequestResponse<BehaviorDetailEntryData>>() {
        }.getType();
        RequestResponse<BehaviorDetailEntryData> requestResponse = null;
        try {
            requestResponse = gson.fromJson(response, type);
            // If this handler throws after fromJson has succeeded, the exception is logged, but
            // the parsed envelope is still returned because it was already assigned.
            requestResponse.handleRequestResponse(loginRight);
        } catch (Exception e) {
            LogFunction.error("解析UserEntryData异常", e);
        }
        return requestResponse;
    }

}
