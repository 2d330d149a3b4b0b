/*
 * Groups an integer dist, a UserEntryData, a MusicEntryArrayData and a BehaviorEntryArrayData
 * decoded from one server reply. analysisResponse parses the JSON into a RequestResponse around
 * this type and passes the caller's loginRight to handleRequestResponse, so the caller chooses the
 * flag that most of the other parsers fix. Parse or handling errors are logged and swallowed.
 */
package com.telrenix.Tool.Response.Data.Analysis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Response.Data.UserEntryData;
import com.telrenix.Tool.Response.RequestResponse;

import java.lang.reflect.Type;

public class UserDetailEntryData {

    private int dist;
    private UserEntryData userData;
    /**
     * Nested objects stay null when their keys are missing from the reply, so these getters may
     * return null.
     */
    private MusicEntryArrayData fav;
    private BehaviorEntryArrayData records;

    public int getDist() {
        return dist;
    }

    public void setDist(int dist) {
        this.dist = dist;
    }

    public UserEntryData getUserData() {
        return userData;
    }

    public void setUserData(UserEntryData userData) {
        this.userData = userData;
    }

    public MusicEntryArrayData getFav() {
        return fav;
    }

    public void setFav(MusicEntryArrayData fav) {
        this.fav = fav;
    }

    public BehaviorEntryArrayData getRecords() {
        return records;
    }

    public void setRecords(BehaviorEntryArrayData records) {
        this.records = records;
    }

    /**
     * 从json格式中解析并返回实例对象
     *
     * @param response 输入的含有UserDetailEntryData实体类的json格式
     * @return 包含UserDetailEntryData实体的RequestResponse
     */
    public static RequestResponse<UserDetailEntryData> analysisResponse(String response, boolean loginRight) {
        Gson gson = new Gson();
        Type type = new TypeToken<RequestResponse<UserDetailEntryData>>() {
        }.getType();
        RequestResponse<UserDetailEntryData> r = null;
        try {
            r = gson.fromJson(response, type);
            // If fromJson yields null, this call throws and null is returned; if this call throws
            // after a successful parse, the parsed wrapper is still returned.
            r.handleRequestResponse(loginRight);
        } catch (Exception e) {
            LogFunction.error("解析UserEntryData异常", e);
        }
        return r;
    }

}
