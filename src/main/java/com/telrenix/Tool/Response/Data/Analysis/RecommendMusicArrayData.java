/*
 * Holds a count and an array of MusicEntryData decoded from a server reply. analysisResponse
 * parses the JSON into a RequestResponse around this type and calls handleRequestResponse(false);
 * a parse or handling error is logged, and the method returns whatever r holds, which is null when
 * parsing failed.
 */
package com.telrenix.Tool.Response.Data.Analysis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Response.Data.MusicEntryData;
import com.telrenix.Tool.Response.RequestResponse;

import java.lang.reflect.Type;

public class RecommendMusicArrayData {

    /**
     * Kept as a String; Gson's string adapter also accepts a JSON number here, turning 12 into
     * "12".
     */
    private String count;
    private MusicEntryData[] list;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public MusicEntryData[] getList() {
        return list;
    }

    public void setList(MusicEntryData[] list) {
        this.list = list;
    }


    /**
     * 从json格式中解析并返回实例对象
     *
     * @param response 输入的含有RecommendMusicArrayData实体类的json格式
     * @return 包含RecommendMusicArrayData实体的RequestResponse
     */
    public static RequestResponse<RecommendMusicArrayData> analysisResponse(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<RequestResponse<RecommendMusicArrayData>>() {
        }.getType();
        RequestResponse<RecommendMusicArrayData> r = null;
        try {
            r = gson.fromJson(response, type);
            r.handleRequestResponse(false);
        } catch (Exception e) {
            LogFunction.error("解析RecommendMusicData异常", e);
        }
        return r;
    }

}
