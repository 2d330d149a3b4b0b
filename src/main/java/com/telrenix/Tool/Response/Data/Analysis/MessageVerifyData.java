/*
 * Reads a verification result from a RequestResponse envelope: a check flag and a username string.
 * Unlike the configuration and music-id parsers, it passes loginRight as true to the shared
 * handler.
 */
package com.telrenix.Tool.Response.Data.Analysis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Response.RequestResponse;

import java.lang.reflect.Type;

/**
 * 类 ： MessageVerifyData
 * <p>
 * 返回消息验证数据
 */

@SuppressWarnings({"FieldCanBeLocal"})
public class MessageVerifyData {

    // Gson fills this flag from the JSON key check by writing the field directly, so the setter
    // below plays no part in parsing.
    private boolean check;

    // Username string, carried under the same key that UserEntryData also uses.
    private String huanxinUname;

    public boolean isCheck() {
        return check;
    }

    // Writes the check flag that isCheck returns, whatever the parameter is called.
    public void setIsConnected(boolean isConnected) {
        this.check = isConnected;
    }

    public String getHuanxinUname() {
        return huanxinUname;
    }

    public void setHuanxinUname(String huanxinUname) {
        this.huanxinUname = huanxinUname;
    }

    /**
     * 函数 ： analysisResponse
     * <p>
     * 解析消息验证响应
     *
     * @param response 后台响应
     */
    public static RequestResponse<MessageVerifyData> analysisResponse(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<RequestResponse<MessageVerifyData>>() {
        }.getType();
        RequestResponse<MessageVerifyData> requestResponse = null;
        try {
            requestResponse = gson.fromJson(response, type);
            // loginRight is fixed to true for this response type.
            requestResponse.handleRequestResponse(true);
        } catch (Exception e) {
            LogFunction.error("解析MessageVerifyData异常", e);
        }
        return requestResponse;
    }


}
