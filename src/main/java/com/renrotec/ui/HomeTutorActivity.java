/*
 * Lists published tutoring items of types "2,3" in a paged recycler view, under a titled header
 * whose button opens the order center. getDate posts the list request, and its callback picks one
 * of three paths from two flags: isRefresh replaces the list, isLoadingMore appends the next page,
 * and with neither flag set the result becomes tutors and createLoadedView builds a new view that
 * is placed in flBase. Null data shows the empty view, while a result other than 1 or a failed
 * request shows the error view; each of these paths clears both flags. Tapping an item opens its
 * demand screen, and an OK result from there triggers a refresh.
 */
package com.renrotec.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.R;
import com.renrotec.adapter.HomeTutorAdapter;
import com.renrotec.bean.ReleaseCoaching;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;

import org.apache.http.Header;

public class HomeTutorActivity extends BaseActivity {

    /**
     * A first load replaces this list and builds a new adapter on it; refresh and paging change
     * the same list in place and then notify that adapter.
     */
    ArrayList<ReleaseCoaching> tutors;
    HomeTutorAdapter tutorAdapter;
    UltimateRecyclerView urView;
    /**
     * Set by the load-more listener and cleared on every response path; while it is true, getDate
     * pages from the last item's time.
     */
    private boolean isLoadingMore = false;
    int clickPosition;
    /**
     * Set by onActivityResult before reloading; cleared by initHeadView and by each response path.
     */
    boolean isRefresh;
    /**
     * Cursor sent with the list request: the current time for a fresh load, or the last item's
     * createtime when paging.
     */
    long date;

    @Override
    public void initHeadView(View view) {
        ((TextView) view.findViewById(R.id.tv_title)).setText("课外教学");
        ImageView imgDdManager = (ImageView) view.findViewById(R.id.img_plus);
        imgDdManager.setVisibility(View.VISIBLE);
        imgDdManager.setImageResource(R.mipmap.dingdanguanli);
        imgDdManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), OrderCenterActivity_.class));
            }
        });
        isRefresh = false;
    }


    @Override
    public void getDate() {
        if(isLoadingMore==true){
            // createtime must be a numeric string; a last item with createtime "1200", for
            // example, makes the next request use date 1200, and non-numeric text throws here.
            date = Long.parseLong(tutors.get(tutors.size() - 1).getCreatetime());
        }else{
            date = System.currentTimeMillis();
        }
        Http http = new Http(this);
        http.post(Wconstant.publishList(), RequestUtil.publishList(this, null, "2,3", date, null), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // Only a result of 1 counts as success; anything else falls to the error view
                // below.
                if (response != null && 1 == response.getResult()) {
                    // Null data replaces the content with the empty view and ends any
                    // refresh or paging in progress.
                    if (response.getData() == null) {
                        isRefresh = false;
                        isLoadingMore = false;
                        flBase.removeAllViews();
                        flBase.addView(emptyView);
                        return;
                    }
                    if (isRefresh == true) {
                        isRefresh = false;
                        tutors.clear();
                        tutors.addAll(response.getData().getList());
                        tutorAdapter.notifyDataSetChanged();
                        // A hasnext of 1 means more pages exist, so load more is re-enabled after
                        // the list is replaced.
                        if(1==response.getHasnext()){
                            urView.enableLoadmore();
                        }else{
                            urView.disableLoadmore();
                        }
                    } else if(isLoadingMore==true){
                        isLoadingMore=false;
                        tutors.addAll(response.getData().getList());
                        tutorAdapter.notifyDataSetChanged();
                        // Load more stays enabled unless the response reports no next page.
                        if(1!=response.getHasnext()){
                            urView.disableLoadmore();
                        }
                    }else{
                        // Pull-to-refresh calls getDate without setting isRefresh, so its response
                        // also lands here and rebuilds the whole loaded view with a new adapter.
                        tutors = response.getData().getList();
                        flBase.removeAllViews();
                        flBase.addView(createLoadedView(response.getHasnext()));
                    }
                } else {
                    isRefresh = false;
                    isLoadingMore = false;
                    flBase.removeAllViews();
                    flBase.addView(errorView);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                isRefresh = false;
                isLoadingMore = false;
                flBase.removeAllViews();
                flBase.addView(errorView);
            }
        });
    }

    /**
     * Builds the list screen for the current tutors: a recycler view with a linear layout, swipe
     * refresh that reloads, load more when hasNext is 1, a parallax header that opens search, and
     * item clicks that open the demand screen with request code 1000.
     */
    public View createLoadedView(int hasNext) {
        View v = CommonUtil.inflate(R.layout.activity_home_tutor);
        urView = (UltimateRecyclerView) v.findViewById(R.id.kebu_recycler_view);
        urView.setHasFixedSize(false);
        LinearLayoutManager llManager = new LinearLayoutManager(this);
        urView.setLayoutManager(llManager);
        urView.enableDefaultSwipeRefresh(true);
        urView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDate();
            }
        });
        tutorAdapter = new HomeTutorAdapter(tutors);
        urView.setAdapter(tutorAdapter);
        // The load-more listener is attached only when the first page reports that more exist.
        if(1 == hasNext){
            urView.enableLoadmore();
            tutorAdapter.setCustomLoadMoreView(CommonUtil.inflate(R.layout.refresh_listview_footer));
            urView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
                @Override
                public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                    // Set before getDate so the request uses the last item's createtime as its
                    // cursor.
                    isLoadingMore=true;
                    getDate();
                }
            });
        }else{
            urView.disableLoadmore();
        }
        View headView=CommonUtil.inflate(R.layout.kewaibuxi_header);
        urView.setParallaxHeader(headView);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent(HomeTutorActivity.this,SearchActivity.class);
                // Same type filter as the list request, so search covers the same kinds of items.
                searchIntent.putExtra("type","2,3");
                startActivity(searchIntent);
            }
        });
        tutorAdapter.setOnItemClickLitener(new HomeTutorAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // position counts the parallax header, hence the offset
                clickPosition = position - 1;
                Intent demandIntent = new Intent(HomeTutorActivity.this, ClassDemandActivity.class);
                demandIntent.putExtra("demandIntent", tutors.get(position - 1));
                demandIntent.putExtra("proposerConditions",tutors.get(position-1).getProposerconditions());
                startActivityForResult(demandIntent, 1000);
            }
        });
        return v;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result refreshes the list in place through
        // the isRefresh path.
        if(Activity.RESULT_OK==resultCode){
            isRefresh = true;
            getDate();
        }
    }
}
