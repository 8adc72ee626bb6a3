/*
 * Lists tasks of one kind for the current user, loading them page by page from the server into a
 * recycler view with swipe-to-refresh and load-more. init reads the task kind and the user kind
 * from the intent. From these it sets the label, the empty-state hint and the adapter code, picks
 * the parent or the default endpoint, and requests the first page. sendRequest(int) replaces the
 * list and the adapter and sets up refresh and load-more. sendRequest(int,long) appends each later
 * page to data, starting after the last loaded item's limitid. REFRESH_LIST makes onResume reload
 * the first page once, and the publish button opens the send screen for the current kind.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.R;
import com.renrotec.adapter.TaskAdapter;
import com.renrotec.bean.Response;
import com.renrotec.bean.TaskItem;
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

@EActivity(R.layout.activity_task_center)
public class TaskCenterActivity extends com.easemob.chatuidemo.activity.BaseActivity {

	/**
	 * Task kind from the "type" extra (default 3); values 0 to 3 choose the label, hint, adapter
	 * code and publish target, and the kind is also sent as the category in every request.
	 */
	int TYPE_TASK;

	@ViewById(R.id.toolbar)
	Toolbar bar;

	@ViewById(R.id.recycler_view)
	UltimateRecyclerView mRecyclerView;
	List<TaskItem> data;
	TaskAdapter adapter;
	private static final int ANIM_DURATION_TOOLBAR = 300;
	@ViewById
	ImageView img_publish;
	@ViewById
	TextView tv_register;
	/**
	 * Endpoint chosen once in init: the parent URL when TYPE_PERSON is 2, otherwise the default
	 * one.
	 */
	String url;
	/**
	 * Code passed to TaskAdapter: 3 for kind 0, 5 for kind 1 and 6 for kind 3; kind 2 leaves it at
	 * 0.
	 */
	int temp = 0;

	/**
	 * Static flag; when it is set, the next onResume reloads page one and clears it.
	 */
	public static boolean REFRESH_LIST = false;

	/**
	 * Moves the toolbar up by its own height, then slides it back to 0 over 300 ms after a 300 ms
	 * delay; below API 14 nothing happens.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void startIntroAnimation() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			int actionbarSize = bar.getHeight();
			bar.setTranslationY(-actionbarSize);
			bar.animate()
					.translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);
		}

	}

	/**
	 * User kind from the "type_task" extra (default 1): 1 gets the teacher-style hint and icon,
	 * while 2 hides publishing and uses the parent endpoint; for example, type_task 2 with type 0
	 * shows the parent homework hint.
	 */
	int TYPE_PERSON;

	@AfterViews
	void init() {
		hideNavigation();
		setSupportActionBar(bar);

		getSupportActionBar().setTitle("");
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		// The empty-state image and hint are looked up inside the recycler view's own layout.
		ImageView img = (ImageView) mRecyclerView.findViewById(R.id.img_icon);
		TextView tvHint = (TextView) mRecyclerView.findViewById(R.id.tv_hint);
		TYPE_PERSON = getIntent().getIntExtra("type_task", 1);
		TYPE_TASK = getIntent().getIntExtra("type", 3);
		Log.i("task_person", TYPE_PERSON + "");
		Log.i("type", TYPE_TASK + "");
		switch (TYPE_TASK) {
			case 0:
				tv_register.setText("作业");
				if (TYPE_PERSON == 1) {
					tvHint.setText(R.string.guide_homework);
					img.setImageResource(R.mipmap.icon_empty_jiaoshi);
				} else {
					tvHint.setText(R.string.guide_homework_parent);
					img.setImageResource(R.mipmap.icon_empty_jiazhang);
				}
				temp = 3;
				break;
			case 1:
				tv_register.setText("投票");
				if (TYPE_PERSON == 1) {
					tvHint.setText(R.string.guide_vote);
					img.setImageResource(R.mipmap.icon_empty_jiaoshi);
				} else {
					tvHint.setText(R.string.guide_vote_parent);
					img.setImageResource(R.mipmap.icon_empty_jiazhang);
				}
				temp = 5;
				break;
			case 2:
				tv_register.setText("签到");
				// Kind 2 sets a hint only when TYPE_PERSON is 1, and temp stays at 0.
				if (TYPE_PERSON == 1) {
					tvHint.setText(R.string.guide_signin);
					img.setImageResource(R.mipmap.icon_empty_jiaoshi);
				}
				break;
			case 3:
				tv_register.setText("缴费");
				if (TYPE_PERSON == 1) {
					tvHint.setText(R.string.guide_fee);
					img.setImageResource(R.mipmap.icon_empty_jiaoshi);
				} else {
					tvHint.setText(R.string.guide_fee_parent);
					img.setImageResource(R.mipmap.icon_empty_jiazhang);
				}
				temp = 6;
				break;
		}
		// Starts with an empty adapter so the view has one before the first reply arrives.
		data = new ArrayList<TaskItem>();
		adapter = new TaskAdapter(getApplicationContext(), data, TYPE_PERSON, temp);
		mRecyclerView.setAdapter(adapter);
		if (TYPE_PERSON == 2) {
			img_publish.setVisibility(View.GONE);
			url = Wconstant.taskcenterParent();
		} else {
			url = Wconstant.taskcenter();
		}
		// First page, requested with limitid 0.
		sendRequest(TYPE_TASK);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (REFRESH_LIST) {
			sendRequest(TYPE_TASK);
			REFRESH_LIST = false;
		}
	}

	void sendRequest(final int i) {
		Http http = new Http(getApplicationContext());
		System.out.println(RequestUtil.taskcenter(getApplicationContext(), i + "", 0));
		http.post(url, RequestUtil.taskcenter(getApplicationContext(), i + "", 0), new GsonHandler() {
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				if (response.getResult() == 1) {
					// An empty first page hides the loading and error views and shows the empty
					// view; the adapter is still replaced below.
					if (response.getData().getTasklist().size() < 1) {
						mRecyclerView.findViewById(R.id.loading).setVisibility(View.GONE);
						mRecyclerView.findViewById(R.id.lin_err).setVisibility(View.GONE);
						mRecyclerView.findViewById(R.id.lin_empty).setVisibility(View.VISIBLE);
					}
					// Each first-page reply replaces data and builds a new adapter, so a refresh
					// drops any further pages loaded before it.
					data = response.getData().getTasklist();
					adapter = new TaskAdapter(getApplicationContext(), data, TYPE_PERSON, temp);
					mRecyclerView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					// hasnext 1 turns on load-more, and its listener asks for the page after the
					// last loaded item; for example, a last item with limitid 57 sends limitid 57.
					if (response.getHasnext() == 1) {
						mRecyclerView.enableLoadmore();
						mRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
							@Override
							public void loadMore(int itemsCount, final int lastVisiblePosition) {
								sendRequest(i, data.get(data.size() - 1).getLimitid());
							}
						});
						adapter.setCustomLoadMoreView(LayoutInflater.from(TaskCenterActivity.this)
								.inflate(R.layout.refresh_listview_footer, null));
					} else {
						mRecyclerView.disableLoadmore();
					}
				} else {
					// A result other than 1 only hides the loading view.
					mRecyclerView.findViewById(R.id.loading).setVisibility(View.GONE);
				}
				// Refresh is set up again after every reply, success or not, and always reloads
				// page one for the same kind.
				mRecyclerView.setRefreshing(false);
				mRecyclerView.enableDefaultSwipeRefresh(true);
				mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						sendRequest(i);
					}
				});
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				showMsg("请求失败", TaskCenterActivity.this);
				mRecyclerView.setRefreshing(false);
				mRecyclerView.enableDefaultSwipeRefresh(true);
				mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						sendRequest(i);
					}
				});
				mRecyclerView.findViewById(R.id.loading).setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Fetches a later page after limitid, appends it to data and notifies the adapter built by the
	 * latest first-page reply; hasnext 0 stops further load-more, and a failed page only shows a
	 * message.
	 */
	void sendRequest(final int i, long limitid) {
		Http http = new Http(getApplicationContext());
		System.out.println(RequestUtil.taskcenter(getApplicationContext(), i + "", limitid));
		http.post(url, RequestUtil.taskcenter(getApplicationContext(), i + "", limitid), new GsonHandler() {
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				if (response.getResult() == 1) {
					data.addAll(response.getData().getTasklist());
					adapter.notifyDataSetChanged();
					if (response.getHasnext() == 0) {
						mRecyclerView.disableLoadmore();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				showMsg("请求失败", TaskCenterActivity.this);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Uses menu creation only to set up the status bar; no items are added, and it returns
		// true.
		setStatusBar(R.id.ll_statusbar);
		return true;
	}

	@Click({R.id.img_back, R.id.img_publish})
	void btnClick(View v) {
		switch (v.getId()) {
			case R.id.img_back:
				finish();
				break;
			case R.id.img_publish:
				Intent intent = new Intent();
				// Kinds 0 to 3 each open their matching send screen.
				switch (TYPE_TASK) {
					case 0:
						intent.setClass(this, SendHomeworkActivity_.class);
						break;
					case 1:
						intent.setClass(this, SendVoteActivity_.class);
						break;
					case 2:
						intent.setClass(this, SendSignInActivity_.class);
						break;
					case 3:
						intent.setClass(this, SendFeeActivity_.class);
						break;
				}
				startActivity(intent);
				break;
		}
	}

}
