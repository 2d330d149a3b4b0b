/*
 * Holds one release's version code, name, change text and publish time. Records sort newest first
 * by version code. GetVersionHistory sends a paged GET request and routes its reply to a success
 * handler or, on a network error, to a failure handler.
 */
package com.telrenix.Model;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telrenix.Tool.Function.NetworkFunction;

/** 版本历史信息类 */

public class VersionHistory implements Comparable<VersionHistory> {

    private int VersionCode;                                // 应用版本号
    private String VersionName;                             // 应用版本名称
    private String VersionContent;                          // 更新的内容
    private String CreateTime;                              // 发布时间

    public int getVersionCode() {
        return VersionCode;
    }

    public void setVersionCode(int versionCode) {
        VersionCode = versionCode;
    }

    public String getVersionName() {
        return VersionName;
    }

    public void setVersionName(String versionName) {
        VersionName = versionName;
    }

    public String getVersionContent() {
        return VersionContent;
    }

    public void setVersionContent(String versionContent) {
        VersionContent = versionContent;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    /**
     * 获取版本历史（默认一页为 20 条记录）
     *
     * @param pageIndex 请求的页数
     */
    public static void GetVersionHistory(int pageIndex) {
        // Uses a page size of 20 when the caller gives none.
        GetVersionHistory(pageIndex, 20);
    }

    /**
     * 获取版本历史
     *
     * @param pageIndex 请求的页数
     * @param pageSize  每页的记录条数
     */
    public static void GetVersionHistory(int pageIndex, int pageSize) {
        // Passes the raw response string to GetUpdateHistorySuccess.
        Response.ResponseListener<String> getVersionHistoryResponseListener = new Response.ResponseListener<String>() {
            @Override
            public void onResponse(String s) {
                GetUpdateHistorySuccess(s);
            }
        };

        Response.ErrorListener getVersionHistoryErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                GetUpdateHistoryFail();
            }
        };

        // Both page index and page size are added to the URL as query parameters.
        String getVersionHistoryUrl = "http://api.example/api/AppVersion/Get?pageIndex=" + pageIndex + "&pagesize=" + pageSize;

        // The request is asynchronous; this method returns before either listener runs.
        NetworkFunction.getRequest(getVersionHistoryUrl, getVersionHistoryResponseListener, getVersionHistoryErrorListener);
    }

    private static void GetUpdateHistorySuccess(String s) {

    }

    private static void GetUpdateHistoryFail() {

    }

    @Override
    public int compareTo(VersionHistory another) {
        // Sorts in descending order of version code. For example, with codes 5 and 3 it returns 3
        // - 5 = -2 for the 5 entry, so 5 comes first.
        return another.getVersionCode() - this.getVersionCode();
    }
}
