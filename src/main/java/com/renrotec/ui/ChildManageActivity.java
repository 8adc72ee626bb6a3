/*
 * Lists the parent's children in a recycler view and reloads the list each time the screen
 * resumes. init gives the view an adapter over an empty list. Each successful reply replaces the
 * list and the adapter with new ones built from the server's children. An empty reply shows the
 * empty view, while a non-empty reply or a failure turns on pull-to-refresh, which calls
 * sendRequest again. The add button opens JoinClassParentActivity_.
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

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.R;
import com.renrotec.adapter.ChildAdapter;
import com.renrotec.bean.ChildBean;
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

@EActivity(R.layout.activity_child_manage)
public class ChildManageActivity extends com.easemob.chatuidemo.activity.BaseActivity {

    /**
     * Length in milliseconds of the toolbar slide in startIntroAnimation.
     */
    private static final int ANIM_DURATION_TOOLBAR = 300;

    @ViewById(R.id.recycler_view)
    UltimateRecyclerView mRecyclerView;
    @ViewById(R.id.toolbar)
    Toolbar bar;

    /**
     * Replaced by the server's list on each successful reply rather than changed in place; each
     * new adapter is built on the new list.
     */
    List<ChildBean> datas;
    ChildAdapter adapter;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void startIntroAnimation() {
        if (Build.VERSION.SDK_INT >= 14) {
            int actionbarSize = bar.getHeight();
            bar.setTranslationY(-actionbarSize);
            bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);
        }
    }


    @AfterViews
    void init() {
        setSupportActionBar(bar);
        getSupportActionBar().setTitle("");
        mRecyclerView.setHasFixedSize(false);
        datas = new ArrayList<ChildBean>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // An empty adapter means the view has one before the first reply comes in.
        adapter = new ChildAdapter(this, datas);

        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        sendRequest();
    }

    /**
     * 获取孩子列表
     */
    public void sendRequest() {
        Http http = new Http(getApplicationContext());
        http.post(Wconstant.childList(), RequestUtil.childList(getApplicationContext()), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // The refresh spinner is stopped first, whatever the result, so a pull-to-refresh
                // never keeps spinning.
                mRecyclerView.setRefreshing(false);
                if (response.getResult() == 1) {
                    datas = response.getData().getChildrenlist();
                    // With no children, the empty view replaces the loading and error views;
                    // pull-to-refresh is not turned on in this branch.
                    if (datas.size() == 0) {
                        adapter = new ChildAdapter(ChildManageActivity.this, datas);
                        mRecyclerView.setAdapter(adapter);
                        findViewById(R.id.loading).setVisibility(View.GONE);
                        findViewById(R.id.lin_err).setVisibility(View.GONE);
                        findViewById(R.id.lin_empty).setVisibility(View.VISIBLE);
                    } else {
                        adapter = new ChildAdapter(ChildManageActivity.this, datas);
                        mRecyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // The listener is set again on every non-empty load, and each pull reruns
                        // the whole request.
                        mRecyclerView.enableDefaultSwipeRefresh(true);
                        mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                sendRequest();
                            }
                        });
                    }
                } else {
                    // On a non-success result, the loading indicator is hidden and the refresh
                    // spinner stopped; no message or error view is shown.
                    findViewById(R.id.loading).setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(statusCode, headers, bytes, throwable);
                mRecyclerView.setRefreshing(false);
                findViewById(R.id.loading).setVisibility(View.GONE);
                showMsg("请求失败", ChildManageActivity.this);
                // Turning on refresh after a failure lets the user retry by pulling down.
                mRecyclerView.enableDefaultSwipeRefresh(true);
                mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        sendRequest();
                    }
                });
            }
        });
    }


    /**
     * The status bar is set here. It returns true without inflating any menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setStatusBar(R.id.ll_statusbar);
        return true;
    }

    @Click({R.id.img_back, R.id.tv_add})
    void btnClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_add:
                startActivity(new Intent(ChildManageActivity.this, JoinClassParentActivity_.class));
                break;
        }
    }
}
