/*
 * Gson models for music gene categories read as arrays. SongTypeData inherits id, name and
 * children from CategoryData.ListEntity. ChildrenEntry and MiniChildrenEntry model a gene list
 * with its sub-genes. Each array type has its own analysisResponse.
 */
package com.telrenix.Tool.Response.Data.Analysis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Response.RequestResponseArray;

import java.lang.reflect.Type;

/**
 * 类 ： SongTypeData
 * <p>
 * 音乐基因 (asset style.json): a category of the same shape as CategoryData.ListEntity, so the
 * preference screen shows either
 */

public class SongTypeData extends CategoryData.ListEntity {

    /**
     * Returns null for empty or unparseable text; exceptions, including any from
     * handleRequestResponse, are logged rather than thrown.
     */
    public static RequestResponseArray<SongTypeData> analysisResponse(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<RequestResponseArray<SongTypeData>>() {
        }.getType();
        RequestResponseArray<SongTypeData> requestResponse = null;
        try {
            requestResponse = gson.fromJson(response, type);
            requestResponse.handleRequestResponse(false);
        } catch (Exception e) {
            LogFunction.error("解析SongTypeData异常", e);
        }
        return requestResponse;
    }

    // A gene chosen by the user (style/user), with its sub-genes.
    public static class ChildrenEntry {
        private int id;
        private String name;
        private MiniChildrenEntry[] children;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public MiniChildrenEntry[] getChildren() {
            return children;
        }

        public static RequestResponseArray<ChildrenEntry> analysisResponse(String response) {
            Gson gson = new Gson();
            Type type = new TypeToken<RequestResponseArray<ChildrenEntry>>() {
            }.getType();
            RequestResponseArray<ChildrenEntry> requestResponse = null;
            try {
                requestResponse = gson.fromJson(response, type);
                // Unlike the outer analysisResponse, this passes true to handleRequestResponse.
                requestResponse.handleRequestResponse(true);
            } catch (Exception e) {
                LogFunction.error("解析SongTypeData.ChildrenEntry异常", e);
            }
            return requestResponse;
        }
    }

    public static class MiniChildrenEntry {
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
