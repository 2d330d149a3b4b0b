/*
 * Holds one user's profile as filled by Gson: id, names, dates and profile text as strings, a
 * recording's URL and length, a heard count, a verified flag and an array of pictures.
 * analysisResponse returns the whole RequestResponse envelope after running the shared handler
 * with the caller's loginRight. analysisResponseData builds on it, always passing true, and
 * returns only the payload of a successful answer.
 */
package com.telrenix.Tool.Response.Data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrenix.Model.UserPicture;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Response.RequestResponse;

import java.lang.reflect.Type;

/**
 * 类 ： UserEntryData
 * <p>
 * 用户Entry
 */

public class UserEntryData {
    /**
     * Read by isVerify and written by setVerify. Gson sets it from the key isVerify directly.
     */
    private boolean isVerify;
    private int id;
    /**
     * The same count that HeardCountData reads on its own, here sent as part of the profile.
     */
    private int heardCount;
    /**
     * Pairs with recordFileUrl to describe one recording. Both are taken as sent.
     */
    private int recordFileLen;
    private String nickname;
    private String avatar;
    /**
     * Dates stay as raw strings. No date parsing happens in this class.
     */
    private String createTime;
    private String gender;
    private String birthday;
    private String job;
    private String sign;
    private String relationshipStatus;
    private String hometownCity;
    private String lastPlace;
    private String recordFileUrl;
    /**
     * Username string under the same key that MessageVerifyData carries.
     */
    private String huanxinUname;
    /**
     * Profile pictures. The field is null when the key is absent, not an empty array.
     */
    private UserPicture[] pics;

    public boolean isVerify() {
        return isVerify;
    }

    public void setVerify(boolean verify) {
        isVerify = verify;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHeardCount() {
        return heardCount;
    }

    public void setHeardCount(int heardCount) {
        this.heardCount = heardCount;
    }

    public int getRecordFileLen() {
        return recordFileLen;
    }

    public void setRecordFileLen(int recordFileLen) {
        this.recordFileLen = recordFileLen;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getRecordFileUrl() {
        return recordFileUrl;
    }

    public void setRecordFileUrl(String recordFileUrl) {
        this.recordFileUrl = recordFileUrl;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getHuanxinUname() {
        return huanxinUname;
    }

    public void setHuanxinUname(String huanxinUname) {
        this.huanxinUname = huanxinUname;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRelationshipStatus() {
        return relationshipStatus;
    }

    public void setRelationshipStatus(String relationshipStatus) {
        this.relationshipStatus = relationshipStatus;
    }

    public String getHometownCity() {
        return hometownCity;
    }

    public void setHometownCity(String hometownCity) {
        this.hometownCity = hometownCity;
    }

    public String getLastPlace() {
        return lastPlace;
    }

    public void setLastPlace(String lastPlace) {
        this.lastPlace = lastPlace;
    }

    public UserPicture[] getPics() {
        return pics;
    }

    public void setPics(UserPicture[] pics) {
        this.pics = pics;
    }

    /**
     * 函数 ： analysisResponse
     * <p>
     * 解析用户信息响应
     *
     * @param response 后台响应
     */
    // The user of a successful answer, or null.
    public static UserEntryData analysisResponseData(String response) {
        // Always passes loginRight as true. Callers that need false must use analysisResponse
        // directly.
        RequestResponse<UserEntryData> requestResponse = analysisResponse(response, true);
        // Returns null both when parsing failed and when success is false, so a null result does
        // not tell which one happened.
        return requestResponse != null && requestResponse.success ? requestResponse.data : null;
    }

    /**
     * Returns the envelope even when handleRequestResponse throws after parsing. It returns null
     * only when fromJson failed or returned null.
     */
    public static RequestResponse<UserEntryData> analysisResponse(String response, boolean loginRight) {
        Gson gson = new Gson();
        Type type = new TypeToken<RequestResponse<UserEntryData>>() {
        }.getType();
        RequestResponse<UserEntryData> requestResponse = null;
        try {
            requestResponse = gson.fromJson(response, type);
            requestResponse.handleRequestResponse(loginRight);
        } catch (Exception e) {
            LogFunction.error("解析UserEntryData异常", e);
        }
        return requestResponse;
    }
}
