/*
 * Shows the user's bill history as a paged list that supports pull-to-refresh. init sets up the
 * toolbar and a vertical layout manager, then calls sendRequest(), which fetches the first page
 * with "0" as the paging argument and installs a new adapter over the returned list. When the
 * server reports more pages, scrolling to the end calls sendRequest(String) with the last item's
 * id, which appends the next page to the shared datas list. Every first-page response, successful
 * or not, arms pull-to-refresh to rerun the first-page request.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.R;
import com.renrotec.adapter.WalletHistoryAdapter;
import com.renrotec.bean.BillItem;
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

@EActivity(R.layout.activity_wallet_history)
public class BillListActivity extends com.easemob.chatuidemo.activity.BaseActivity {


    /**
     * Milliseconds the toolbar takes to slide back into place in startIntroAnimation.
     */
    private static final int ANIM_DURATION_TOOLBAR = 300;

    @ViewById(R.id.toolbar)
    Toolbar bar;

    @ViewById(R.id.recycler_view)
    UltimateRecyclerView mRecyclerView;

    /**
     * Items currently shown. A first-page load replaces this list, load-more appends to it, and
     * the load-more listener reads its last element to get the next paging id.
     */
    List<BillItem> datas;
    WalletHistoryAdapter adapter;

    /**
     * Shifts the toolbar up by its own height, then animates it back to 0 over 300 ms after a 300
     * ms delay; a 56 px bar starts at -56.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void startIntroAnimation(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            int actionbarSize = bar.getHeight();
            bar.setTranslationY(-actionbarSize);
            bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);
        }
    }

    /**
     * Runs after AndroidAnnotations has injected bar and mRecyclerView, so both are set here; the
     * request at the end therefore always finds the recycler view ready.
     */
    @AfterViews
    void init(){
        hideNavigation();
        setSupportActionBar(bar);
        getSupportActionBar().setTitle("");
        mRecyclerView.setHasFixedSize(false);
        // The list starts empty and stays empty until the first successful response replaces it.
        datas=new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        sendRequest();
    }

    /**
     * Loads the first page and resets the screen to it; it is called both from init and from
     * pull-to-refresh.
     */
    void sendRequest(){
        final Http http=new Http(getApplicationContext());
        http.post(Wconstant.billList(), RequestUtil.billList(getApplicationContext(), "0"), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if(response.getResult()==1){
                    // An empty page hides the loading and error views and shows the empty view,
                    // but execution continues and installs an adapter over the empty list.
                    if(response.getData().getFeetaskbill().size()<1){//历史记录为空
                        findViewById(R.id.loading).setVisibility(View.GONE);
                        findViewById(R.id.lin_err).setVisibility(View.GONE);
                        findViewById(R.id.lin_empty).setVisibility(View.VISIBLE);
                    }
                    // Builds a fresh adapter around the new list, so a refresh drops any pages
                    // that load-more appended earlier.
                    datas=response.getData().getFeetaskbill();
                    adapter=new WalletHistoryAdapter(getApplicationContext(),datas);
                    mRecyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // A hasnext of 1 turns on load-more. The listener pages by the last loaded id,
                    // so if that item's id is "57", it calls sendRequest("57").
                    if(response.getHasnext()==1){//如果有更多
                        mRecyclerView.enableLoadmore();
                        mRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
                            @Override
                            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                                sendRequest(datas.get(datas.size()-1).getId());
                            }
                        });

                        View v= LayoutInflater.from(BillListActivity.this).inflate(R.layout.refresh_listview_footer, null);
                        adapter.setCustomLoadMoreView(v);

                    }
                }else{
                    // When the result is not 1, only the loading view is hidden, and the list and
                    // adapter stay as they were.
                    mRecyclerView.findViewById(R.id.loading).setVisibility(View.GONE);
                }
                // Refresh is rewired after every response. setRefreshing(false) stops the spinner
                // that a pull-to-refresh started.
                mRecyclerView.enableDefaultSwipeRefresh(true);
                mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        sendRequest();

                    }
                });
                mRecyclerView.setRefreshing(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // On a network failure the list is left unchanged; only a failure message shows
                // and the loading view is hidden.
                showMsg("请求失败", BillListActivity.this);
                mRecyclerView.enableDefaultSwipeRefresh(true);
                mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        sendRequest();

                    }
                });
                mRecyclerView.setRefreshing(false);
                mRecyclerView.findViewById(R.id.loading).setVisibility(View.GONE);
            }
        });

    }
    /**
     * Fetches the page after limitid and appends it to datas, then notifies the adapter. It relies
     * on the adapter built by an earlier successful first-page load. On hasnext 0 it turns
     * load-more off. A failure only shows a message and leaves load-more on, so scrolling can
     * trigger the request again.
     */
    void sendRequest(String limitid){
        final Http http=new Http(getApplicationContext());
        http.post(Wconstant.billList(), RequestUtil.billList(getApplicationContext(), limitid), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if(response.getResult()==1){
                    datas.addAll(response.getData().getFeetaskbill());
                    adapter.notifyDataSetChanged();
                    if(response.getHasnext()==0){
                        mRecyclerView.disableLoadmore();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                showMsg("请求失败",BillListActivity.this);
            }
        });

    }

    /**
     * Adds no menu items; it is used as the point to set up the status bar view, and returning
     * true lets the empty menu be created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setStatusBar(R.id.ll_statusbar);
        return true;
    }

    /**
     * Only the back image is bound here, and it closes the screen.
     */
    @Click(R.id.img_back)
    void btnClick(View view){
        switch (view.getId()){
            case R.id.img_back:
                finish();
                break;
        }
    }
}
