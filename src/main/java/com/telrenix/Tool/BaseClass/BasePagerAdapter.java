/*
 * Serves a fixed list of ready-made views as ViewPager pages, adding each view to the container
 * when its page is built and removing it when the page is dropped.
 */
package com.telrenix.Tool.BaseClass;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages are views built beforehand; each page is the view at its position in the list.
 */
public class BasePagerAdapter extends PagerAdapter {
    private List<View> viewList;

    public BasePagerAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object that instantiateItem returns is the view itself, so identity decides the
        // match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in the list and is added again the next time its page is needed.
        container.removeView((View) object);
    }
}
