/*
 * Shows the user's incoming friend requests and offers three ways to find or invite friends. init
 * wires pull-to-refresh to sendRequest and installs an empty adapter. sendRequest posts to the
 * new-friend-list endpoint. On success or failure it rebuilds the adapter and inflates a fresh
 * header holding the contact, WeChat and QQ entries. Header taps go through MyClickListener, which
 * either opens a contact screen or shares an invitation through ShareSDK; this activity receives
 * the share result callbacks.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.R;
import com.renrotec.adapter.NewFriendAdapter;
import com.renrotec.bean.FriendRequest;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_new_friend)
public class NewFriendActivity extends BaseActivity implements
        PlatformActionListener {

	private static final int ANIM_DURATION_TOOLBAR = 300;

	@ViewById(R.id.toolbar)
	Toolbar bar;

	@ViewById(R.id.recycler_view)
	UltimateRecyclerView mRecyclerView;

	/**
	 * Requests currently shown. Each successful refresh replaces this list wholesale with the
	 * server list, so the adapter is rebuilt rather than updated in place.
	 */
	List<FriendRequest> list;

	NewFriendAdapter simpleRecyclerViewAdapter;
	/**
	 * Share parameters of the most recent invite tap; each WeChat or QQ tap overwrites it with a
	 * new object.
	 */
	private Platform.ShareParams sp;

	@Click({ R.id.img_back })
	void btnClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		}
	}

	/**
	 * Slides the toolbar in from above. It is first shifted up by its own height, so a 56 px
	 * toolbar starts at -56, then animated back to 0 over 300 ms after a 300 ms delay. The SDK
	 * check keeps this off devices below API 14.
	 */
	@TargetApi(14)
	private void startIntroAnimation() {

		if (Build.VERSION.SDK_INT >= 14) {

			int actionbarSize = bar.getHeight();
			bar.setTranslationY(-actionbarSize);
			bar.animate().translationY(0)
					.setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);
		}
	}

	@AfterViews
	void init() {
		hideNavigation();
		setSupportActionBar(bar);
		getSupportActionBar().setTitle("");

		
		mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				sendRequest();
			}
		});
		mRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
			@Override
			public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
			}
		});
		
	
		// The request completes asynchronously, so its callbacks run after the list and adapter
		// below have been set up, and then replace both.
		sendRequest();
		
		mRecyclerView.setHasFixedSize(false);

		list = new ArrayList<FriendRequest>();

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(linearLayoutManager);

		simpleRecyclerViewAdapter = new NewFriendAdapter(this, list);
		mRecyclerView.setAdapter(simpleRecyclerViewAdapter);
	}

	/**
	 * Fetches the friend-request list. Both callbacks end by inflating a new header and setting it
	 * as the parallax header, so the invite entries appear whether or not the request worked, and
	 * every refresh builds the header anew.
	 */
	void sendRequest() {
		Http http = new Http(NewFriendActivity.this
				.getApplicationContext());
		http.post(Wconstant.newFrdLst(), RequestUtil
				.newFrdLst(getApplicationContext()),
				new GsonHandler() {
					@Override
					public void onSuccess(Response response) {
						super.onSuccess(response);

						// Only result 1 is treated as success. Any other value hides the loading
						// view and stops the refresh spinner.
						if (response.getResult() == 1) {
							list = response.getData().getNewFrdLstList();
							// An empty result hides the loading and error views and shows the
							// empty-state view; the empty adapter is still installed below.
							if(list.size()==0){
								findViewById(R.id.loading).setVisibility(View.GONE);
								findViewById(R.id.lin_err).setVisibility(View.GONE);
								findViewById(R.id.lin_empty).setVisibility(View.VISIBLE);
							}
							simpleRecyclerViewAdapter = new NewFriendAdapter(NewFriendActivity.this, list);
							mRecyclerView.setAdapter(simpleRecyclerViewAdapter);

							simpleRecyclerViewAdapter.notifyDataSetChanged();
							mRecyclerView.setRefreshing(false);
							// Registers the same refresh behaviour that init set, so a later pull
							// calls sendRequest again.
							mRecyclerView
									.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
										@Override
										public void onRefresh() {
								            sendRequest();
										}
									});
						} else {
							findViewById(R.id.loading).setVisibility(View.GONE);
							mRecyclerView.setRefreshing(false);

						}

						View header = getLayoutInflater().inflate(
								R.layout.new_friend_header, null);
						header.findViewById(R.id.lin_contact).setOnClickListener(new MyClickListener());
						header.findViewById(R.id.lin_wechat)
								.setOnClickListener(new MyClickListener()); // 微信
						header.findViewById(R.id.lin_qq).setOnClickListener(
								new MyClickListener()); // qq

						mRecyclerView.setParallaxHeader(header);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						// On failure the adapter is rebuilt from whatever list already holds: the
						// empty list from init, or the last successful result.
						simpleRecyclerViewAdapter = new NewFriendAdapter(
								NewFriendActivity.this, list);
						mRecyclerView.setAdapter(simpleRecyclerViewAdapter);

						showMsg("请求失败", NewFriendActivity.this);
						mRecyclerView.setRefreshing(false);
						findViewById(R.id.loading).setVisibility(View.GONE);
						View header = getLayoutInflater().inflate(
								R.layout.new_friend_header, null);
						header.findViewById(R.id.lin_contact).setOnClickListener(new MyClickListener());

						header.findViewById(R.id.lin_wechat)
								.setOnClickListener(new MyClickListener()); // 微信
						header.findViewById(R.id.lin_qq).setOnClickListener(
								new MyClickListener()); // qq

						mRecyclerView.setParallaxHeader(header);
					}
				});

	}

	/**
	 * Used as a hook to set up the status bar area; returning true without inflating anything
	 * gives an empty options menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		setStatusBar(R.id.ll_search_friend_statusbar);
		return true;
	}

	/**
	 * Handles taps on the header entries. One instance is created per entry, and all of them share
	 * the activity's sp field.
	 */
	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lin_contact:
				// HAS_UPLOAD defaults to "0", and only a stored "1" counts as contacts already
				// uploaded; that opens the contact-friend screen with query set to "1". Any other
				// value sends the user to the upload screen first. The trailing-underscore classes
				// are the AndroidAnnotations-generated activities.
				if (CommonUtil
						.getStringData(
								NewFriendActivity.this
										.getApplicationContext(),
								"HAS_UPLOAD", "0")
						.equals("1")) {
					Intent intent = new Intent(
							NewFriendActivity.this,
							AddContactFriendActivity_.class);
					intent.putExtra("query", "1");
					startActivity(intent);
				} else {
					startActivity(new Intent(
							NewFriendActivity.this,
							UploadContactActivity_.class));
				}
				break;
			case R.id.lin_wechat: {
				// WeChat gets a webpage share, so the link goes in setUrl. Registering the
				// activity as listener routes the outcome to onComplete, onCancel or onError.
				sp = new Platform.ShareParams();
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setTitle(getResources().getString(R.string.invite_title));
				sp.setText(getResources().getString(R.string.invite_content));
				sp.setUrl(getResources().getString(R.string.invite_url));
				sp.setImageUrl(getResources().getString(R.string.invite_icon));

				Platform Wechat = ShareSDK
						.getPlatform(NewFriendActivity.this, "Wechat");
				Wechat.setPlatformActionListener(NewFriendActivity.this);
				// 执行图文分享
				Wechat.share(sp);
			}
				break;
			case R.id.lin_qq: {
				// QQ takes the link through setTitleUrl instead of setUrl, and no share type is
				// set for it.
				sp = new Platform.ShareParams();
				sp.setTitle(getResources().getString(R.string.invite_title));
				sp.setText(getResources().getString(R.string.invite_content));
				sp.setTitleUrl(getResources().getString(R.string.invite_url));
				sp.setImageUrl(getResources().getString(R.string.invite_icon));

				Platform qq = ShareSDK.getPlatform(NewFriendActivity.this,
						"QQ");
				qq.setPlatformActionListener(NewFriendActivity.this);
				qq.SSOSetting(false);
				qq.share(sp);
			}
				break;
			}
		}

	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> result) {
		// Shown for any platform and action that completes.
		showMsg("分享成功", NewFriendActivity.this);
	}

	@Override
	public void onCancel(Platform platform, int action) {

	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// The failure message goes through runInMainThread, whereas onComplete shows its message
		// directly.
		CommonUtil.runInMainThread(new Runnable() {
			@Override
			public void run() {
				showMsg("分享失败", NewFriendActivity.this);
			}
		});
	}

}
