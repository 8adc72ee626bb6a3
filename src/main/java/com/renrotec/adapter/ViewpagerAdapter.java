/*
 * Pages a fixed array of views, adding each one to the pager when its page is created and removing
 * it when the page is dropped.
 */
package com.renrotec.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager over a fixed set of page views.
 */
public class ViewpagerAdapter extends PagerAdapter {
    View[] views;

    public ViewpagerAdapter(View[] views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view instance is reused every time. destroyItem must remove it first, or adding
        // it again fails because it already has a parent.
        container.addView(views[position]);
        return views[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
