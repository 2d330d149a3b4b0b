/*
 * Forwards every scroll-position change to an optional listener after the ScrollView has handled
 * it; with no listener set, it acts as a plain ScrollView.
 */
package com.telrenix.Tool.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.telrenix.Tool.Interface.ScrollViewListenerInterface;

/**
 * ScrollView that reports its scroll changes to a listener.
 */
public class BaseScrollView extends ScrollView {

    private ScrollViewListenerInterface scrollViewListenerInterface;

    public BaseScrollView(Context context) {
        super(context);
    }

    public BaseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only one listener is held: a new one replaces the old, and null stops the callbacks.
     */
    public void setScrollViewListenerInterface(ScrollViewListenerInterface scrollViewListenerInterface) {
        this.scrollViewListenerInterface = scrollViewListenerInterface;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // super runs first, so the listener sees the view already scrolled to x, y.
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollViewListenerInterface != null) {
            scrollViewListenerInterface.onScrollChanged(x, y, oldX, oldY);
        }
    }
}
