// Stand-in for the music catalog SDK: an artist, filled by Gson from the catalog's "artists".
package com.selvanix.music.model;

import com.google.gson.annotations.SerializedName;

public class Artist {
    private long id;
    private String name;
    @SerializedName("pic") private String logo;
    private String description;
    private String area;
    private int gender;
    private int recommends;
    private int albumsCount;
    private int playCount;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return logo;
    }

    public String getDescription() {
        return description;
    }

    public int getAlbumsCount() {
        return albumsCount;
    }

    public int getPlayCount() {
        return playCount;
    }
}
