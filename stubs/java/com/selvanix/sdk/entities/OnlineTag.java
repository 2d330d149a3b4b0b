// Stand-in for the music catalog SDK: a tag of a catalog entry.
package com.selvanix.sdk.entities;

public class OnlineTag {
    private final String tag;

    public OnlineTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
