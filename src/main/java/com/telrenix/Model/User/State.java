/*
 * Persists the signed-in state as one JSON string, written with Gson under the key "State" in a
 * private preferences file of the same name. UpdateState snapshots the current TelreNixUser and
 * the application's BaseInformation. DestroyState writes only the sign-in information, with userId
 * -1. InitState reads the string back and restores the sign-in information and, unless userId is
 * -1, every user field. The snapshot is not kept in sync, so changes to the user are lost on
 * restart until UpdateState runs again.
 */
package com.telrenix.Model.User;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.telrenix.Model.BaseInformation;
import com.telrenix.Model.UserPicture;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.TelreNix.TelreNixApplication;

/**
 * The signed-in state kept between launches: the sign-in information (without the password) and
 * the current user's profile, token and chat account. Saved by UpdateState, restored by InitState
 * at start-up.
 */
public class State {
    /**
     * Gson matches these private fields by name, so renaming one leaves that value at its default
     * when older saved JSON is read.
     */
    private BaseInformation baseInformation;
    private boolean isVerify;
    private int userId, heardCount, recordFileLen;
    private String token, huanxinUname, huanxinPasswd, nickname, birthday, gender, avatar, recordFileUrl,
            job, sign, relationshipStatus, hometownCity, lastPlace;
    private UserPicture[] pics;

    private static SharedPreferences GetSharedPreferences() {
        return TelreNixApplication.getInstance().getSharedPreferences("State", Context.MODE_PRIVATE);
    }

    public static void UpdateState() {
        TelreNixUser user = TelreNixUser.getUser();
        State state = new State();
        state.baseInformation = TelreNixApplication.getInstance().getBaseInformation();
        state.isVerify = user.isVerify();
        state.userId = user.getUserId();
        state.heardCount = user.getHeardCount();
        state.recordFileLen = user.getRecordFileLen();
        state.token = user.getToken();
        state.huanxinUname = user.getHuanxinUname();
        state.huanxinPasswd = user.getHuanxinPasswd();
        state.nickname = user.getNickname();
        state.birthday = user.getBirthday();
        state.gender = user.getGender();
        state.avatar = user.getAvatar();
        state.recordFileUrl = user.getRecordFileUrl();
        state.job = user.getJob();
        state.sign = user.getSign();
        state.relationshipStatus = user.getRelationshipStatus();
        state.hometownCity = user.getHometownCity();
        state.lastPlace = user.getLastPlace();
        state.pics = user.getPics();
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        GetSharedPreferences().edit().putString("State", new Gson().toJson(state)).commit();
    }

    // Signed out: only the sign-in information is kept, so the login screen can fill it in.
    public static void DestroyState() {
        State state = new State();
        // -1 is the signed-out marker that InitState looks for; left unset, it would be 0.
        state.userId = -1;
        state.baseInformation = TelreNixApplication.getInstance().getBaseInformation();
        GetSharedPreferences().edit().putString("State", new Gson().toJson(state)).commit();
    }

    public static void InitState() {
        State state = null;
        try {
            // With nothing saved, the default "" makes Gson return null, and InitState returns
            // early. Malformed JSON throws, is logged, and also ends in the null return.
            state = new Gson().fromJson(GetSharedPreferences().getString("State", ""), State.class);
        } catch (Exception e) {
            LogFunction.error("读取登录状态异常", e);
        }
        if (state == null) {
            return;
        }
        // A null here keeps whatever sign-in information the application already holds.
        if (state.baseInformation != null) {
            TelreNixApplication.getInstance().setBaseInformation(state.baseInformation);
        }
        if (state.userId == -1) {
            return;
        }
        // The fields are copied back one by one, the reverse of UpdateState.
        TelreNixUser user = TelreNixUser.getUser();
        FileFunction.CreateUserDirectory(state.userId);
        user.setIsVerify(state.isVerify);
        user.setUserId(state.userId);
        user.setHeardCount(state.heardCount);
        user.setRecordFileLen(state.recordFileLen);
        user.setToken(state.token);
        user.setHuanxinUname(state.huanxinUname);
        user.setHuanxinPasswd(state.huanxinPasswd);
        user.setNickname(state.nickname);
        user.setBirthday(state.birthday);
        user.setGender(state.gender);
        user.setAvatar(state.avatar);
        user.setRecordFileUrl(state.recordFileUrl);
        user.setJob(state.job);
        user.setSign(state.sign);
        user.setRelationshipStatus(state.relationshipStatus);
        user.setHometownCity(state.hometownCity);
        user.setLastPlace(state.lastPlace);
        user.setPics(state.pics);
    }
}
