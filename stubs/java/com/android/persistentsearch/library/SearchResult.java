// Stand-in for the missing part of the vendored persistentsearch library: one suggestion row of a
// SearchBox.
package com.android.persistentsearch.library;

import android.graphics.drawable.Drawable;

public class SearchResult {

    public String title;
    public Drawable icon;

    public SearchResult(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }
}
