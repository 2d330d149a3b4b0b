/*
 * Describes music received from another user: the sender, a third-party id and type, and the music
 * entry itself. It is parsed from a RequestResponseArray, so the JSON data must be an array and
 * each element becomes one ReceiveMusicData. loginRight is passed as true to the shared handler.
 */
package com.telrenix.Tool.Response.Data.Analysis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Response.Data.MusicEntryData;
import com.telrenix.Tool.Response.RequestResponseArray;

import java.lang.reflect.Type;

/**
 * 类 ： ReceiveMusicData
 * <p>
 * 返回接收音乐相关信息
 */

@SuppressWarnings({"FieldCanBeLocal"})
public class ReceiveMusicData {
    private int sender;
    // Kept as an int here, while MusicEntryData stores its own thirdId as a long.
    private int thirdId;
    private String thirdType;
    private MusicEntryData music;

    public int getSender() {
        return sender;
    }

    public void setSender(int sender) {
        this.sender = sender;
    }

    public int getThirdId() {
        return thirdId;
    }

    public void setThirdId(int thirdId) {
        this.thirdId = thirdId;
    }

    public String getThirdType() {
        return thirdType;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    public MusicEntryData getMusic() {
        return music;
    }

    public void setMusic(MusicEntryData music) {
        this.music = music;
    }

    // Returns the array envelope, or null when fromJson failed or returned null. Each failure is
    // logged.
    public static RequestResponseArray<ReceiveMusicData> analysisResponseArray(String response) {
        Gson gson = new Gson();
        // The TypeToken keeps the element type, so Gson builds a ReceiveMusicData array for data
        // instead of generic maps.
        Type type = new TypeToken<RequestResponseArray<ReceiveMusicData>>() {
        }.getType();
        RequestResponseArray<ReceiveMusicData> requestResponse = null;
        try {
            requestResponse = gson.fromJson(response, type);
            requestResponse.handleRequestResponse(true);
        } catch (Exception e) {
            LogFunction.error("解析ReceiveMusicData异常", e);
        }
        return requestResponse;
    }
}
