/*
 * Shows a list of messages in an AndroidAnnotations activity. init runs after the views are
 * injected: it sets up the toolbar and a vertical recycler view backed by fList, then loads data
 * and reloads it on pull-to-refresh. getDate posts to vfmessages; a non-empty list on result 1
 * replaces fList's contents, and tapping an item opens NewsDetailActivity with that message's
 * link. An empty list shows the empty view instead.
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
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.R;
import com.renrotec.adapter.VfMsgAdapter;
import com.renrotec.bean.Response;
import com.renrotec.bean.VfMsg;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_vfmsg)
public class VfMsgActivity extends com.easemob.chatuidemo.activity.BaseActivity {

    @ViewById(R.id.recycler_view)
    UltimateRecyclerView mRecyclerView;
	@ViewById(R.id.toolbar)
	Toolbar bar;
	private static final int ANIM_DURATION_TOOLBAR = 300;
	
	VfMsgAdapter adp;
    ArrayList<VfMsg> fList;
    /**
     * Moves the toolbar up by its own height, then slides it back to 0 over ANIM_DURATION_TOOLBAR
     * after a 300 ms delay, on API 14 and above only.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void startIntroAnimation() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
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
		// The adapter holds this list, so later loads must change it in place (clear/addAll)
		// rather than replace it.
		fList = new ArrayList<VfMsg>();
		((TextView)findViewById(R.id.tv_register)).setText("微狐消息");
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(mLayoutManager);
		adp = new VfMsgAdapter(fList);
		
		mRecyclerView.setAdapter(adp);
		getDate();
		mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getDate();
			}
		});

	}
	
	private void getDate() {
		
		Http http = new Http(this);

		http.post(
				Wconstant.vfmessages(),
				RequestUtil
						.myGrp(this),
				new GsonHandler() {

					@Override
					public void onSuccess(Response response) {
						super.onSuccess(response);
						// Stops the refresh spinner whatever the result, and onFailure does the
						// same.
						mRecyclerView.setRefreshing(false);

						if (response.getResult() == 1) {
							// An empty response leaves the earlier items in place and only
							// switches the loading and error views off and the empty view on.
							if (response.getData().getMessagelist().size() > 0) {
								fList.clear();
								fList.addAll(response.getData().getMessagelist());


                                // Set again on every load; it reads fList at click time, so
                                // positions map to the current contents.
                                adp.setOnItemClickLitener(new VfMsgAdapter.OnItemClickLitener(){
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        Intent intent = new Intent(VfMsgActivity.this , NewsDetailActivity.class);
                                        intent.putExtra("NewsLink", fList.get(position).getLink());
                                        startActivity(intent);
                                    }
                                });

								adp.notifyDataSetChanged();
							} else {
								findViewById(R.id.loading).setVisibility(
										View.GONE);
								findViewById(R.id.lin_err).setVisibility(
										View.GONE);
								findViewById(R.id.lin_empty).setVisibility(
										View.VISIBLE);
							}

						} else {
							findViewById(R.id.loading)
									.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(int i, Header[] headers,
							byte[] bytes, Throwable throwable) {
						super.onFailure(i, headers, bytes, throwable);
						mRecyclerView.setRefreshing(false);
						showMsg("获取列表失败,请检查网络", VfMsgActivity.this);
						findViewById(R.id.loading).setVisibility(View.GONE);
					}
				});

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		setStatusBar(R.id.favor_status_bar);
		return true;
	}
	 @Click({ R.id.img_back })
	 void btnClick(View v) {
		 switch(v.getId()){
		 case R.id.img_back:
			 finish();
			 break;
		 default:
			 break;
			 
		 }
		 
		 
		 
	      
	 }
}
