package com.telrenix.Tool.BaseClass;

import android.widget.AbsListView;

/**
 * No-op listener, so subclasses override only the callbacks they need.
 */
public class BaseOnScrollListener implements AbsListView.OnScrollListener {

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
