package com.telrenix.Tool.BaseClass;

import android.support.v4.view.ViewPager;

/**
 * No-op listener, so subclasses override only the callbacks they need.
 */
public class BaseOnPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
