/*
 * Friend search screen wired by AndroidAnnotations: init runs after the views are bound and gives
 * the recycler a vertical layout. Tapping the search icon with text calls search(s), which
 * disables the icon, shows the loading view and posts the query. On success it replaces data and
 * the adapter, shows the empty view when nothing came back, and registers a load-more listener
 * that calls search(s, lastuserid) with the last friend's user id. That overload appends to data
 * unless a newer search has replaced the list; a failed first search re-enables the icon and shows
 * the error view.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.R;
import com.renrotec.adapter.SearchAdapter;
import com.renrotec.bean.Friend;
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

@EActivity(R.layout.activity_search_friend)
public class SearchFriendActivity extends com.easemob.chatuidemo.activity.BaseActivity {
	
	private static final int ANIM_DURATION_TOOLBAR = 300;
	@ViewById(R.id.toolbar)
	Toolbar bar;
	
	@ViewById(R.id.et_search)
	EditText etSearch;
	
	@ViewById(R.id.recycler_view)
	UltimateRecyclerView mRecyclerView;
	
	@ViewById
	ImageView img_search;
	
	SearchAdapter adp;
	List<Friend> data;
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void startIntroAnimation() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			int actionbarSize =  bar.getHeight();
			bar.setTranslationY(-actionbarSize);
			bar.animate().translationY(0).setDuration(300).setStartDelay(300);
		}
	}
	
	@AfterViews
	void init() {
		hideNavigation();
		setSupportActionBar(bar);
		getSupportActionBar().setTitle("");
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(mLayoutManager);
		data = new ArrayList<Friend>();
		// The recycler gets an adapter only after the first successful search, which builds a new
		// one around the returned list.
		adp = new SearchAdapter(this, data);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		setStatusBar(R.id.ll_search_friend_statusbar);
		return true;
	}
	
	@Click({R.id.img_back,R.id.img_search})
	void btnClick(View v) {
		switch (v.getId()) {
		case R.id.img_back :
			finish();
			break;
		case R.id.img_search:
			// Only an empty field is rejected; text made of spaces is sent as it is.
			if(etSearch.getText().length() ==0){
				showMsg("请输入搜索条件",SearchFriendActivity.this);
			}else{
				
				search(etSearch.getText().toString());
			}
			break;
		}
	}
	
	void search(final String s) {
		// The icon stays disabled until either callback runs, which blocks repeat taps while a
		// request is in flight.
		img_search.setEnabled(false);
		// The loading, error and empty views are looked up inside the recycler view and toggled to
		// show the request state.
		mRecyclerView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
		mRecyclerView.findViewById(R.id.lin_err).setVisibility(View.GONE);
		mRecyclerView.findViewById(R.id.lin_empty).setVisibility(View.GONE);
		hideKey();
		Http http = new Http(getApplicationContext());
		http.post(Wconstant.SrhNewFrd(), RequestUtil.srhNewFrd(s,SearchFriendActivity.this), new GsonHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				super.onFailure(statusCode, headers, errorResponse, e);
				img_search.setEnabled(true);
				mRecyclerView.findViewById(R.id.loading).setVisibility(View.GONE);
				mRecyclerView.findViewById(R.id.lin_err).setVisibility(View.VISIBLE);
			}
			@Override
			public void onSuccess(com.renrotec.bean.Response response) {
				super.onSuccess(response);
				img_search.setEnabled(true);
				// data now points at a new list; a page request still in flight compares its
				// captured list with this reference.
				data =response.getData().getSrhNewFrdList();
				adp = new SearchAdapter(SearchFriendActivity.this , data);
				mRecyclerView.setAdapter(adp);
				if(data ==null || data.size() == 0){
					mRecyclerView.findViewById(R.id.loading).setVisibility(View.GONE);
					mRecyclerView.findViewById(R.id.lin_err).setVisibility(View.GONE);
					mRecyclerView.findViewById(R.id.lin_empty).setVisibility(View.VISIBLE);
				}
				// Load more is turned on even when the result is empty; the listener then does
				// nothing, since a cursor needs a last user id.
				mRecyclerView.enableLoadmore();
				adp.setCustomLoadMoreView(LayoutInflater.from(SearchFriendActivity.this).inflate(R.layout.refresh_listview_footer, null));
				mRecyclerView.setOnLoadMoreListener(
						new UltimateRecyclerView.OnLoadMoreListener(){
							@Override
							public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
								if (data !=null && data.size() > 0) {
									search(s,data.get(data.size()-1).getUserid());
								}
							}
						});
			}
			
		});
	}
	
	/**
	 * Fetches the page after lastuserid and appends it to data, which the current adapter
	 * displays, unless a newer search has replaced data meanwhile.
	 */
	void search(String s,String lastuserid) {
		Http http = new Http(getApplicationContext());
		// Captures the list this page belongs to. Example: search "a" starts a page request, then
		// search "b" replaces data; when the page for "a" arrives, target differs from data and
		// the page is dropped.
		final List<Friend> target = data;
		http.post(Wconstant.SrhNewFrd(), RequestUtil.srhNewFrd(s,lastuserid,SearchFriendActivity.this), new GsonHandler() {
			@Override
			public void onSuccess(com.renrotec.bean.Response response) {
				super.onSuccess(response);
				if (target != data) {
					return;
				}
				data.addAll(response.getData().getSrhNewFrdList());
				adp.notifyDataSetChanged();
				// An empty page means no more results, so paging stops.
				if (response.getData().getSrhNewFrdList().size() == 0) {
					mRecyclerView.disableLoadmore();
				}
			}
		});
	}
}
