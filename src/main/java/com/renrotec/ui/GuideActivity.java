/*
 * Runs a four-page guide as a ViewPager of GuideFragment pages indexed 0 to 3. onCreate builds the
 * fragment list, makes the status and navigation bars translucent, and attaches a
 * FragmentPagerAdapter that reads pages and their count from that list. It also caches
 * "isFirstOpenApp" as false as soon as the guide is created.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.renrotec.R;
import com.renrotec.fragment.GuideFragment;
import com.renrotec.util.CommonUtil;

import java.util.ArrayList;

public class GuideActivity extends FragmentActivity {
	/**
	 * Filled once in onCreate before the adapter is attached; getItem and getCount read it
	 * directly, so its order is the page order.
	 */
	ArrayList<Fragment> guideFragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		fullScreen();
		hideNavigation();
		ViewPager vpGuide = (ViewPager) findViewById(R.id.vp_guide);
		guideFragments = new ArrayList<Fragment>();
		guideFragments.add(new GuideFragment(0));
		guideFragments.add(new GuideFragment(1));
		guideFragments.add(new GuideFragment(2));
		guideFragments.add(new GuideFragment(3));
		vpGuide.setAdapter(new GuideViewPagerAdapter(getSupportFragmentManager()));
		// Written on creation rather than on reaching the last page, so leaving the guide early
		// still counts as having opened the app.
		CommonUtil.cacheBooleanData(this, "isFirstOpenApp", false);
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void fullScreen() {
		Window window = getWindow();
		// FLAG_TRANSLUCENT_STATUS exists from API 19, which is why the method carries the KitKat
		// target annotation.
		window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void hideNavigation() {
		Window window = getWindow();
		window.setFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	}

	private class GuideViewPagerAdapter extends FragmentPagerAdapter {

		public GuideViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return guideFragments.get(position);
		}

		@Override
		public int getCount() {
			return guideFragments.size();
		}

	}
}
