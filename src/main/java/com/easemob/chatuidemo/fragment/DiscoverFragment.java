/*
 * Builds the Discover screen's tabbed pager from the news types in a JSON configuration. init runs
 * after view injection: it reads the stored config or the bundled asset copy, drops the first news
 * type, and creates one page per remaining type. Titles and fragments are filled in the same loop,
 * so index i in each refers to one type, and NewsPagerAdapter serves both to the ViewPager and its
 * tab strip.
 */
package com.easemob.chatuidemo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renrotec.R;
import com.renrotec.bean.ParamCode;
import com.renrotec.fragment.WebviewFragment;
import com.renrotec.fragment.WebviewFragment_;
import com.renrotec.util.CommonUtil;
import com.renrotec.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_discover)
public class DiscoverFragment extends Fragment {
	@ViewById
	PagerSlidingTabStrip indicator;
	@ViewById(R.id.pager)
	ViewPager vpDiscovery;
	ArrayList<ParamCode.Type> newsType;
	ArrayList<Fragment> newsFragments;
	private String[] content;

	@AfterViews
	void init() {
		String json = CommonUtil.getStringData(CommonUtil.getContext(),
				"Configs.json", "");
		// The stored copy wins, and the asset file is read only when the stored string is null or
		// empty.
		if (TextUtils.isEmpty(json)) {
			json = CommonUtil.getFromAssets("Configs.json");
		}
		Gson gson = new Gson();
		ParamCode paramCode = gson.fromJson(json, ParamCode.class);
		newsType = paramCode.getNews().getNewstype();
		// Dropping the first configured type means tab i shows the config's entry i+1.
		newsType.remove(0);

		content = new String[newsType.size()];
		newsFragments = new ArrayList<Fragment>();
		for (int i = 0; i < newsType.size(); i++) {
			content[i] = newsType.get(i).getName();
			// Every other index gets a RecommendFragment that carries its category code under the
			// "type" argument key.
			if (i == 1) {// the second tab shows a web page
				WebviewFragment temp = new WebviewFragment_();
				newsFragments.add(temp);
			} else {
				RecommendFragment fragment = new RecommendFragment();
				Bundle bundle = new Bundle();
				bundle.putString("type", newsType.get(i).getCode());
				fragment.setArguments(bundle);
				newsFragments.add(fragment);
			}
		}
		NewsPagerAdapter newsAdapter = new NewsPagerAdapter(
				getChildFragmentManager());
		// A limit of size minus one keeps every page alive, so with four tabs the limit is 3 and
		// no fragment is destroyed while swiping.
		vpDiscovery.setOffscreenPageLimit(newsFragments.size() - 1);
		vpDiscovery.setAdapter(newsAdapter);
		indicator.setViewPager(vpDiscovery);
		indicator.setOnPageChangeListener(new NewsPagerChangeListener());
		// The first page's load is started directly here: list data with "0" and its type code,
		// then banner data.
		if (newsFragments.get(0) instanceof RecommendFragment) {
			((RecommendFragment) newsFragments.get(0)).getDate("0", newsType
					.get(0).getCode());
			((RecommendFragment)newsFragments.get(0)).getBannerDate();
		}
	}

	class NewsPagerAdapter extends FragmentPagerAdapter {
		public NewsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return newsFragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index equal to position because getCount and content have the
			// same length; for example, position 2 of 3 gives 2 % 3 = 2.
			return content[position % content.length].toUpperCase();
		}

		@Override
		public int getCount() {
			return newsFragments.size();
		}
	}

	public class NewsPagerChangeListener implements ViewPager.OnPageChangeListener {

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

}
