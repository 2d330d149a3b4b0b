package com.android.ViewPagerIndicator;

/**
 * Special adapter for pagers that have icon titles. This contains a method
 * which returns the drawable resource for a page.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * Number of pages; valid indexes for getIconResId run from zero up to one below this.
     */
    int getCount();
}
