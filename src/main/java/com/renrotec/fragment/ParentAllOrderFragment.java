/*
 * Loads the parent's orders from the order center into `BaseFragment`'s frame, with
 * pull-to-refresh and paging. `getDate` runs in one of three modes chosen by flags: `isRefresh`
 * replaces the list, `isLoadingMore` appends the page after the last order number, and otherwise
 * it is a first load. `loadedSuccess` builds the recycler view and adapter around `orderList` and
 * puts them in the frame. `onStop` sets `isRefresh`, so the next `onResume` reloads.
 */
package com.renrotec.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.R;
import com.renrotec.adapter.ParentOrderAdapter;
import com.renrotec.bean.OrderAppraiseInfo;
import com.renrotec.bean.OrderComplaint;
import com.renrotec.bean.OrderInfoItem;
import com.renrotec.bean.OrderItem;
import com.renrotec.bean.RefundItem;
import com.renrotec.bean.Response;
import com.renrotec.bean.TutorItem;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.ParentOrderDetail;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.DividerItemDecoration;

import java.util.List;

import org.apache.http.Header;

public class ParentAllOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
    List<OrderItem> orderList;
    Boolean isLoadingMore=false;
    Boolean isRefresh=false;
    UltimateRecyclerView urView;
    ParentOrderAdapter tutorAdapter;
    OrderInfoItem orderInfo;
    String orderStatus;
    TutorItem torItem;

    @Override
    public void getDate() {
        // A first load or refresh sends 0; load-more sends the last loaded order's `orderno` as
        // the paging cursor.
        long id=0;
        if (isLoadingMore){
            id=orderList.get(orderList.size()-1).getVfOrder().getOrderno();
        }
        Http http = new Http(getActivity());
        http.post(Wconstant.ordercenter(), RequestUtil.getOrderCenter("3",id,"2"), new GsonHandler() {
            @Override
            public void onSuccess(com.renrotec.bean.Response response) {
                super.onSuccess(response);
                // A null response or a result other than 1 shows the empty view, except during
                // load-more, which keeps the loaded list.
                if (response == null || response.getResult() != 1) {
                    if (isLoadingMore) {
                        isLoadingMore = false;
                        return;
                    }
                    flBase.removeAllViews();
                    flBase.addView(emptyView);
                    return;
                }
                // On refresh with items already loaded, the list is refilled in place, so the
                // adapter keeps the same list object.
                if (isRefresh){
                    isRefresh=false;
                    if (orderList!=null&&orderList.size()>0){
                        orderList.clear();
                        orderList.addAll(response.getData().getOrderlist());
                        tutorAdapter.notifyDataSetChanged();
                        // Load-more is set up again when the server reports `hasnext` 1, because
                        // earlier pages may have disabled it.
                        if(1 != response.getHasnext()){
                            urView.disableLoadmore();
                        }else {
                            setupLoadMore();
                        }
                        // The recycler is rebuilt only when it is not what the frame currently
                        // shows, for example after the error view.
                        if (flBase.getChildAt(0) != urView.getParent()) {
                            loadedSuccess(response.getHasnext());
                        }
                    }else {
                        // With no earlier items, the response list is taken as is; a null or empty
                        // list shows the empty view.
                        orderList=response.getData().getOrderlist();
                        if (orderList!=null&&orderList.size()>0){
                            loadedSuccess(response.getHasnext());
                        }else {
                            flBase.removeAllViews();
                            flBase.addView(emptyView);
                        }

                    }

                    return;
                }
                if(isLoadingMore){
                    orderList.addAll(response.getData().getOrderlist());
                    tutorAdapter.notifyDataSetChanged();
                    // Selects the first new item. With 10 loaded and 10 received, the list holds
                    // 20 and position 10 is selected.
                    tutorAdapter.setSelected(orderList.size()-response.getData().getOrderlist().size());
                    isLoadingMore = false;
                    // A `hasnext` other than 1 means no further page, so load-more is switched
                    // off.
                    if(1!= response.getHasnext()){
                        urView.disableLoadmore();
                    }
                    return;
                }
                orderList=response.getData().getOrderlist();
                if (orderList!=null&&orderList.size()!=0){
                    loadedSuccess(response.getHasnext());
                }else {
                    flBase.removeAllViews();
                    flBase.addView(emptyView);
                }
               }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // A failed page load keeps the current list. Any other failure shows the error
                // view, whose refresh runs `getDate` again.
                if (isLoadingMore) {
                    isLoadingMore = false;
                    return;
                }
                flBase.removeAllViews();
                flBase.addView(errorView);
            }
        });
    }
    /**
     * Each call creates a new recycler view and adapter bound to the current `orderList` and
     * replaces the frame's content with them.
     */
    public void loadedSuccess(final int hasnext){
        View view = CommonUtil.inflate(R.layout.activity_home_tutor);
        urView = (UltimateRecyclerView) view.findViewById(R.id.kebu_recycler_view);
        urView.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        urView.setLayoutManager(linearLayoutManager);
        urView.addItemDecoration(new DividerItemDecoration(getActivity(), linearLayoutManager.getOrientation(), CommonUtil.dip2px(10), R.color.long_line));
        //下拉，上拉刷新
        urView.enableDefaultSwipeRefresh(true);
        urView.setDefaultOnRefreshListener(this);

        // The adapter receives `orderList` itself, so later `clear` and `addAll` calls on that
        // list feed `notifyDataSetChanged`.
        tutorAdapter = new ParentOrderAdapter(orderList,this);
        urView.setAdapter(tutorAdapter);
        if (1 == hasnext) {
            setupLoadMore();
        }else {
            urView.disableLoadmore();
        }
        tutorAdapter.setOnItemClickLitener(new ParentOrderAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                jump2DetailPager(position);
            }
        });
        flBase.removeAllViews();
        flBase.addView(view);
    }

    private void setupLoadMore(){
        urView.enableLoadmore();
        tutorAdapter.setCustomLoadMoreView(CommonUtil.inflate(R.layout.refresh_listview_footer));
        // Scrolling to the end sets `isLoadingMore` before calling `getDate`, so the request uses
        // the last order as its cursor.
        urView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                isLoadingMore = true;
                getDate();
            }
        });
    }

    /**
     * Gathers the parts of the order at `position` into extras for `ParentOrderDetail`, and keeps
     * the order, tutorial item and status in fields.
     */
    private void jump2DetailPager(int position) {
        orderInfo=orderList.get(position).getVfOrder();
        torItem= orderList.get(position).getVfIteExtraCurricularTutorial();
        orderStatus=orderInfo.getOrderstatus();
        OrderComplaint ordercomplaint=orderList.get(position).getOrdercomplaint();
        RefundItem refundInfo=orderList.get(position).getVfOrderRefund();
        OrderAppraiseInfo apprasieInfo=orderList.get(position).getOrderappraiseinfo();

        Intent oDIntent = new Intent(getActivity(), ParentOrderDetail.class);
        oDIntent.putExtra("orderInfo", orderInfo);
        oDIntent.putExtra("torItem", torItem);
        oDIntent.putExtra("refundInfo", refundInfo);
        oDIntent.putExtra("apprasieInfo", apprasieInfo);
        oDIntent.putExtra("apprasieInfo", apprasieInfo);
        oDIntent.putExtra("ordercomplaint", ordercomplaint);
        startActivity(oDIntent);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only after `onStop` has set the flag; the first resume relies on the load
        // started in `onActivityCreated`.
        if (isRefresh){
            getDate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isRefresh=true;
    }

    @Override
    public void onRefresh() {
        isRefresh=true;
        getDate();
    }
}
