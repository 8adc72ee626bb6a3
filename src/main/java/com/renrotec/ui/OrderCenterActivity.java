/*
 * Shows orders in four tabs, each a separate recycler view hosted as a page in a ViewPager. init
 * inflates the four pages and fills three arrays indexed by tab: recycler views, lists and
 * adapters. Every later callback finds its views and data through its captured tabIndex. onResume
 * reloads the first page of all four tabs, so returning from the order-messages screen refreshes
 * them. The one-argument sendRequest replaces a tab's list and adapter, the two-argument one
 * appends the next page, and the tab buttons and page-change listener keep the pager position and
 * the highlighted header in step.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.R;
import com.renrotec.adapter.OrderAdapter;
import com.renrotec.adapter.ViewpagerAdapter;
import com.renrotec.bean.OrderItem;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_order_center)
public class OrderCenterActivity extends com.easemob.chatuidemo.activity.BaseActivity {

	OrderAdapter adapter;
	@ViewById(R.id.toolbar)
	Toolbar bar;
	/**
	 * These fields only fill the arrays below. After init, all code reaches the recycler views
	 * through mRecyclerViews.
	 */
	UltimateRecyclerView mRecyclerView, mRecyclerView1, mRecyclerView2, mRecyclerView3;
	UltimateRecyclerView[] mRecyclerViews;
	List datas, datas1, datas2, datas3;
	OrderAdapter adapter1, adapter2, adapter3;
	/**
	 * Slot i holds tab i's list. A successful first-page request swaps in a new list, so any
	 * reader must look up mDatas[tabIndex] at call time rather than keep a captured list.
	 */
	List<OrderItem>[] mDatas;
	/**
	 * The array literal copies the current values of the adapter fields, which are null. The loop
	 * in init fills the array slots, not the fields.
	 */
	OrderAdapter[] mAdps;
	@ViewById(R.id.viewpager)
	ViewPager vpager;

	RelativeLayout[] mTabs;

	/**
	 * Index into mTabs of the highlighted header. It starts at 0, which matches the
	 * setSelected(true) on mTabs[0] in init.
	 */
	int currentTabIndex; // 当前选中的tab index

	private static final int ANIM_DURATION_TOOLBAR = 300;

	@TargetApi(14)
	private void startIntroAnimation() {
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			int actionbarSize = bar.getHeight();
			bar.setTranslationY(-actionbarSize);
			bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);
		}

	}

	@AfterViews
	void init() {
		hideNavigation();
		setSupportActionBar(bar);
		getSupportActionBar().setTitle("");

		// The header order must match the pager's page order, because onPageSelected indexes mTabs
		// by page position.
		mTabs = new RelativeLayout[4];
		mTabs[0] = (RelativeLayout) findViewById(R.id.rel_tab1);
		mTabs[1] = (RelativeLayout) findViewById(R.id.rel_tab2);
		mTabs[2] = (RelativeLayout) findViewById(R.id.rel_tab3);
		mTabs[3] = (RelativeLayout) findViewById(R.id.rel_tab4);
		mTabs[0].setSelected(true);

		
		// Each page is a separate inflation of the same layout, so
		// findViewById(R.id.recycler_view) on each one returns a different recycler view.
		View view = getLayoutInflater().inflate(R.layout.recycler_view, null);
		View view1 = getLayoutInflater().inflate(R.layout.recycler_view, null);
		View view2 = getLayoutInflater().inflate(R.layout.recycler_view, null);
		View view3 = getLayoutInflater().inflate(R.layout.recycler_view, null);
		
		View[] v = new View[] { view, view1, view2, view3 };
		vpager.setAdapter(new ViewpagerAdapter(v));
		vpager.setOnPageChangeListener(new MyOnPageChangeListener());
		mRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.recycler_view);
		mRecyclerView1 = (UltimateRecyclerView) view1.findViewById(R.id.recycler_view);
		mRecyclerView2 = (UltimateRecyclerView) view2.findViewById(R.id.recycler_view);
		mRecyclerView3 = (UltimateRecyclerView) view3.findViewById(R.id.recycler_view);
		mRecyclerView.setHasFixedSize(false);
		mRecyclerView1.setHasFixedSize(false);
		mRecyclerView2.setHasFixedSize(false);
		mRecyclerView3.setHasFixedSize(false);
		datas = new ArrayList<OrderItem>();
		datas1 = new ArrayList<OrderItem>();
		datas2 = new ArrayList<OrderItem>();
		datas3 = new ArrayList<OrderItem>();
		mDatas = new List[] { datas, datas1, datas2, datas3 };
		mAdps = new OrderAdapter[] { adapter, adapter1, adapter2, adapter3 };
		mRecyclerViews = new UltimateRecyclerView[] { mRecyclerView, mRecyclerView1, mRecyclerView2, mRecyclerView3 };

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
		LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
		LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		mRecyclerView1.setLayoutManager(linearLayoutManager1);
		mRecyclerView2.setLayoutManager(linearLayoutManager2);
		mRecyclerView3.setLayoutManager(linearLayoutManager3);

		// Replaces the lists created above with new empty ones and attaches one adapter per tab.
		// Every tab therefore has a non-null adapter before its first response arrives.
		for (int i = 0; i < mRecyclerViews.length; i++) {
			mDatas[i] = new ArrayList<OrderItem>();
			mAdps[i] = new OrderAdapter(this, mDatas[i]);
			mRecyclerViews[i].setAdapter(mAdps[i]);
		}

	}
	
	/**
	 * onResume also runs after init on first start, so the initial load happens here. Each of the
	 * four requests' callbacks touches only its own tab's slots.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		sendRequest(0);
		sendRequest(1);
		sendRequest(2);
		sendRequest(3);
	}

	public void getdata() {
		sendRequest(0);
		sendRequest(1);
		sendRequest(2);
		sendRequest(3);
	}

	/**
	 * Maps tab to type: tab 0 to 3, tab 1 to 0, tab 2 to 1, tab 3 to 2. The first page is
	 * requested with limitid 0L. An index outside 0 to 3 keeps type 0, and the array lookups in
	 * the callbacks then throw.
	 */
	void sendRequest(final int tabIndex) {
		int type = 0;
		switch (tabIndex) {
		case 0:
			type = 3;
			break;
		case 1:
			type = 0;
			break;
		case 2:
			type = 1;
			break;
		case 3:
			type = 2;
			break;

		}
		System.out.println(RequestUtil.ordercenter(getApplicationContext(), "" + type, 0L));
		Http http = new Http(getApplicationContext());
		http.post(Wconstant.ordercenter(), RequestUtil.getOrderCenter("" + type, 0L, "1"), new GsonHandler() {
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				
				if (response.getResult() == 1) {
					// Needs getOrderlist() to be non-null. An empty list shows the page's empty
					// view and hides the loading and error views, but an adapter is still
					// installed over the empty list.
					if (response.getData().getOrderlist().size() < 1) {
						mRecyclerViews[tabIndex].findViewById(R.id.loading).setVisibility(View.GONE);// 隐藏掉loading
						mRecyclerViews[tabIndex].findViewById(R.id.lin_err).setVisibility(View.GONE);// 隐藏掉错误view
						mRecyclerViews[tabIndex].findViewById(R.id.lin_empty).setVisibility(View.VISIBLE);// 显示空view
					}
					mDatas[tabIndex] = response.getData().getOrderlist();
					mAdps[tabIndex] = new OrderAdapter(OrderCenterActivity.this, mDatas[tabIndex]);
					mRecyclerViews[tabIndex].setAdapter(mAdps[tabIndex]);
					mAdps[tabIndex].notifyDataSetChanged();
					// Load-more is enabled only when the server reports more pages and this page
					// is non-empty, because the listener reads the last item. With hasnext 1 and
					// 10 orders, the next request is keyed by the tenth order's number.
					if (response.getHasnext() == 1 && mDatas[tabIndex].size() > 0) {
						mRecyclerViews[tabIndex].enableLoadmore();
						mRecyclerViews[tabIndex].setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
							@Override
							public void loadMore(int itemCount, int maxLastVisiblePosition) {
								// Reads mDatas at call time, so after a refresh, paging starts
								// from the new list's last order. That order number becomes the
								// limitid.
								sendRequest(tabIndex, mDatas[tabIndex]
										.get(mDatas[tabIndex].size() - 1).getVfOrder().getOrderno());
							}
						});
						mAdps[tabIndex].setCustomLoadMoreView(
								LayoutInflater.from(OrderCenterActivity.this).inflate(R.layout.refresh_listview_footer, null));
					} else {
						mRecyclerViews[tabIndex].disableLoadmore();
					}
				} else {
					// When the result is not 1, only the loading view is hidden; the previous list
					// and adapter stay in place.
					mRecyclerViews[tabIndex].findViewById(R.id.loading).setVisibility(View.GONE);// 隐藏掉loading
				}
				// The refresh listener is installed again after every response, whatever its
				// result, so each pull re-runs the first-page request for this tab.
				mRecyclerViews[tabIndex].enableDefaultSwipeRefresh(true);
				mRecyclerViews[tabIndex].setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						sendRequest(tabIndex);
					}
				});
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				super.onFailure(statusCode, headers, bytes, throwable);
				showMsg("请求失败", OrderCenterActivity.this);
				mRecyclerViews[tabIndex].setRefreshing(false);
				mRecyclerViews[tabIndex].enableDefaultSwipeRefresh(true);
				mRecyclerViews[tabIndex].setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						sendRequest(tabIndex);
					}
				});
				// On failure the existing list stays; the refresh spinner is stopped and the
				// loading indicator removed.
				mRecyclerViews[tabIndex].findViewById(R.id.loading).setVisibility(View.GONE);// 隐藏掉loading
			}
		});
	}

	/**
	 * Loads the next page with RequestUtil.ordercenter, keyed by limitid, and appends the results
	 * to the tab's current list. A hasnext of 0 disables load-more; any other value leaves it on.
	 */
	void sendRequest(final int tabIndex, long limitid) {
		int type = 0;
		switch (tabIndex) {
		case 0:
			type = 3;
			break;
		case 1:
			type = 0;
			break;
		case 2:
			type = 1;
			break;
		case 3:
			type = 2;
			break;

		}
		Http http = new Http(getApplicationContext());
		http.post(Wconstant.ordercenter(), RequestUtil.ordercenter(getApplicationContext(), "" + type, limitid), new GsonHandler() {
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				if (response.getResult() == 1) {
					// Needs a non-null orderlist; addAll throws on null.
					mDatas[tabIndex].addAll(response.getData().getOrderlist());
					mAdps[tabIndex].notifyDataSetChanged();
					if (response.getHasnext() == 0) {
						mRecyclerViews[tabIndex].disableLoadmore();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				super.onFailure(statusCode, headers, bytes, throwable);
				showMsg("请求失败", OrderCenterActivity.this);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		setStatusBar(R.id.ll_statusbar);
		return true;
	}

	@Click({ R.id.rel_tab1, R.id.img_back, R.id.img_manage, R.id.rel_tab2, R.id.rel_tab3, R.id.rel_tab4 })
	void btnClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.img_manage:
			// Opens the order-messages screen with type "1" and request code 1. When that screen
			// finishes, onResume reloads all four tabs.
			startActivityForResult(new Intent(this, OrderMessageActivity.class).putExtra("type", "1"), 1);
			break;
		case R.id.rel_tab1:
			vpager.setCurrentItem(0);
			break;
		case R.id.rel_tab2:
			vpager.setCurrentItem(1);
			break;
		case R.id.rel_tab3:
			vpager.setCurrentItem(2);
			break;
		case R.id.rel_tab4:
			vpager.setCurrentItem(3);
			break;
		}
	}

	/**
	 * Keeps the header highlight in step with swipes. Tab clicks arrive here too, because
	 * setCurrentItem fires onPageSelected when the page changes.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			int index = position;
			// Clears the old header before selecting the new one. Starting from mTabs[0] selected,
			// this leaves exactly one header selected at a time.
			mTabs[currentTabIndex].setSelected(false);
			mTabs[index].setSelected(true);
			currentTabIndex = index;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

}
