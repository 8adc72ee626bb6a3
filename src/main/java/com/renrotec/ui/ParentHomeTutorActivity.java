/*
 * Lists published tutoring offers for a parent, with pull-to-refresh and load-more paging. getDate
 * posts a list request for types "1,4" keyed by a time value. The response is used in one of three
 * ways: the first load builds the recycler view, a refresh replaces the list, and load-more
 * appends to it, depending on the isRefresh and isLoadingMore flags. Tapping a row opens its
 * detail screen, and an OK result from any started screen triggers a full refresh.
 */
package com.renrotec.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.R;
import com.renrotec.adapter.HomeTutorAdapter;
import com.renrotec.bean.DemandOrder;
import com.renrotec.bean.ImgItem;
import com.renrotec.bean.ReleaseCoaching;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;

import org.apache.http.Header;

public class ParentHomeTutorActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set by the recycler's load-more callback and cleared only in onRefresh. While true, getDate
     * pages from the last loaded item's time instead of the current time.
     */
    private boolean isLoadingMore = false;
    UltimateRecyclerView urView;
    HomeTutorAdapter tutorAdapter;
    ArrayList<ReleaseCoaching> tutors;
    int clickPosition;
    /**
     * Time cursor sent with each request: the current millis for a first load or refresh, or the
     * last item's createtime when loading more.
     */
    long date;
    /**
     * Boxed Boolean. initHeadView sets it false so the first response takes the initial-build
     * branch, and onRefresh sets it true.
     */
    Boolean isRefresh;
    @Override
    public void initHeadView(View headView) {
        TextView tvTitle = (TextView) headView.findViewById(R.id.tv_title);
        tvTitle.setText("课外学习");
        ImageView imgDdManager = (ImageView) headView.findViewById(R.id.img_plus);
        imgDdManager.setVisibility(View.VISIBLE);
        imgDdManager.setImageResource(R.mipmap.dingdanguanli);
        imgDdManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ParentHomeTutorActivity.this,ParentOrderCenterActivity.class));
            }
        });
        isRefresh = false;
    }

    @Override
    public void getDate() {
        if (isLoadingMore){
            // Parses the last item's createtime as a long. A non-numeric value throws
            // NumberFormatException, and an empty tutors list throws on get(-1).
            date = Long.parseLong(tutors.get(tutors.size() - 1).getCreatetime());
        }else {
            date = System.currentTimeMillis();
        }
        Http http = new Http(this);
        http.post(Wconstant.getTeacherPublicList(), RequestUtil.publishList(this, null, "1,4", date, null), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (response != null && response.getResult() == 1) {
                    // A successful response with no data replaces the whole content with the empty
                    // view.
                    if (response.getData() == null){
                        flBase.removeAllViews();
                        flBase.addView(emptyView);
                    }
                    else if ( isRefresh){
                        isRefresh = false;
                        tutors.clear();
                        tutors.addAll(response.getData().getList());
                        tutorAdapter.notifyDataSetChanged();
                        if (1 == response.getHasnext()) {
                            urView.enableLoadmore();
                        } else {
                            urView.disableLoadmore();
                        }
                    }else if (isLoadingMore) {
                        tutors.addAll(response.getData().getList());
                        tutorAdapter.notifyDataSetChanged();
                        if (1 != response.getHasnext()) {
                            urView.disableLoadmore();
                        }
                    } else {
                        tutors = response.getData().getList();
                        flBase.removeAllViews();
                        flBase.addView(createLoadedView(response.getHasnext()));
                    }
                } else {
                    flBase.removeAllViews();
                    flBase.addView(errorView);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                flBase.removeAllViews();
                flBase.addView(errorView);
            }
        });
    }

    /**
     * Builds the list view around tutors. It wires refresh and load-more back into this class,
     * sets paging from hasNext, and adds a search header that shifts item positions by one.
     */
    public View createLoadedView(int hasNext) {
        View view = CommonUtil.inflate(R.layout.activity_home_tutor);
        urView = (UltimateRecyclerView) view.findViewById(R.id.kebu_recycler_view);
        urView.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        urView.setLayoutManager(linearLayoutManager);
        urView.enableDefaultSwipeRefresh(true);
        urView.setDefaultOnRefreshListener(this);
        tutorAdapter = new HomeTutorAdapter(tutors);
        urView.setAdapter(tutorAdapter);
        tutorAdapter.setCustomLoadMoreView(CommonUtil.inflate(R.layout.refresh_listview_footer));
        urView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                isLoadingMore = true;
                getDate();
            }
        });
        // Paging starts enabled only when the server reports hasnext as 1.
        if (1 == hasNext) {
            urView.enableLoadmore();
        } else {
            urView.disableLoadmore();
        }
        View headView = CommonUtil.inflate(R.layout.kewaibuxi_header);
        // The parallax header takes position 0, which is why the item click handler subtracts one.
        urView.setParallaxHeader(headView);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent(ParentHomeTutorActivity.this, SearchActivity.class);
                searchIntent.putExtra("type","1,4");
                startActivity(searchIntent);
            }
        });
        tutorAdapter.setOnItemClickLitener(new HomeTutorAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Converts the adapter position to a tutors index; for example, tapping the first
                // offer gives position 1 and tutors.get(0).
                clickPosition = position - 1;
                Intent demandIntent = new Intent(ParentHomeTutorActivity.this,ClassDetailActivity.class);
                demandIntent.putExtra("demandIntent", tutors.get(position-1));
                // Collects image links into paths. An offer with null or no images sends an empty
                // list, not null.
                ArrayList<ImgItem> imgItems = tutors.get(position-1).getImglist();
                ArrayList<String> paths = new ArrayList<>();
                if (imgItems != null && imgItems.size() >0){
                    for (ImgItem imgItem : imgItems){
                        paths.add(imgItem.getImgLink());
                    }
                }
                // The order extra is added only when the offer has one, so the detail screen sees
                // it missing rather than null.
                DemandOrder order = tutors.get(position-1).getOrder();
                if (order != null){
                    demandIntent.putExtra("order", order);
                }
                demandIntent.putStringArrayListExtra("paths", paths);
                startActivityForResult(demandIntent,1000);
            }
        });
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any started screen that returns RESULT_OK reloads
        // the list from the current time.
        if (resultCode == RESULT_OK){
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Clearing isLoadingMore makes getDate use the current time and keeps the load-more branch
        // from running alongside the refresh.
        isRefresh = true;
        isLoadingMore = false;
        getDate();
    }
}
