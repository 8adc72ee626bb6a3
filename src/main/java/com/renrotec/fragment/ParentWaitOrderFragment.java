/*
 * Presents the parent's orders requested from the order-center endpoint with a first argument of
 * "0", inside the flBase container inherited from BaseFragment. getDate sends the request, and its
 * response handler uses isRefresh and isLoadingMore to replace, append, or load the rows for the
 * first time. loadedSuccess creates the recycler layout and adapter, with swipe refresh calling
 * onRefresh and load-more calling getDate again. Row taps go to ParentOrderDetail, and onStop
 * marks the list for a reload in onResume.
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

public class ParentWaitOrderFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener {

	UltimateRecyclerView urView;
	ParentOrderAdapter tutorAdapter;
	List<OrderItem> orderList;

	/**
	 * The load-more listener sets isLoadingMore, and every response clears it. onRefresh and
	 * onStop set isRefresh, which is cleared only after a response with result 1.
	 */
	Boolean isLoadingMore = false;
	Boolean isRefresh = false;
    OrderInfoItem orderInfo;
    TutorItem torItem;
	String orderStatus;

	@Override
	public void getDate() {
		// when loading more, page from the last loaded order number
		long orderno = 0;
		// Paging uses the order number of the last row already loaded, which requires a non-empty
		// orderList. The first load and a refresh send 0.
		if (isLoadingMore) {
			orderno = orderList.get(orderList.size() - 1).getVfOrder()
					.getOrderno();
		}

		Http http = new Http(getActivity());
		http.post(Wconstant.ordercenter(), RequestUtil.getOrderCenter("0",
				orderno, "2"), new GsonHandler() {
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				if (response != null && response.getResult() == 1) {
					// If both flags are set, the refresh branch wins.
					if (isRefresh) {
						isRefresh = false;
						// Refilling the existing list object keeps the adapter's data source, so
						// notifyDataSetChanged is enough. A refresh that returns nothing leaves an
						// empty list layout in place.
						if (null != orderList && orderList.size() > 0) {
							orderList.clear();
							orderList.addAll(response.getData()
									.getOrderlist());
							tutorAdapter.notifyDataSetChanged();
							if (1 != response.getHasnext()) {
								urView.disableLoadmore();
							}
							// A first child of flBase that is not the recycler view's parent means
							// emptyView or errorView is showing, so the list layout is rebuilt.
							if (flBase.getChildAt(0) != urView.getParent()) {
								loadedSuccess(response.getHasnext());
							}
						} else {
							// When no rows were held, the response list replaces orderList. A
							// non-empty list gets a new layout, and otherwise emptyView is shown.
							orderList = response.getData().getOrderlist();
							if (orderList != null && orderList.size() > 0) {
								loadedSuccess(response.getHasnext());
							} else {
								flBase.removeAllViews();
								flBase.addView(emptyView);
							}

						}
					} else if (isLoadingMore) {
						// The new page goes to the end, and setSelected receives the index of its
						// first row. With 8 rows after adding 3, that index is 8 - 3 = 5.
						orderList.addAll(response.getData().getOrderlist());
						tutorAdapter.notifyDataSetChanged();
						tutorAdapter.setSelected(orderList.size()
								- response.getData().getOrderlist().size());
						isLoadingMore = false;
						if (1 != response.getHasnext()) {
							urView.disableLoadmore();
						}
					} else {
						// The first load runs when neither flag is set.
						orderList = response.getData().getOrderlist();
						if (orderList != null && orderList.size() != 0) {
							loadedSuccess(response.getHasnext());
						} else {
							flBase.removeAllViews();
							flBase.addView(emptyView);
						}
					}
				} else {
					isLoadingMore = false;
					flBase.removeAllViews();
					flBase.addView(emptyView);
				}
			}
			// On a network failure, errorView replaces any rows shown, and isRefresh stays as it
			// was, so a later resume reloads.
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				isLoadingMore = false;
				flBase.removeAllViews();
				flBase.addView(errorView);
			}
		});
	}

	/**
	 * Inflates a new list layout on every call, binds a new adapter to orderList, and installs a
	 * load-more listener only when hasnext is 1. Otherwise load-more is disabled. The layout then
	 * replaces everything in flBase.
	 */
	public void loadedSuccess(int hasnext) {
		View view = CommonUtil.inflate(R.layout.activity_home_tutor);
		urView = (UltimateRecyclerView) view
				.findViewById(R.id.kebu_recycler_view);
		urView.setHasFixedSize(false);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				getActivity());
		urView.setLayoutManager(linearLayoutManager);
        urView.addItemDecoration(new DividerItemDecoration(getActivity(),linearLayoutManager.getOrientation(), CommonUtil.dip2px(10), R.color.long_line));
		urView.enableDefaultSwipeRefresh(true);
		urView.setDefaultOnRefreshListener(this);
		tutorAdapter = new ParentOrderAdapter(orderList, this);
		urView.setAdapter(tutorAdapter);
		if (1 == hasnext) {
			urView.enableLoadmore();
			tutorAdapter.setCustomLoadMoreView(CommonUtil
					.inflate(R.layout.refresh_listview_footer));
			urView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
				@Override
				public void loadMore(int itemsCount, int maxLastVisiblePosition) {
					// The flag is set before getDate so that the request pages from the last order
					// and the response is appended.
					isLoadingMore = true;
					getDate();
				}
			});
		} else {
			urView.disableLoadmore();
		}

		tutorAdapter
				.setOnItemClickLitener(new ParentOrderAdapter.OnItemClickLitener() {

					@Override
					public void onItemClick(View view, int position) {
						jump2DetailPager(position);
					}

				});

		flBase.removeAllViews();
		flBase.addView(view);
	}
	/**
	 * Takes the order at the given position in orderList and starts ParentOrderDetail with its
	 * order, tutor, refund, appraisal and complaint parts as extras.
	 */
	private void jump2DetailPager(int position) {
		orderInfo = orderList.get(position).getVfOrder();
        torItem=orderList.get(position).getVfIteExtraCurricularTutorial();
        orderStatus=orderInfo.getOrderstatus();
		OrderComplaint ordercomplaint=orderList.get(position).getOrdercomplaint();
		RefundItem refundInfo=orderList.get(position).getVfOrderRefund();
        OrderAppraiseInfo apprasieInfo=orderList.get(position).getOrderappraiseinfo();
		Intent oDIntent=new Intent(getActivity(),ParentOrderDetail.class);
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
		// After onStop, resuming triggers a full reload from order number 0.
		if (isRefresh) {
			getDate();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		isRefresh = true;
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh fetches the first page and refills the rows in place.
		isRefresh = true;
		getDate();
	}

}
