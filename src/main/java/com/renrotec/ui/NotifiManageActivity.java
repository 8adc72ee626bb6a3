/*
 * Shows a paged list of notification-center items in a single recycler view. After the views are
 * bound, init sets up the toolbar and the list, then requests the first page for type 3. The
 * one-argument sendRequest replaces the list and adapter and wires up load-more and
 * pull-to-refresh. The two-argument overload appends the next page to the same shared datas list
 * and tells the adapter to redraw. Paging uses the limitid of the last loaded item, so a first
 * page must have loaded before any load-more call, which reads both datas and adapter.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.R;
import com.renrotec.adapter.NotifiAdapter;
import com.renrotec.bean.NotifiItemNew;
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

@EActivity(R.layout.activity_notifi_manage)
public class NotifiManageActivity extends com.easemob.chatuidemo.activity.BaseActivity{

	@ViewById(R.id.recycler_view)
	UltimateRecyclerView mRecyclerView;
	@ViewById(R.id.toolbar)
	Toolbar bar;
	/**
	 * Each successful first-page response replaces this list. Load-more then appends to it and
	 * calls notifyDataSetChanged on the adapter that was created from it.
	 */
	List<NotifiItemNew> datas;
	NotifiAdapter adapter;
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

		mRecyclerView.setHasFixedSize(false);
		datas = new ArrayList<NotifiItemNew>();
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		// Type 3 is the only notification type this screen requests. Both overloads send it as a
		// string.
		final int type = 3;
		sendRequest(type);
	}
	
	/**
	 * Loads the first page with limitid 0L. On result 1 it builds a new adapter over the returned
	 * list. The refresh listener is installed again after every success and every failure, so each
	 * pull-to-refresh calls back into this method.
	 */
	void sendRequest(final int type) {
		Http http = new Http(getApplicationContext());
		http.post(Wconstant.notificenter(), RequestUtil.notificenter(getApplicationContext(), "" + type, "1", 0L), new GsonHandler() {
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				if (response.getResult() == 1) {
					
					
					datas = response.getData().getCenterlist();
					adapter = new NotifiAdapter(NotifiManageActivity.this, datas,1);
					mRecyclerView.setAdapter(adapter);
					
						// A hasnext of 1 means more pages exist. Load-more then asks for the page
						// after the last item: if that item's limitid is "57", the next request
						// sends 57.
						if(response.getHasnext() == 1) {
						mRecyclerView.enableLoadmore();
						mRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
							@Override
							public void loadMore(int itemCount, int maxLastVisiblePosition) {
								// Needs datas to be non-empty and the last limitid to be a decimal
								// number; otherwise get or parseLong throws.
								sendRequest(type, Long.parseLong(datas.get(datas.size() - 1).getLimitid()));
							}
						});
						adapter.setCustomLoadMoreView(LayoutInflater.from(NotifiManageActivity.this).inflate(R.layout.refresh_listview_footer, null));
					} else {
						mRecyclerView.disableLoadmore();
					}
					
				}
				
				mRecyclerView.enableDefaultSwipeRefresh(true);
				mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						sendRequest(type);

					}
				});
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				super.onFailure(statusCode, headers, bytes, throwable);
				showMsg("请求失败", NotifiManageActivity.this);
				// Stops the spinner of a pull-to-refresh whose request failed, so the list can be
				// pulled again.
				mRecyclerView.setRefreshing(false);
				mRecyclerView.enableDefaultSwipeRefresh(true);
				mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						sendRequest(type);

					}
				});
			}
		});
	}

	/**
	 * Loads the next page from the same endpoint and type, keyed by the given limitid. A null page
	 * is skipped, but the adapter is still notified. A hasnext of 0 turns load-more off; any other
	 * value leaves it on.
	 */
	void sendRequest(int tabIndex, long limitid) {
		Http http = new Http(getApplicationContext());
		http.post(Wconstant.notificenter(), RequestUtil.notificenter(getApplicationContext(), "" + tabIndex, "1", limitid), new GsonHandler() {
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				if (response.getResult() == 1) {
					
					List<NotifiItemNew> tempDatas = response.getData().getCenterlist();
					if (tempDatas != null) {
						datas.addAll(tempDatas);
					}
					adapter.notifyDataSetChanged();
					if(response.getHasnext() == 0) {
						mRecyclerView.disableLoadmore();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				super.onFailure(statusCode, headers, bytes, throwable);
				showMsg("请求失败", NotifiManageActivity.this);
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Applies the status bar view here and returns true without inflating any menu items.
		setStatusBar(R.id.ll_statusbar);
		return true;
	}




	
	/**
	 * Only the back image is bound to this handler, so the default branch is never reached through
	 * the annotation.
	 */
	@Click(R.id.img_back)
	void btnClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	
	
}
