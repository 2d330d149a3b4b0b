/*
 * Holds a list of music entries and a count, read from a RequestResponse envelope. The backend may
 * put the entries under musics or under list. Both the getter and the parser copy list into musics
 * when musics is missing, so callers only need to read musics.
 */
package com.telrenix.Tool.Response.Data.Analysis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Response.Data.MusicEntryData;
import com.telrenix.Tool.Response.RequestResponse;

import java.lang.reflect.Type;

/**
 * 类 ： MusicEntryArrayData
 * <p>
 * 返回音乐列表
 */

@SuppressWarnings({"FieldCanBeLocal"})
public class MusicEntryArrayData {
    private int count;
    // Primary key for the entries.
    private MusicEntryData[] musics;
    // Other key under which the same entries can arrive. It is read only as a fallback for musics.
    private MusicEntryData[] list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public MusicEntryData[] getMusics() {
        // Falls back to list and keeps it in musics. For example, a payload with list holding two
        // entries and no musics key returns those two entries, and later calls return the stored
        // array.
        if(musics == null && list != null)
        {
            musics = list;
        }
        return musics;
    }

    public void setMusics(MusicEntryData[] musics) {
        this.musics = musics;
    }

    /**
     * 函数 ： analysisResponse
     * <p>
     * 解析音乐列表响应，后台可能以list代替musics返回
     *
     * @param response 后台响应
     */
    public static RequestResponse<MusicEntryArrayData> analysisResponse(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<RequestResponse<MusicEntryArrayData>>() {
        }.getType();
        RequestResponse<MusicEntryArrayData> requestResponse = null;
        try {
            requestResponse = gson.fromJson(response, type);
            requestResponse.handleRequestResponse(false);
            // Applies the same fallback right after parsing. If data is null, the field access
            // throws, the exception is logged, and the already-parsed envelope is still returned.
            if(requestResponse.data.musics == null && requestResponse.data.list != null)
            {
                requestResponse.data.musics = requestResponse.data.list;
            }
        } catch (Exception e) {
            LogFunction.error("解析MusicEntryArrayData异常", e);
        }
        return requestResponse;
    }

}
