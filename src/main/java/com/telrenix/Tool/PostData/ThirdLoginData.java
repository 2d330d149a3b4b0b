/*
 * Collects a third-party sign-in profile through setters and turns it into a URL-encoded query
 * fragment with generateRequestData; nothing else in the class reads the fields.
 */
package com.telrenix.Tool.PostData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Profile of a third-party sign-in (type 2 QQ, 3 WeChat, 4 Sina Weibo) sent to user/loginThird.
 */
public class ThirdLoginData {
    private String type;
    private String avatar;
    private String nickname;
    private String openid;
    private String gender;
    private String unionid;
    private String language;

    public void setType(String type) {
        this.type = type;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Query part appended to the loginThird url, for example "&type=2&avatar=...&language=".
     * Unset fields are sent empty.
     */
    public String generateRequestData() {
        return "&type=" + encode(type) + "&avatar=" + encode(avatar) + "&nickname=" + encode(nickname)
                + "&openid=" + encode(openid) + "&gender=" + encode(gender) + "&unionid=" + encode(unionid)
                + "&language=" + encode(language);
    }

    /**
     * Form-encodes the value as UTF-8, so spaces become "+" and reserved characters are escaped,
     * e.g. "a b&c" gives "a+b%26c". Every Java platform must support UTF-8, so the fallback that
     * returns the raw value is not reached in practice.
     */
    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
