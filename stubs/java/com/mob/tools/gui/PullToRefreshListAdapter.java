// Stand-in for the mob tools library (com.mob.tools.gui): list adapter of a PullToRefreshView, told
// about the pull (onPullDown in percent, onRequest on release past 100, onReversed when it springs back).
package com.mob.tools.gui;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

public abstract class PullToRefreshListAdapter extends BaseAdapter {
    private final PullToRefreshView view;

    public PullToRefreshListAdapter(PullToRefreshView view) {
        this.view = view;
    }

    public Context getContext() {
        return view.getContext();
    }

    public boolean isFling() {
        return view.isFling();
    }

    public abstract View getHeaderView();

    public abstract void onPullDown(int percent);

    public abstract void onRequest();

    public void onReversed() {
    }
}
