// Stand-in for the music catalog SDK: an album, filled by Gson from the catalog's "albums".
package com.selvanix.music.model;

import com.google.gson.annotations.SerializedName;

public class Album {
    @SerializedName("id") private long albumId;
    @SerializedName("name") private String albumName;
    private long artistId;
    @SerializedName("pic") private String logo;
    private int songCount;
    private String language;
    private long publishTime;
    private String description;
    private int albumCategory;
    private String company;
    private float grade;
    private int comments;
    private int playCount;

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getImageUrl() {
        return logo;
    }

    public int getSongCount() {
        return songCount;
    }

    public String getLanguage() {
        return language;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getDescription() {
        return description;
    }
}
