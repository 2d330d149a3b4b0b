// Stand-in for the music catalog SDK: a radio of a category; its type is the category's id.
package com.selvanix.music.model;

import com.google.gson.annotations.SerializedName;

public class RadioInfo {
    @SerializedName("id") private long radioId;
    private int type;
    private String name;
    private String title;

    public long getRadioId() {
        return radioId;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }
}
