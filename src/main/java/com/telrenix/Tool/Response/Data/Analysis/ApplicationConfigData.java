/*
 * Reads the application configuration from a RequestResponse envelope whose data is an
 * ApplicationConfigData. It then runs the shared response handler with the login flag fixed to
 * false. The payload holds object-storage bucket and server strings, a record subject, a crawler
 * flag, a user id and a shop URI, all filled directly by Gson.
 */
package com.telrenix.Tool.Response.Data.Analysis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Response.RequestResponse;

import java.lang.reflect.Type;

/**
 * 类 ： ApplicationConfigData
 * <p>
 * 返回应用配置数据
 */

@SuppressWarnings({"unused"})
public class ApplicationConfigData {

    // Object-storage settings: a bucket name and a server address. Both stay null if the keys are
    // absent.
    public class OssServer {
        private String bucket;

        public void setServer(String server) {
            this.server = server;
        }

        public String getServer() {
            return server;
        }

        private String server;

        public void setBucket(String bucket) {
            this.bucket = bucket;
        }

        public String getBucket() {
            return bucket;
        }

    }

    public OssServer oss;

    public String recordSubject;

    //是否爬虫
    public int crawlerFlag;

    public int userId;

    public String shopUri;

    /**
     * 函数 ： analysisResponse
     * <p>
     * 解析应用配置响应
     *
     * @param response 后台响应
     */
    public static RequestResponse<ApplicationConfigData> analysisResponse(String response) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson builds
        // data as ApplicationConfigData rather than a generic map.
        Type type = new TypeToken<RequestResponse<ApplicationConfigData>>() {
        }.getType();
        RequestResponse<ApplicationConfigData> requestResponse = null;
        try {
            requestResponse = gson.fromJson(response, type);
            // If fromJson returned null for empty input, this call throws a NullPointerException.
            // It is caught below and null is returned.
            requestResponse.handleRequestResponse(false);
        } catch (Exception e) {
            LogFunction.error("解析ApplicationConfigData异常", e);
        }
        return requestResponse;
    }

}
