// Stand-in for the missing part of the vendored PullToRefresh library: the ListView version of
// PullToRefreshBase.
package com.android.PullToRefresh.library.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.PullToRefresh.library.PullToRefreshBase;

/**
 * The library also puts extra loading layouts into the list itself as header and footer views
 * (ptrListViewExtrasEnabled) and manages an empty view; this stub's list gets neither.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The list takes the XML attributes (divider, selector ...) but its own id, so the layout id finds this wrapper.
    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        // the visibility is the wrapper's to set
        listView.setVisibility(VISIBLE);
        return listView;
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        if (listView.getAdapter() == null || listView.getAdapter().isEmpty()) {
            return true;
        }
        return listView.getFirstVisiblePosition() == 0 && listView.getChildCount() > 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        if (listView.getAdapter() == null || listView.getAdapter().isEmpty()) {
            return true;
        }
        int count = listView.getChildCount();
        return listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 && count > 0
                && listView.getChildAt(count - 1).getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
