/*
 * Plain holder that pairs a success flag with the raw response text of an HTTP exchange. No
 * parsing or checking happens here.
 */
package com.telrenix.Tool.Response;

/**
 * 类 ： HttpRequestResponse
 * <p>
 * Http请求返回结果处理类
 */

public class HttpRequestResponse {

    /**
     * Set by whoever fills this holder. Nothing here ties it to responseString.
     */
    private boolean responseSuccess;
    private String responseString;

    public boolean isResponseSuccess() {
        return responseSuccess;
    }

    public void setResponseSuccess(boolean responseSuccess) {
        this.responseSuccess = responseSuccess;
    }

    public String getResponseString() {
        return responseString;
    }

    public void setResponseString(String responseString) {
        this.responseString = responseString;
    }
}
