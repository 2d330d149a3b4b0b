package com.telrenix.Tool.Interface;

/**
 * Lets the owner refuse scrolling and observe the new and old scroll offsets.
 */
public interface ScrollViewListenerInterface {
    // judge if can scroll view
    public boolean judgeScrollViewEnable();

    // on scroll change listener
    public void onScrollChanged(int x, int y, int oldx, int oldy);
}
