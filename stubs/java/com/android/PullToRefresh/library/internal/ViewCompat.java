// Stand-in for the missing part of the vendored PullToRefresh library: the background helper
// LoadingLayout calls.
package com.android.PullToRefresh.library.internal;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewCompat {

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
