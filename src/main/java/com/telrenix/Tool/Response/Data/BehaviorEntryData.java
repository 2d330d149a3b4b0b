/*
 * Gson model for one community behavior entry: the record's ids, counts, timing and media url, its
 * tags, and nested user and music objects, all exposed only through getters.
 */
package com.telrenix.Tool.Response.Data;

/**
 * 类 ： BehaviorEntryData
 * <p>
 * 社区行为Entry; field names are the JSON keys
 */

public class BehaviorEntryData {
    /**
     * Gson fills fields by name and leaves any missing key at its default, so an absent praised
     * reads false, absent numbers read 0, and absent strings, tags or nested objects read null.
     */
    private boolean praised;
    private int recordId;
    private int userId;
    private int timeLen;
    private int fileId;
    private int startTime;
    private int dist;
    private int playCount;
    private int praiseCount;
    private String bg;
    private String fileUrl;
    private String createTime;
    private String[] tags;
    private UserEntryData userInfo;
    private MusicEntryData musicInfo;

    public boolean isPraised() {
        return praised;
    }

    public int getRecordId() {
        return recordId;
    }

    public int getUserId() {
        return userId;
    }

    public int getTimeLen() {
        return timeLen;
    }

    public int getFileId() {
        return fileId;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getDist() {
        return dist;
    }

    public int getPlayCount() {
        return playCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public String getBg() {
        return bg;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String[] getTags() {
        return tags;
    }

    public UserEntryData getUserInfo() {
        return userInfo;
    }

    public MusicEntryData getMusicInfo() {
        return musicInfo;
    }
}
