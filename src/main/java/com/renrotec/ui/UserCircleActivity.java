/*
 * Shows one user's posts as a scrolling list under a profile header. With no otherid extra, or
 * with the signed-in user's own id, it shows the own feed with a compose row and a settings icon;
 * for anyone else it shows a follow toggle instead. AndroidAnnotations runs init once the layout
 * and @ViewById fields are bound; init wires the list, header, refresh, paging and toolbar fade,
 * then calls getDate. getDate loads the first page into fList, getDate(long) appends older pages
 * keyed on the last item's time, and initDate redraws the adapter. The detail and compose screens
 * both return with request code 100, which triggers a full reload.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.marshalchen.ultimaterecyclerview.ObservableScrollState;
import com.marshalchen.ultimaterecyclerview.ObservableScrollViewCallbacks;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.R;
import com.renrotec.adapter.UserCircleAdapter;
import com.renrotec.bean.CommentItem;
import com.renrotec.bean.FriendCircleItem;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.friends.entity.DynamicCommentBean;
import com.renrotec.widget.friends.entity.DynamicGreetInfo;
import com.renrotec.widget.friends.entity.DynamicItemBean;
import com.renrotec.widget.friends.entity.DynamicReviewInfo;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 
 * @Title:朋友圈
 * 
 */
