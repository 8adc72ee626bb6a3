/*
 * Lists order messages for the type passed in the launching intent, with paging and a batch
 * mark-as-read. initHeadView reads the type and sets the title. getDate serves both the first load
 * and load-more pages, told apart by the shared isLoadMore flag. A successful non-empty first load
 * builds the list through createLoadedView, which routes load-more back into getDate and then
 * sends the batch-read request; if that request succeeds, RESULT_OK is set for the caller.
 */
package com.renrotec.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.R;
import com.renrotec.adapter.OrderMessageAdapter;
import com.renrotec.bean.OrderMessage;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.DividerItemDecoration;

import java.util.ArrayList;

import org.apache.http.Header;

public class OrderMessageActivity extends BaseActivity {
	
	UltimateRecyclerView urView;
	ArrayList<OrderMessage> ordermessagelist;
	OrderMessageAdapter oMsgAdapter;
	String type;
	/**
	 * Paging key sent with each request. It stays 0 until the first load-more, then holds the id
	 * of the last loaded message.
	 */
	long limitid;
	/**
	 * Set by the load-more listener before it calls getDate, and cleared after every load-more
	 * response, success or failure. A later call is therefore treated as a first load.
	 */
	Boolean isLoadMore = false;

	@Override
	public void initHeadView(View headView) {
		type = getIntent().getStringExtra("type");
		((TextView)headView.findViewById(R.id.tv_title)).setText("订单消息");
	}

	@Override
	public void getDate() {
		if (isLoadMore) {
			// With 20 messages loaded, limitid becomes the id of the message at index 19.
			limitid = ordermessagelist.get(ordermessagelist.size() - 1).getId();
		}
		Http http = new Http(this);
		http.post(Wconstant.getOrderMessageList(),
				RequestUtil.getOrderMessageList(type, limitid),
				new GsonHandler(){
					@Override
					public void onSuccess(Response response) {
						super.onSuccess(response);
						if (response != null && 1 == response.getResult()) {
							if (isLoadMore) {
								ordermessagelist.addAll(response.getData().getOrdermessagelist());
								oMsgAdapter.notifyDataSetChanged();
								// Passes the index of the first newly added item: 20 old plus 10
								// new gives 30 − 10 = 20.
								oMsgAdapter.setSelected(ordermessagelist.size() - response.getData().getOrdermessagelist().size());
								if (1 != response.getHasnext()) {
									urView.disableLoadmore();
								}
								isLoadMore = false;
							} else {
								// A first load replaces the whole list. A null or empty list shows
								// the empty view instead of building the recycler view.
								ordermessagelist = response.getData().getOrdermessagelist();
								if (null == ordermessagelist || ordermessagelist.size() == 0) {
									flBase.removeAllViews();
									flBase.addView(emptyView);
								} else {
									createLoadedView(response.getHasnext());
								}
							}
						} else {
							// On a first load, a null response or a result other than 1 shows the
							// empty view. The error view is used only in onFailure.
							if (isLoadMore) {
								isLoadMore = false;
								return;
							}
							flBase.removeAllViews();
							flBase.addView(emptyView);
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] bytes, Throwable throwable) {
						super.onFailure(statusCode, headers, bytes, throwable);
						if (isLoadMore) {
							isLoadMore = false;
							return;
						}
						// A failed first load shows the error view. A failed load-more leaves the
						// current list in place.
						flBase.removeAllViews();
						flBase.addView(errorView);
					}
				});
	}
	
	/**
	 * Builds a new view on each call and swaps it into flBase, replacing any loading, empty or
	 * error view already shown.
	 */
	public void createLoadedView(int hasnext){
		View view = CommonUtil.inflate(R.layout.activity_home_tutor);
		urView = (UltimateRecyclerView) view.findViewById(R.id.kebu_recycler_view);
		urView.setHasFixedSize(false);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		urView.setLayoutManager(linearLayoutManager);		
		urView.addItemDecoration(new DividerItemDecoration(this, linearLayoutManager.getOrientation(), CommonUtil.dip2px(2), R.color.long_line));

		oMsgAdapter = new OrderMessageAdapter(this, ordermessagelist);
		urView.setAdapter(oMsgAdapter);
		
		if (1 == hasnext) {
			urView.enableLoadmore();
			oMsgAdapter.setCustomLoadMoreView(CommonUtil.inflate(R.layout.refresh_listview_footer));
			urView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
				@Override
				public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
					isLoadMore = true;
					getDate();
				}
			});
			
		} else {
			urView.disableLoadmore();// 去掉底部加载更多
		}
		flBase.removeAllViews();
		flBase.addView(view);
		// The batch-read request is sent after each successful non-empty first load.
		orderMsgBatchRead();
	}
	
	private void orderMsgBatchRead(){
		Http http = new Http(this);
		http.post(Wconstant.taskParentRead(),
				RequestUtil.orderMsgBatchRead("4"),
				new GsonHandler() {
					@Override
					public void onSuccess(Response response) {
						super.onSuccess(response);
						if (response != null && 1 == response.getResult()) {
							// Only a result of 1 sets RESULT_OK, which the launching screen
							// receives when this one finishes.
							setResult(RESULT_OK);
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] bytes, Throwable throwable) {
						super.onFailure(statusCode, headers, bytes, throwable);
					}
				});
	}
}
