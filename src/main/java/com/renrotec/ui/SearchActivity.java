/*
 * Runs a keyword search against one of four list endpoints, chosen by the "type" intent extra, and
 * shows the results in a recycler view inside the flSearch frame. Tapping the search icon clears
 * loadingMore and calls search, which shows a loading page, posts the request and, on success,
 * replaces the frame's children with the view from createLoadedView or with an empty page.
 * createLoadedView picks an adapter and an item-click target for the type and, when the server
 * reports more pages, registers a load-more listener that sets loadingMore and calls search again.
 * That pass uses the last item's create time as its cursor and appends to the shared lists field
 * instead of rebuilding the view.
 */
package com.renrotec.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.renrotec.R;
import com.renrotec.adapter.ClassManagerAdapter;
import com.renrotec.adapter.DemandManagerAdapter;
import com.renrotec.adapter.HomeTutorAdapter;
import com.renrotec.bean.DemandOrder;
import com.renrotec.bean.ImgItem;
import com.renrotec.bean.ReleaseCoaching;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;

import org.apache.http.Header;

public class SearchActivity extends com.easemob.chatuidemo.activity.BaseActivity implements View.OnClickListener {
	FrameLayout flSearch;
	String type;
	/**
	 * Chooses between a fresh search and appending a page; the icon tap sets it false, the
	 * load-more listener sets it true, and the response callbacks read it when they run.
	 */
	Boolean loadingMore;
	EditText etSearchContent;
	InputMethodManager manager;
	/**
	 * Time cursor sent with each request: the current time on a fresh search, the last loaded
	 * item's createtime parsed as a long on load more.
	 */
	long limitdate;
	/**
	 * Results shared by the adapter and every item-click handler; a fresh search replaces it, load
	 * more appends to it.
	 */
	ArrayList<ReleaseCoaching> lists;
	UltimateViewAdapter tutorAdapter;
	UltimateRecyclerView urView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		flSearch = (FrameLayout) findViewById(R.id.fl_search);
		type = getIntent().getStringExtra("type");
		loadingMore = false;
		initView();
	}

	private void initView() {
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout ll_search_status_bar = (LinearLayout) findViewById(R.id.status_bar);
			ll_search_status_bar.setMinimumHeight(CommonUtil
					.getStatusBarHeight(getApplicationContext()));
		}
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.iv_search).setOnClickListener(this);
		etSearchContent = (EditText) findViewById(R.id.et_search);
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.iv_search:
			loadingMore = false;
			search();
			break;
		default:
			break;
		}
	}

	private void search() {
		// Text is trimmed, so input made only of spaces returns at the next check without any
		// request.
		String searchContent = etSearchContent.getText().toString().trim();
		String url = null;
		String param = null;
		if (TextUtils.isEmpty(searchContent)) {
			return;
		}
		// 如果是加载更多时或刷新更多时，
		if (loadingMore) {
			// 刷新/加载更多时的时间复制
			limitdate = Long.parseLong(lists.get(lists.size() - 1)
					.getCreatetime());
		} else {
			// The loading page is added only on a fresh search and stays until a response replaces
			// the frame's children; on a repeat search it is added on top of the views already
			// there.
			View view = CommonUtil.inflate(R.layout.loading_pager_loading);
			TextView tipTextView = (TextView) view
					.findViewById(R.id.tipTextView);
			tipTextView.setText("搜索中...");
			flSearch.addView(view);
			limitdate = System.currentTimeMillis();
		}
		// Case labels are exact strings, so "2,3" and "1,4" match only those literal extras. Types
		// "1" and "2" go to myCourseList with the type, the other two to searchPublish with an
		// empty last argument.
		switch (type) {
		// 搜索我的拓课
		case "1":
			url = Wconstant.myCourseList();
			param = RequestUtil.myCourseList(this, type, searchContent,
					limitdate);
			break;
		// 搜索需求
		case "2,3":
			url = Wconstant.publishList();
			param = RequestUtil.searchPublish(this, searchContent, type,
					limitdate, "");
			break;
		// 搜索拓课
		case "1,4":
			url = Wconstant.getTeacherPublicList();
			param = RequestUtil.searchPublish(this, searchContent, type,
					limitdate, "");
			break;
		// 搜索我的需求
		case "2":
			url = Wconstant.myCourseList();
			param = RequestUtil.myCourseList(this, type, searchContent,
					limitdate);
			break;
		default:
			break;
		}

		hideKeyboard();
		Http http = new Http(this);
		http.post(url, param, new GsonHandler() {
			@Override
			public void onSuccess(com.renrotec.bean.Response response) {
				super.onSuccess(response);
				// 搜索到数据
				if (response != null && response.getResult() == 1) {
					// 加载更多
					if (loadingMore) {
						// Appending to the same list the adapter holds lets notifyDataSetChanged
						// show the new rows without a new view.
						lists.addAll(response.getData().getList());
						tutorAdapter.notifyDataSetChanged();
						// 没有更多内容
						if (1 != response.getHasnext()) {
							urView.disableLoadmore();
						}
					} else {
						// A fresh result gets a new list and a freshly built view, so the adapter
						// and click handlers work on this list rather than the previous one.
						lists = response.getData().getList();
						if (lists.size() > 0) {
							flSearch.removeAllViews();
							flSearch.addView(createLoadedView(response
									.getHasnext()));
						} else {
							flSearch.removeAllViews();
							flSearch.addView(CommonUtil
									.inflate(R.layout.loading_page_empty));
						}
					}
				}
				// 没有搜索到数据
				else {
					// On a fresh search, a null response or a result other than 1 shows the same
					// empty page as a network failure; a failed load more keeps the list.
					if (!loadingMore) {
						flSearch.removeAllViews();
						flSearch.addView(CommonUtil
								.inflate(R.layout.loading_page_empty));
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				super.onFailure(statusCode, headers, errorResponse, e);
				// On a failed load more the current list and view stay as they are; only a fresh
				// search falls back to the empty page.
				if (!loadingMore) {
					flSearch.removeAllViews();
					flSearch.addView(CommonUtil
							.inflate(R.layout.loading_page_empty));
				}
			}

		});
	}

	/** 隐藏键盘 */
	private void hideKeyboard() {
		// 隐藏软键盘
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			// The window token comes from the focused view, so the keyboard is hidden only when
			// some view has focus.
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** 显示界面 */
	public View createLoadedView(final int hasnext) {
		// Builds the result view for the current lists; hasnext equal to 1 turns on paging, any
		// other value turns it off.
		View homeTutorView = CommonUtil
				.inflate(R.layout.activity_home_tutor);
		urView = (UltimateRecyclerView) homeTutorView.findViewById(R.id.kebu_recycler_view);
		urView.setHasFixedSize(false);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				SearchActivity.this);
		urView.setLayoutManager(linearLayoutManager);
		// Same type cases as search: "1" opens ClassActivity, "2,3" ClassDemandActivity, "1,4"
		// ClassDetailActivity, and "2" one of two demand detail screens.
		switch (type) {
		// 搜索我的拓课
		case "1":
			tutorAdapter = new ClassManagerAdapter(
					lists);
			((ClassManagerAdapter) tutorAdapter)
					.setOnItemClickLitener(new ClassManagerAdapter.OnItemClickLitener() {
						@Override
						public void onItemClick(View view, int position) {
							Intent detailIntent = new Intent(SearchActivity.this,
									ClassActivity.class);
							// Handlers read the lists field at click time, so after load more
							// appends, positions past the first page still resolve.
							detailIntent.putExtra("detail", lists.get(position));
							ArrayList<ImgItem> pics=lists.get(position).getImglist();
							ArrayList<String> paths=new ArrayList<String>();
							// Image links become the "paths" extra; with no images an empty list
							// is still sent.
							if (pics!=null && pics.size()>0) {
								for (ImgItem pic:pics) {
									paths.add(pic.getImgLink());
								}
							}
							detailIntent.putStringArrayListExtra("paths", paths);
							startActivity(detailIntent);
						}
					});
			break;
		// 搜索需求
		case "2,3":
			tutorAdapter = new HomeTutorAdapter(lists);
			((HomeTutorAdapter) tutorAdapter)
					.setOnItemClickLitener(new HomeTutorAdapter.OnItemClickLitener() {
						@Override
						public void onItemClick(View view, int position) {
							Intent demandIntent = new Intent(
									SearchActivity.this,
									ClassDemandActivity.class);
							demandIntent.putExtra("demandIntent", lists.get(position));
							demandIntent.putExtra("proposerConditions", lists.get(position).getProposerconditions());
							startActivity(demandIntent);
						}
					});
			break;
		// 搜索拓课
		case "1,4":
			tutorAdapter = new HomeTutorAdapter(lists);
			((HomeTutorAdapter) tutorAdapter)
					.setOnItemClickLitener(new HomeTutorAdapter.OnItemClickLitener() {
						@Override
						public void onItemClick(View view, int position) {
							Intent demandIntent = new Intent(SearchActivity.this,
									ClassDetailActivity.class);
							demandIntent.putExtra("demandIntent", lists.get(position));
							ArrayList<ImgItem> pics=lists.get(position).getImglist();
							ArrayList<String> paths=new ArrayList<String>();
							if (pics!=null && pics.size()>0) {
								for (ImgItem pic:pics) {
									paths.add(pic.getImgLink());
								}
							}
							// The order extra is added only when the item has one.
							DemandOrder order = lists.get(position).getOrder();
							if (order != null) {
								demandIntent.putExtra("order", order);
							}
							demandIntent.putStringArrayListExtra("paths", paths);
							startActivity(demandIntent);
						}
					});
			break;
		// 搜索我的需求
		case "2":
			tutorAdapter = new DemandManagerAdapter(
					lists);
			((DemandManagerAdapter) tutorAdapter)
					.setOnItemClickLitener(new DemandManagerAdapter.OnItemClickLitener() {
						@Override
						public void onItemClick(View view, int position) {
							DemandOrder order = lists.get(position)
									.getOrder();
							// An item with an order opens the completed-demand screen with both
							// extras; without one it opens the plain detail screen with the item
							// only.
							if (order != null) {// 需求已接单或已完成
								Intent detailIntent = new Intent(
										SearchActivity.this,
										DemandCompletedDetailActivity.class);
								detailIntent
										.putExtra("detail", lists.get(position));
								detailIntent.putExtra("order", order);
								startActivity(detailIntent);
							} else {// 需求未接单
								Intent detailIntent = new Intent(
										SearchActivity.this,
										DemandDetailActivity.class);
								detailIntent
										.putExtra("detail", lists.get(position));
								startActivity(detailIntent);
							}
						}
					});
			break;
		default:
			break;
		}
		urView.setAdapter(tutorAdapter);

		if (1 == hasnext) {
			urView.enableLoadmore();
			tutorAdapter.setCustomLoadMoreView(CommonUtil.inflate(R.layout.refresh_listview_footer));

			// Each load-more event sets loadingMore before calling search, so search takes the
			// cursor from the last item and the callback appends instead of replacing the view.
			urView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
				@Override
				public void loadMore(int itemsCount, int maxLastVisiblePosition) {
					loadingMore = true;
					search();
				}
			});
		} else {
			urView.disableLoadmore();
		}
		return homeTutorView;
	}

}