@EActivity(R.layout.activity_usercircle)
public class UserCircleActivity extends com.easemob.chatuidemo.activity.BaseActivity {
	@ViewById(R.id.toolbar)
	Toolbar bar;
	private static final int ANIM_DURATION_TOOLBAR = 300;
	@ViewById(R.id.img_more)
	ImageView ivSetting;
	@ViewById
	ImageView img_back;
	@ViewById
	TextView tv_register;
	@ViewById(R.id.recycler_view)
	UltimateRecyclerView mRecyclerView;
	@TargetApi(14)
	private void startIntroAnimation() {
		if (Build.VERSION.SDK_INT >= 14) {
			int actionbarSize = bar.getHeight();
			bar.setTranslationY(-actionbarSize);

			bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR)
					.setStartDelay(300);
		}
	}

	LinearLayoutManager mLayoutManager;
	UserCircleAdapter adp;
	/**
	 * Changed in place and never replaced, because the adapter was built on this same list
	 * instance.
	 */
	ArrayList<FriendCircleItem> fList;
	SimpleDraweeView img;
	TextView name;
	TextView tv_follow;
	/**
	 * Null means the own feed. init sets it to null when the extra matches the signed-in user id,
	 * so requests for that case carry no other user's id.
	 */
	String otherid;
	/**
	 * Follow state as sent by the server, "1" or "0". doAttention flips it after a successful
	 * request, so the next tap sends the updated state.
	 */
	String IS_ATTENTION;
	boolean IS_SELF;

	@AfterViews
	void init() {
		hideNavigation();
		
		setSupportActionBar(bar);
		getSupportActionBar().setTitle("");

		// IS_SELF ends up true when the extra is missing or names the signed-in user, and false
		// for any other id.
		IS_SELF = false;
		otherid = getIntent().getStringExtra("otherid");
		if (otherid != null && otherid.equals(Wconstant.getUserid(this))) {
			otherid = null;
			IS_SELF = true;
		} else if (otherid == null) {
			IS_SELF = true;
		}
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		fList = new ArrayList<FriendCircleItem>();
		adp = new UserCircleAdapter(fList, this);
		adp.setOnItemClickLitener(new UserCircleAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				// Only talkid is read from the converted post. IS_SELF is passed on to the detail
				// screen, and request code 100 lets onActivityResult reload the list when that
				// screen returns RESULT_OK.
				Intent intent = new Intent(getApplicationContext(),
						UserCircleDetail_.class);
				// position 0 is the header
				intent.putExtra("talkid",
						formatData(fList.get(position - 1)).talkid);
				intent.putExtra("IS_SELF", IS_SELF);
				startActivityForResult(intent, 100);
			}
		});
		mRecyclerView.setAdapter(adp);
		// The loading view stays visible until the first response arrives; the error pane stays
		// hidden until a request fails.
		mRecyclerView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
		mRecyclerView.findViewById(R.id.lin_err).setVisibility(View.GONE);
		View header = getLayoutInflater()
				.inflate(R.layout.user_circle_header, null);
		img = (SimpleDraweeView) header.findViewById(R.id.img_head);
		name = (TextView) header.findViewById(R.id.tv_name);
		tv_follow = (TextView) header.findViewById(R.id.tv_follow);
		mRecyclerView.setNormalHeader(header);
		mRecyclerView
				.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						getDate();
					}
				});

		if (TextUtils.isEmpty(otherid)) {

			// Own feed: the settings icon is shown and the follow button hidden. The header's row
			// opens SendTextActivity with request code 100, so a new post leads to a reload.
			ivSetting.setVisibility(View.VISIBLE);
			tv_follow.setVisibility(View.GONE);
			tv_register.setText("我的动态");
			header.findViewById(R.id.rel_mine).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivityForResult(new Intent(
									UserCircleActivity.this,
									SendTextActivity.class), 100);
						}
					});
		} else {
			ivSetting.setVisibility(View.GONE);
			tv_register.setText("ta的动态");
			header.findViewById(R.id.rel_mine).setVisibility(View.GONE);
		}

		mRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
			@Override
			public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
				// Older pages use the datatime of the last loaded post as the cursor, so this
				// needs fList to hold at least one item when load more fires.
				getDate(fList.get(fList.size() - 1).getDatatime());
			}
		});
		adp.setCustomLoadMoreView(LayoutInflater.from(this).inflate(
				R.layout.refresh_listview_footer, null));
		img_back.setSelected(true);
		ivSetting.setSelected(true);
		// Scroll distance in pixels (160dp converted) over which the toolbar goes from transparent
		// to opaque.
		final int headerHeight = CommonUtil.dip2px(160);
		// Fade the toolbar in as the header scrolls away
		mRecyclerView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {

			@Override
			public void onScrollChanged(int scrollY, boolean firstScroll,
					boolean dragging) {
				int baseColor = getResources().getColor(R.color.white);
				int textColor = getResources().getColor(R.color.text_1a);
				// alpha is (scrollY - 1) / headerHeight clamped to 0..1. With headerHeight 480px,
				// scrollY 1 gives 0, 241 gives 0.5 and anything from 481 up gives 1.
				float alpha = Math.max(0, Math.min(1, (float) (scrollY - 1) / headerHeight));
				bar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha,
						baseColor));
				tv_register.setTextColor(ScrollUtils.getColorWithAlpha(alpha,
						textColor));
				// While the toolbar is fully transparent, the title is white and both icons are
				// selected on round backgrounds. Once any alpha shows, the icons switch to
				// unselected on transparent backgrounds.
				if (alpha == 0) {
					tv_register.setTextColor(getResources().getColor(
							R.color.white));
					img_back.setSelected(true);
					ivSetting.setSelected(true);

					img_back.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.round_back));
					ivSetting.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.round_back));
				} else {
					img_back.setSelected(false);
					ivSetting.setSelected(false);
					img_back.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));
					ivSetting.setBackgroundDrawable(getResources().getDrawable(
							android.R.color.transparent));
				}
			}

			@Override
			public void onDownMotionEvent() {
			}

			@Override
			public void onUpOrCancelMotionEvent(
					ObservableScrollState observableScrollState) {
				if (observableScrollState == ObservableScrollState.DOWN) {
				} else if (observableScrollState == ObservableScrollState.UP) {
				} else if (observableScrollState == ObservableScrollState.STOP) {
				}
			}
		});

		getDate();
	}

	/**
	 * 获取个人动态列表
	 * */
	private void getDate() {
		Http http = new Http(this);
		// Offset 0 asks for the newest page. This path serves the first load, pull-to-refresh and
		// the reload after a child screen returns with request code 100.
		http.post(Wconstant.personalCirclelist(),
				RequestUtil.personalCirclelist(this, otherid, 0),
				new GsonHandler() {
					@Override
					public void onSuccess(final Response response) {
						super.onSuccess(response);
						mRecyclerView.setRefreshing(false);
						mRecyclerView.findViewById(R.id.loading).setVisibility(
								View.GONE);
						mRecyclerView.findViewById(R.id.lin_err).setVisibility(
								View.GONE);
						// fList is cleared on every successful response before the result code is
						// checked, so a refresh replaces the list rather than appending to it.
						fList.clear();
						if (response.getResult() == 1) {
							// The header image opens the detail screen for the userid returned in
							// this response, not for otherid.
							img.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											UserCircleActivity.this,
											UserDetailActivity_.class);
									intent.putExtra("userId", response.getData()
											.getUserid());
									startActivity(intent);
								}
							});
							if (response.getData().getFriendCircleList() == null
									|| response.getData()
											.getFriendCircleList().size() == 0) {
								// An empty own feed shows no empty notice, only the header.
								if (!IS_SELF) {
									mRecyclerView.findViewById(R.id.lin_empty)
											.setVisibility(View.VISIBLE);
								}
							} else {
								mRecyclerView.findViewById(R.id.lin_empty)
										.setVisibility(View.GONE);
								fList.addAll(response.getData()
										.getFriendCircleList());
							}
							initDate();
							// hasnext 1 enables paging; any other value disables it.
							if (response.getHasnext() == 1) {
								mRecyclerView.enableLoadmore();
							} else {
								mRecyclerView.disableLoadmore();
							}

							name.setText(response.getData().getNickname());
							if (!TextUtils.isEmpty(response.getData()
									.getHeadurl()))
								img.setImageURI(Uri.parse(response.getData()
										.getHeadurl()));
							IS_ATTENTION = response.getData().getIsattention();
							// The follow button is shown only for "1" or "0"; any other value,
							// including null, hides it. Each listener reads IS_ATTENTION when
							// tapped, so it sends the state as last updated by doAttention.
							if (IS_ATTENTION != null
									&& IS_ATTENTION.equals("1")) {
								tv_follow.setText("取消关注");
								tv_follow.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										doAttention(otherid, IS_ATTENTION);
									}
								});
							} else if (IS_ATTENTION != null
									&& IS_ATTENTION.equals("0")) {
								tv_follow.setText("关注ta");
								tv_follow.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										doAttention(otherid, IS_ATTENTION);
									}
								});
							} else {
								tv_follow.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						// A failed first load hides the spinner and shows the error pane in place
						// of the list.
						mRecyclerView.findViewById(R.id.loading).setVisibility(
								View.GONE);
						mRecyclerView.findViewById(R.id.lin_err).setVisibility(
								View.VISIBLE);
						mRecyclerView.setRefreshing(false);
					}
				});
	}

	/**
	 * 加载更早的个人动态
	 * */
	private void getDate(final long limitdate) {
		Http http = new Http(this);
		http.post(Wconstant.personalCirclelist(),
				RequestUtil.personalCirclelist(this, otherid, limitdate),
				new GsonHandler() {
					@Override
					public void onSuccess(final Response response) {
						super.onSuccess(response);
						// Paging is switched off whenever hasnext is 0, even when the result is
						// not 1. A result of 1 with a null list appends nothing but still redraws.
						if (response.getHasnext() == 0) {
							mRecyclerView.disableLoadmore();
						}
						if (response.getResult() == 1) {
							if (response.getData().getFriendCircleList() != null)
								fList.addAll(response.getData()
										.getFriendCircleList());
							initDate();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						// A failed page only stops the refresh indicator; paging is left enabled.
						mRecyclerView.setRefreshing(false);
					}
				});
	}

	/**
	 * Redraws the whole list after fList changes; both loaders call this rather than notifying
	 * item ranges.
	 */
	void initDate() {
		adp.notifyDataSetChanged();
	}

	/**
	 * 加关注/取消关注
	 * */
	void doAttention(String otherid, final String type) {
		Http http = new Http(getApplicationContext());
		http.post(Wconstant.attention(),
				RequestUtil.attention(getApplicationContext(), otherid, type),
				new GsonHandler() {
					@Override
					public void onSuccess(final Response response) {
						super.onSuccess(response);
						if (response.getResult() == 1) {
							if (type.equals("0")) {
								IS_ATTENTION = "1";
								tv_follow.setText("取消关注");
							} else {
								IS_ATTENTION = "0";
								tv_follow.setText("关注ta");
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu items are inflated. This hook only sets up the status bar view, and returning
		// true keeps the empty menu.
		setStatusBar(R.id.user_detail_status_bar);
		
		return true;
	}

	@Click({ R.id.img_back, R.id.img_more })
	void btnClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.img_more:
			startActivity(new Intent(this, MineDynamicSettingActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Maps a server post to the view bean. talkid and id both receive the post id, each image link
	 * gets the !thumb320 suffix, praises become a list of nicknames and every comment gets an
	 * empty reply name. The three lists of the item are read without null checks.
	 */
	DynamicItemBean formatData(FriendCircleItem item) {
		DynamicItemBean bean = new DynamicItemBean();
		bean.dynamicUserName = item.getUsername();
		bean.dynamicContent = item.getTalkcontent();
		bean.talkid = item.getId();
		bean.id = item.getId();
		bean.ipraised = item.getIpraised();
		bean.publishTime = item.getDatatime();
		bean.headUrl = item.getHeadurl();
		bean.userid = item.getUserid();
		bean.sourcelist = item.getSourcelist();
		for (int j = 0; j < item.getImglist().size(); j++) {
			bean.dynamicList.add(item.getImglist().get(j).getImgLink()
					+ "!thumb320");
		}
		bean.greetInfo = new DynamicGreetInfo();
		int greetCount = item.getPraiselist().size();
		for (int greetIndex = 0; greetIndex < greetCount; greetIndex++) {
			bean.greetInfo.greetList.add(item.getPraiselist().get(greetIndex)
					.getPraisernickname());
		}

		bean.reviewInfo = new DynamicReviewInfo();
		int reviewCount = item.getCommentlist().size();
		for (int reviewIndex = 0; reviewIndex < reviewCount; reviewIndex++) {
			CommentItem commentItem = item.getCommentlist().get(reviewIndex);
			DynamicCommentBean object = new DynamicCommentBean();
			object.setCommentUserName(commentItem.getCommenternickname());
			object.setReplyUserName("");
			object.setCommentContent(commentItem.getContent());
			bean.reviewInfo.reviewList.add(object);
		}
		return bean;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both child screens use request code 100, so either one returning RESULT_OK reloads the
		// first page.
		if (resultCode == Activity.RESULT_OK && requestCode == 100) {
			getDate();
		}
	}
}
