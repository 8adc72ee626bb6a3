/*
 * Shows a pull-to-refresh, pageable list of notification-center items fetched from a single
 * endpoint. After the views are bound, init reads two intent extras: "type" picks the category
 * sent to the server and the header/empty-state text, and "type_notify" picks the role sent and
 * whether the publish button shows. The first-page sendRequest replaces the list and adapter, then
 * wires swipe refresh and, on a full page, load-more. Load-more calls the paged overload, which
 * appends to the same list. A static flag lets onResume reload the first page.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaseActivity;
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

@EActivity(R.layout.activity_notifi_center)
public class NotifiCenterActivity extends BaseActivity{

	private static final int ANIM_DURATION_TOOLBAR = 300;

	@ViewById(R.id.toolbar)
	Toolbar bar;

	@ViewById(R.id.recycler_view)
	UltimateRecyclerView mRecyclerView;

	/**
	 * The list shown by the current adapter; the first-page request swaps in a new list, and paged
	 * requests append to it.
	 */
	List<NotifiItemNew> datas;
	
	NotifiAdapter adapter;
	
	/**
	 * Category from the "type" extra (default 3); sent to the server and used to choose the header
	 * text.
	 */
	int TYPE_NOTIFY ;
	int TYPE_PERSON;

	/**
	 * Static, so it is shared by every instance; when it is true on resume, the first page is
	 * reloaded and the flag is cleared.
	 */
	public static boolean REFRESH_LIST = false;
	
	@ViewById
	TextView tv_register;
	@ViewById
	ImageView img_publish;
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void startIntroAnimation() {
		// The toolbar starts shifted up by its own height and slides back to 0 over 300 ms, after
		// a 300 ms delay.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			int actionbarSize = bar.getHeight();
			bar.setTranslationY(-actionbarSize);

			bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR)
					.setStartDelay(300);
		}
	}
	
	@AfterViews
	void init(){
		hideNavigation();
		setSupportActionBar(bar);
		getSupportActionBar().setTitle("");
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        
        // Defaults to 2 when the extra is absent, which hides the publish button and sends role
        // "2".
        TYPE_PERSON = getIntent().getIntExtra("type_notify", 2);
        url = Wconstant.notificenter();
        datas = new ArrayList<>();
        adapter = new NotifiAdapter(this, datas,TYPE_PERSON);
        mRecyclerView.setAdapter(adapter);
        // These views come from the recycler's empty view; they are only filled for category 1 or
        // 2, and with the default of 3 they keep their layout text.
        ImageView img = (ImageView) mRecyclerView.findViewById(R.id.img_icon);
		TextView tvHint = (TextView) mRecyclerView.findViewById(R.id.tv_hint);
		TYPE_NOTIFY = getIntent().getIntExtra("type", 3);
        switch (TYPE_NOTIFY) {
		case 1:
			tv_register.setText("公告");
			if (TYPE_PERSON == 1) {
				tvHint.setText(R.string.guide_noti);
				img.setImageResource(R.mipmap.icon_empty_jiaoshi);
			}else {
				tvHint.setText(R.string.guide_noti_parent);
				img.setImageResource(R.mipmap.icon_empty_jiazhang);
			}
			break;
		case 2:
			tv_register.setText("教师寄语");
			if (TYPE_PERSON == 1) {
				tvHint.setText(R.string.guide_respond);
				img.setImageResource(R.mipmap.icon_empty_jiaoshi);
			}else {
				tvHint.setText(R.string.guide_respond_parent);
				img.setImageResource(R.mipmap.icon_empty_jiazhang);
			}
			break;
		default:
			break;
		}
        if (TYPE_PERSON == 2) {
			img_publish.setVisibility(View.GONE);
			roletype = "2";
		}else {
			
			roletype = "1";
		}
        
        // url and roletype must be assigned above before this call, because both request methods
        // read them.
        sendRequest(TYPE_NOTIFY);
        
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (REFRESH_LIST) {
			sendRequest(TYPE_NOTIFY);
			REFRESH_LIST = false;
		}
	}
	
	/**
	 * Assigned once in init and reused by both sendRequest overloads and by every refresh and
	 * load-more.
	 */
	String url,roletype;
	
	/**
	 * Loads the first page by sending limitid 0, then rebuilds the adapter from the response so
	 * refresh starts from a clean list.
	 */
	void sendRequest(final int type){
		Http http = new Http(getApplicationContext());
		System.out.println(RequestUtil.notificenter(getApplicationContext(), ""+type, roletype, 0));
		http.post(url, RequestUtil.notificenter(getApplicationContext(), ""+type, roletype, 0), new GsonHandler() {
			
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				if (response.getResult() == 1) {
					// A null or empty result shows only the empty view; any loading or error view
					// is hidden.
					if (response.getData().getCenterlist() == null || response.getData().getCenterlist().size()<1) {
						mRecyclerView.findViewById(R.id.loading).setVisibility(View.GONE);
						mRecyclerView.findViewById(R.id.lin_err).setVisibility(View.GONE);
						mRecyclerView.findViewById(R.id.lin_empty).setVisibility(View.VISIBLE);
					}else {
						mRecyclerView.findViewById(R.id.lin_empty).setVisibility(View.GONE);
					}
					// A null list becomes empty, so the size check and later appends do not hit
					// null.
					datas = response.getData().getCenterlist();
					if (datas == null) {
						datas = new ArrayList<>();
					}
					adapter = new NotifiAdapter(NotifiCenterActivity.this, datas,TYPE_PERSON);
				    mRecyclerView.setAdapter(adapter);
				    adapter.notifyDataSetChanged();
				    
				    // a full page of 10 items means more may follow
				    if (datas.size() == 10) {
						mRecyclerView.enableLoadmore();
						mRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
				            @Override
				            public void loadMore(int itemsCount, final int maxLastPosition) {
				            	// The cursor is the last item's limitid: if the page ends with
				            	// limitid "57", the next request sends 57.
				            	sendRequest(type, Long.parseLong(datas.get(datas.size()-1).getLimitid()));
				            }
				        });
						adapter.setCustomLoadMoreView(
				        		LayoutInflater.from(NotifiCenterActivity.this).inflate(R.layout.refresh_listview_footer, null));
					}else {
						mRecyclerView.disableLoadmore();
					}
				}else {
					mRecyclerView.findViewById(R.id.loading).setVisibility(View.GONE);
				}
			    // The refresh listener is re-registered after each response. setRefreshing(false)
			    // stops the spinner started by a pull.
			    mRecyclerView.enableDefaultSwipeRefresh(true);
		        mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
		            @Override
		            public void onRefresh() {
		            	sendRequest(type);
		            }
		        });
		        mRecyclerView.setRefreshing(false);
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				showMsg("请求失败", NotifiCenterActivity.this);
				mRecyclerView.enableDefaultSwipeRefresh(true);
		        mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
		            @Override
		            public void onRefresh() {
		            	sendRequest(type);
		            }
		        });
		        mRecyclerView.setRefreshing(false);
		        mRecyclerView.findViewById(R.id.loading).setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Fetches the page after limitid and appends it to datas. A page shorter than 10 turns off
	 * load-more, while a full page leaves it on for the next scroll.
	 */
	void sendRequest(final int type,long limitid){
		Http http = new Http(getApplicationContext());
		http.post(url, RequestUtil.notificenter(getApplicationContext(), ""+type, roletype, limitid), new GsonHandler() {
			
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				if (response.getResult() == 1) {
					List<NotifiItemNew> tempDatas = response.getData().getCenterlist();
					if (tempDatas == null) {
						tempDatas = new ArrayList<>();
					}
					datas.addAll(tempDatas);
					adapter.notifyDataSetChanged();
					if (tempDatas.size() < 10) {
						mRecyclerView.disableLoadmore();
					}
				}
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// On failure only a message is shown; load-more stays enabled, so a later scroll
				// can retry.
				showMsg("请求失败", NotifiCenterActivity.this);
			}
		});
	}
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating items; only the status bar setup runs here.
		setStatusBar(R.id.ll_statusbar);
		return true;
	}
	
	@Click({R.id.img_back,R.id.img_publish})
	void btnClick(View v){
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.img_publish:
			Intent intent = new Intent(this, SendNotifiActivity_.class);
			intent.putExtra("type", TYPE_NOTIFY);
			// REFRESH (999) is the request code used for the publish screen.
			startActivityForResult(intent, REFRESH);
			break;

		default:
			break;
		}
	}

	int REFRESH = 999;
	
	
}
