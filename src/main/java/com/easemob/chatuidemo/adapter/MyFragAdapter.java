/*
 * Serves a fixed array of fragments to a ViewPager; FragmentStatePagerAdapter keeps only nearby
 * pages alive and saves the others' state.
 */
package com.easemob.chatuidemo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * 以Fragment数组为页面的适配器
 */
public class MyFragAdapter extends FragmentStatePagerAdapter {

    Fragment[] list;

    public MyFragAdapter(FragmentManager fm, Fragment[] list) {
        super(fm);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.length;
    }

    @Override
    public Fragment getItem(int arg0) {
        // Returns the array element directly, so a position outside the array throws.
        return list[arg0];
    }

}
