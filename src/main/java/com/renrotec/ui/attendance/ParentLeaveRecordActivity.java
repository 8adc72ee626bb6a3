/*
 * Lists the parent's leave requests with cursor paging and a header button that toggles an edit
 * mode. getDate fetches the first page, then createLoadedView builds the recycler and wires the
 * click and load-more listeners. loadMore appends pages in place. refreshDate reloads the first
 * page after the apply screen (code 1000) or the detail screen (code 1001) returns RESULT_OK. The
 * adapter is handed iparentleavelist, deleteList and editList by reference, so the code changes
 * these lists in place and then calls notifyDataSetChanged. isDelete decides whether tapping an
 * item opens its detail.
 */
package com.renrotec.ui.attendance;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.R;
import com.renrotec.adapter.ParentLeaveRecordAdapter;
import com.renrotec.bean.LeaveInfo;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.BaseActivity;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.DividerItemDecoration;

import java.util.ArrayList;

import org.apache.http.Header;

public class ParentLeaveRecordActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Comes from the header; the other buttons below come from the loaded layout.
     */
    Button btPlus;
    Button btDelete;

    ParentLeaveRecordAdapter lRAdapter;
    Button btLeave;
    CheckBox cbSelectAll;
    RelativeLayout rlSelectAll;

    /**
     * Created only in getDate's success handler; loadMore and refreshDate change it in place so
     * the adapter keeps seeing the same list.
     */
    ArrayList<LeaveInfo> iparentleavelist;

    //是否是删除状态
    boolean isDelete = false;

    /**
     * Last hasnext value from the server; 0 turns load-more off and any other value keeps it on.
     */
    int hasNext;

    UltimateRecyclerView mRecyclerView;
    ArrayList<String> deleteList;
    /**
     * Gains one true each time edit mode is entered and is emptied when it is left, so it is
     * non-empty exactly while editing.
     */
    ArrayList<Boolean> editList;

    @Override
    public void initHeadView(View headView) {
        ((TextView) headView.findViewById(R.id.tv_title)).setText("请假条");
        btPlus = (Button) headView.findViewById(R.id.bt_plus);
        btPlus.setText("编辑");
        // btDelete, btLeave, rlSelectAll and editList are only assigned in createLoadedView. Until
        // the list has loaded, this handler does nothing.
        btPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btDelete == null) {
                    return;
                }
                // Entering edit mode shows the delete button and select-all row and hides the
                // new-leave button.
                if (!isDelete) {
                    btDelete.setVisibility(View.VISIBLE);
                    btLeave.setVisibility(View.GONE);
                    btPlus.setText("完成");
                    rlSelectAll.setVisibility(View.VISIBLE);
                    editList.add(true);
                    isDelete = true;
                } else {
                    btLeave.setVisibility(View.VISIBLE);
                    btDelete.setVisibility(View.GONE);
                    rlSelectAll.setVisibility(View.GONE);
                    // Unchecks select-all so the next edit session starts with nothing selected,
                    // matching the cleared deleteList.
                    cbSelectAll.setChecked(false);
                    btPlus.setText("编辑");
                    isDelete = false;
                    deleteList.clear();
                    editList.clear();
                }

                // Redraws every row so the adapter picks up the mode change and the shared lists.
                lRAdapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    public void getDate() {
        Http http = new Http(this);
        // A null cursor asks for the first page; "20" is passed in the same way by all three list
        // requests.
        http.post(Wconstant.getParentLeaveList(), RequestUtil.getLeaveList(null, "20"), new GsonHandler() {

            @Override
            public void onSuccess(Response data) {
                super.onSuccess(data);
                if (data != null && data.getResult() == 1) {
                    iparentleavelist = data.getData().getLeavelist();
                    // A missing list becomes an empty one, so the size and addAll calls made later
                    // never see null.
                    if (iparentleavelist == null) {
                        iparentleavelist = new ArrayList<>();
                    }
                    hasNext = data.getHasnext();
                    flBase.removeAllViews();
                    flBase.addView(createLoadedView());
                } else {
                    // A null response or a result other than 1 shows the error view.
                    flBase.removeAllViews();
                    flBase.addView(errorView);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseString, Throwable arg3) {
                super.onFailure(statusCode, headers, responseString, arg3);
                flBase.removeAllViews();
                flBase.addView(errorView);
            }
        });

    }

    // 加载成功的view
    private View createLoadedView() {
        // New lists are made each time the view is built, and these exact instances go to the
        // adapter.
        deleteList = new ArrayList<>();
        editList = new ArrayList<>();
        View view = CommonUtil.inflate(R.layout.activity_leave_record);
        rlSelectAll = (RelativeLayout) view.findViewById(R.id.rl_select_all);
        cbSelectAll = (CheckBox) view.findViewById(R.id.cb_select);
        btLeave = (Button) view.findViewById(R.id.bt_leave);
        btDelete = (Button) view.findViewById(R.id.bt_delete);
        cbSelectAll.setOnCheckedChangeListener(this);
        btLeave.setOnClickListener(this);
        btDelete.setOnClickListener(this);

        mRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.leave_record_recycler_view);
        mRecyclerView.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, linearLayoutManager.getOrientation(), CommonUtil.dip2px(10), R.color.white_bg));
        lRAdapter = new ParentLeaveRecordAdapter(iparentleavelist, deleteList, editList);
        mRecyclerView.setAdapter(lRAdapter);

        lRAdapter.setCustomLoadMoreView(LayoutInflater.from(this)
                .inflate(R.layout.refresh_listview_footer, null));
        // The empty-state views live inside the recycler view, and their hint and icon are set
        // whether or not the list is empty.
        ImageView img = (ImageView) mRecyclerView.findViewById(R.id.img_icon);
        TextView txt = (TextView) mRecyclerView.findViewById(R.id.tv_hint);
        txt.setText(R.string.guide_leave_parent);
        img.setImageResource(R.mipmap.icon_empty_jiazhang);
        // With no items, only the empty state is shown, and neither an item click listener nor a
        // load-more listener is set; refreshDate adds both once data arrives.
        if (iparentleavelist == null || iparentleavelist.size() == 0) {
            mRecyclerView.findViewById(R.id.loading).setVisibility(View.GONE);
            mRecyclerView.findViewById(R.id.lin_err).setVisibility(View.GONE);
            mRecyclerView.findViewById(R.id.lin_empty).setVisibility(View.VISIBLE);
        } else {

            lRAdapter.setOnItemClickLitener(new ParentLeaveRecordAdapter.OnItemClickLitener() {
                @Override
                public void onClick(View v, int postion) {
                    // Taps are ignored in edit mode.
                    if (!isDelete) {
                        String leaveId = iparentleavelist.get(postion).getId();
                        // The item is marked read locally with "1" before the detail opens; the
                        // detail screen reports the read to the server itself.
                        iparentleavelist.get(postion).setIsread("1");
                        lRAdapter.notifyDataSetChanged();
                        Intent intent = new Intent(ParentLeaveRecordActivity.this, ParentLeaveDetailActivity.class)
                                .putExtra("leaveId", leaveId);
                        // Code 1001 lets onActivityResult reload the list after a cancel.
                        startActivityForResult(intent, 1001);
                    }
                }
            });

            mRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
                @Override
                public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                    ParentLeaveRecordActivity.this.loadMore();
                }
            });
            // hasNext from the first page decides whether scrolling to the end triggers loadMore.
            if (hasNext == 0) {
                mRecyclerView.disableLoadmore();
            } else {
                mRecyclerView.enableLoadmore();
            }
        }

        return view;
    }


    private void loadMore() {
        Http http = new Http(this);
        // Paging is by cursor: the id of the last loaded item is sent as limitid. This needs a
        // non-empty list; load-more is registered when the first page had items or a refresh
        // reports more pages.
        String limitid = iparentleavelist.get(iparentleavelist.size() - 1).getId();
        // Uses the same endpoint as the first page, with the last item's id as the cursor.
        http.post(Wconstant.getParentLeaveList(), RequestUtil.getLeaveList(limitid, "20"), new GsonHandler() {

            @Override
            public void onSuccess(Response data) {
                super.onSuccess(data);
                if (data != null && data.getResult() == 1) {
                    if (data.getData().getLeavelist() != null) {
                        // New items are appended to the shared list, so the existing positions
                        // stay valid.
                        iparentleavelist.addAll(data.getData().getLeavelist());
                    }
                    hasNext = data.getHasnext();
                    lRAdapter.notifyDataSetChanged();
                    // Only switches load-more off; it is switched back on only by refreshDate.
                    if (hasNext == 0) {
                        mRecyclerView.disableLoadmore();
                    }
                } else if (data != null) {
                    // The list is left as it was and the server's desc text is shown.
                    showErrorMsg(data.getDesc());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseString, Throwable arg3) {
                super.onFailure(statusCode, headers, responseString, arg3);
                showErrorMsg(getResources().getString(R.string.connect_failuer_show));
            }
        });

    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.bt_leave:
                intent = new Intent(this, ParentApplyLeaveActivity.class);
                // Code 1000 lets onActivityResult reload the list after a new request is
                // submitted.
                startActivityForResult(intent, 1000);
                break;


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other results, such as RESULT_CANCELED when the user backs out, leave the list as it is.
        if (resultCode == RESULT_OK && (requestCode == 1000 || requestCode == 1001)) {
            refreshDate();
        }
    }

    private void refreshDate() {
        Http http = new Http(this);
        http.post(Wconstant.getParentLeaveList(), RequestUtil.getLeaveList(null, "20"), new GsonHandler() {

            @Override
            public void onSuccess(Response data) {
                super.onSuccess(data);
                if (data != null && data.getResult() == 1) {
                    // Read before the clear below, which would otherwise always make it true.
                    boolean wasEmpty = iparentleavelist.isEmpty();
                    // Cleared and refilled rather than replaced, so the adapter's reference stays
                    // current.
                    iparentleavelist.clear();
                    if (data.getData().getLeavelist() != null) {
                        iparentleavelist.addAll(data.getData().getLeavelist());
                    }
                    lRAdapter.notifyDataSetChanged();
                    // The click listener is replaced when the list was empty before the refresh or
                    // the refreshed list holds exactly one item. Unlike the first listener, this
                    // one does not mark the item read.
                    if (wasEmpty || ParentLeaveRecordActivity.this.iparentleavelist.size() == 1) {
                        lRAdapter.setOnItemClickLitener(new ParentLeaveRecordAdapter.OnItemClickLitener() {
                            @Override
                            public void onClick(View v, int postion) {
                                if (isDelete == false) {
                                    String leaveId = iparentleavelist.get(postion).getId();
                                    Intent intent = new Intent(ParentLeaveRecordActivity.this, ParentLeaveDetailActivity.class)
                                            .putExtra("leaveId", leaveId);
                                    startActivityForResult(intent, 1001);
                                }
                            }
                        });
                    }
                    hasNext = data.getHasnext();
                    // A refresh that reports more pages re-enables load-more.
                    if (hasNext == 0) {
                        mRecyclerView.disableLoadmore();
                    } else {
                        // The listener is set again because the empty branch of createLoadedView
                        // never registered one.
                        mRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
                            @Override
                            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                                ParentLeaveRecordActivity.this.loadMore();
                            }
                        });
                        mRecyclerView.enableLoadmore();
                    }
                } else if (data != null) {
                    // The old items have already been kept, since the clear only runs on a result
                    // of 1, so only the message is shown.
                    showErrorMsg(data.getDesc());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseString, Throwable arg3) {
                super.onFailure(statusCode, headers, responseString, arg3);
                // The list keeps its previous items, and only the connection-failure text is
                // shown.
                showErrorMsg(getResources().getString(R.string.connect_failuer_show));
            }
        });

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
