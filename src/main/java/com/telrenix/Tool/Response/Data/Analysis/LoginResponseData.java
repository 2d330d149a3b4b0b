/*
 * Gson model for the sign-up and sign-in response. analysisResponse parses the JSON into a
 * RequestResponse whose data holds the user's id, token, profile text, pictures and an ExtInfo
 * with the chat account name and password. Only Gson sets the fields, and they are read through
 * getters.
 */
package com.telrenix.Tool.Response.Data.Analysis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrenix.Model.UserPicture;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Response.RequestResponse;

import java.lang.reflect.Type;

/**
 * 类 ： LoginResponseData
 * <p>
 * 注册、登录的返回: the user's profile, token and chat account (extInfo)
 */

public class LoginResponseData {
    /**
     * Gson matches JSON keys to field names, so this field is filled from the key "isVerify".
     */
    private boolean isVerify;
    /**
     * Number fields stay 0, and strings and arrays stay null, when their key is absent from the
     * response.
     */
    private int userId;
    private int heardCount;
    private int recordFileLen;
    private String token;
    private String nickname;
    private String birthday;
    private String gender;
    private String avatar;
    private String recordFileUrl;
    private String job;
    private String sign;
    private String relationshipStatus;
    private String hometownCity;
    private String lastPlace;
    private UserPicture[] pics;
    private ExtInfo extInfo;

    public boolean isVerify() {
        return isVerify;
    }

    public int getUserId() {
        return userId;
    }

    public int getHeardCount() {
        return heardCount;
    }

    public int getRecordFileLen() {
        return recordFileLen;
    }

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRecordFileUrl() {
        return recordFileUrl;
    }

    public String getJob() {
        return job;
    }

    public String getSign() {
        return sign;
    }

    public String getRelationshipStatus() {
        return relationshipStatus;
    }

    public String getHometownCity() {
        return hometownCity;
    }

    public String getLastPlace() {
        return lastPlace;
    }

    public UserPicture[] getPics() {
        return pics;
    }

    // Never null, so callers can read the chat account directly.
    public ExtInfo getExtInfo() {
        // The fallback ExtInfo is created anew on each call and never stored, and both of its
        // values are null.
        return extInfo == null ? new ExtInfo() : extInfo;
    }

    /**
     * Returns null for empty or unparseable text; an exception from handleRequestResponse is
     * logged, and the parsed response is still returned.
     */
    public static RequestResponse<LoginResponseData> analysisResponse(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<RequestResponse<LoginResponseData>>() {
        }.getType();
        RequestResponse<LoginResponseData> requestResponse = null;
        try {
            requestResponse = gson.fromJson(response, type);
            requestResponse.handleRequestResponse(false);
        } catch (Exception e) {
            LogFunction.error("解析LoginResponseData异常", e);
        }
        return requestResponse;
    }

    /**
     * Filled from the nested "extInfo" object.
     */
    public static class ExtInfo {
        private String huanxinUname;
        private String huanxinPasswd;

        public String getHuanxinUname() {
            return huanxinUname;
        }

        public String getHuanxinPasswd() {
            return huanxinPasswd;
        }
    }
}
