/*
 * Gson model for the song category response: a list of first-level categories, each with an id, a
 * name and second-level children, parsed by analysisResponse.
 */
package com.telrenix.Tool.Response.Data.Analysis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Response.RequestResponse;

import java.lang.reflect.Type;

/**
 * 类 ： CategoryData
 * <p>
 * 歌曲分类: first-level categories, each with its second-level children
 */

public class CategoryData {
    private ListEntity[] list;

    public ListEntity[] getList() {
        return list;
    }

    /**
     * Returns null for empty text, since fromJson then gives null and the handleRequestResponse
     * call throws and is caught, and also for text that can't be parsed. If only
     * handleRequestResponse throws, the parsed response is still returned. Callers must check for
     * null.
     */
    public static RequestResponse<CategoryData> analysisResponse(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<RequestResponse<CategoryData>>() {
        }.getType();
        RequestResponse<CategoryData> requestResponse = null;
        try {
            requestResponse = gson.fromJson(response, type);
            requestResponse.handleRequestResponse(false);
        } catch (Exception e) {
            LogFunction.error("解析CategoryData异常", e);
        }
        return requestResponse;
    }

    /**
     * Also the base type of SongTypeData, so both parse the same id, name and children keys.
     */
    public static class ListEntity {
        private int id;
        private String name;
        private ChildrenEntity[] children;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public ChildrenEntity[] getChildren() {
            return children;
        }

        public static class ChildrenEntity {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
