/*
 * Lays adapter items left to right in one row and scrolls by shifting each child, with
 * scrollOffset recording how far the row has moved. A data change sets dataChanged, so the next
 * layout rebuilds every child from the adapter. Each layout re-measures and places the children at
 * the current offset and recomputes maxScrollOffset. A GestureDetector fed from dispatchTouchEvent
 * turns drags, flings and taps into scrolling and item clicks, and sets a shared flag telling item
 * views whether a touch was a tap.
 */
package com.telrenix.Tool.View;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.telrenix.Tool.Global.Variable;

/**
 * AdapterView laying its items side by side in one row, scrolled and flung horizontally.
 * All items are created at once, which suits the short lists it shows.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private boolean dataChanged;
    /**
     * Pixels the row is shifted left, kept between 0 and maxScrollOffset.
     */
    private int scrollOffset;
    /**
     * Total row width minus the view width, never below 0, recomputed on each layout.
     */
    private int maxScrollOffset;
    private Scroller scroller;
    private GestureDetector gestureDetector;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Only marks the data as changed; the rebuild happens in onLayout.
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling, so the row stays under the finger.
                scroller.forceFinished(true);
                // A touch counts as a tap until onScroll clears the flag.
                Variable.horizontalListViewItemClicked = true;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A drag is no tap: item views ignore the click that ends it.
                Variable.horizontalListViewItemClicked = false;
                // Stops a parent, such as a vertical scroller, from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is positive when the finger moves left, so the offset grows and the
                // content follows the finger.
                scrollRowTo(scrollOffset + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a leftward fling has negative velocityX but must
                // increase the offset; computeScroll then applies the scroller's position on each
                // frame.
                scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxScrollOffset, 0, 0);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect rect = new Rect();
                // Hit rects and the event share this view's coordinates and already include the
                // scroll shift; the child index equals the adapter position because every item is
                // added in order.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        performItemClick(child, i, adapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        // A new adapter starts at the left end of the row.
        scrollOffset = 0;
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (adapter == null) {
            return;
        }
        if (dataChanged) {
            dataChanged = false;
            // Every child is recreated, and getView receives a null convertView, so no views are
            // reused.
            removeAllViewsInLayout();
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // A child without layout params gets its own width and the full row height.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
            }
        }
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // Fixed sizes are measured exactly and a non-fixed width is unbounded; a non-fixed
            // height is exact for MATCH_PARENT and capped at the row height otherwise.
            child.measure(params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    params.height >= 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(height, params.height == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST));
            // Each child goes at its unscrolled x minus scrollOffset, so a relayout keeps the
            // current scroll position.
            child.layout(x - scrollOffset, 0, x - scrollOffset + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        maxScrollOffset = Math.max(0, x - (right - left));
        // When the row shrinks, e.g. scrollOffset 300 with a new maximum of 200, the row is pulled
        // back to 200.
        if (scrollOffset > maxScrollOffset) {
            scrollRowTo(maxScrollOffset);
        }
    }

    // Moves the row to the given offset, kept within the row's width.
    private void scrollRowTo(int offset) {
        // Clamps the offset, then shifts each child by the difference: going from 100 to 140 moves
        // every child 40 px left.
        offset = Math.max(0, Math.min(offset, maxScrollOffset));
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(scrollOffset - offset);
        }
        scrollOffset = offset;
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Drives a fling: each frame moves the row to the scroller's current x, and the
            // invalidate in scrollRowTo schedules the next frame until the scroller finishes.
            scrollRowTo(scroller.getCurrX());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        super.dispatchTouchEvent(event);
        // Returning true keeps the whole gesture coming to this view, whatever the children did
        // with it.
        return true;
    }
}
