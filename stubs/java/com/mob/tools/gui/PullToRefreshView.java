// Stand-in for the mob tools library (com.mob.tools.gui): a list that refreshes when pulled down from
// its top by a quarter of its height.
package com.mob.tools.gui;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

public class PullToRefreshView extends ListView implements AbsListView.OnScrollListener {
    private PullToRefreshListAdapter adapter;
    private boolean fling;
    private float downY = -1;
    private int percent;

    public PullToRefreshView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public void setAdapter(final PullToRefreshListAdapter adapter) {
        this.adapter = adapter;
        addHeaderView(adapter.getHeaderView());
        // New data ends a request, so the header springs back.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                adapter.onReversed();
            }
        });
        super.setAdapter(adapter);
    }

    boolean isFling() {
        return fling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter != null) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY >= 0) {
                    percent = Math.max(0, (int) ((event.getY() - downY) * 400 / Math.max(1, getHeight())));
                    adapter.onPullDown(percent);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (percent >= 100) {
                    adapter.onRequest();
                } else if (percent > 0) {
                    adapter.onReversed();
                }
                percent = 0;
                downY = -1;
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        fling = scrollState == SCROLL_STATE_FLING;
        // Rows bound during the fling showed cached pictures only; bind them again.
        if (!fling) {
            invalidateViews();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
