// Stand-in for the music catalog SDK: a radio category, filled by Gson from the catalog's "radios".
package com.selvanix.music.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RadioCategory {
    private int typeId;
    @SerializedName("category") private String typeName;
    @SerializedName("items") private List<RadioInfo> radios;

    public int getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public List<RadioInfo> getRadios() {
        return radios;
    }
}
