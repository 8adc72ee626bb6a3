/*
 * Manages the classes a parent has posted: it loads the list from the server and shows it under a
 * parallax header, or shows an empty or error view. A tap on an item opens the completed detail
 * when the item has an order. Otherwise it opens the editable detail for a result. A long press on
 * an item without an order opens a dialog to edit or delete it. lists is shared with the adapter,
 * so in-place refreshes and deletions change the same list the adapter draws from. A RESULT_OK
 * return from the detail sets isRefresh before reloading.
 */
package com.renrotec.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.R;
import com.renrotec.adapter.DemandManagerAdapter;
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

/**
 * 家长的订单管理界面
 */
public class ParentDemandManagerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * lists is shared by reference with the adapter built in createLoadedView, so changes made to
     * it in place appear on notifyDataSetChanged.
     */
    UltimateRecyclerView urView;
    DemandManagerAdapter tutorAdapter;
    ArrayList<ReleaseCoaching> lists;
    Dialog dialog;
    /**
     * Index into lists of the long-pressed item, already shifted for the header row; it is set to
     * -1 after a successful delete.
     */
    private int selectPosition;
    /**
     * When true, the next successful load updates the existing list in place instead of rebuilding
     * the view.
     */
    boolean isRefresh;

    @Override
    public void initHeadView(View view) {
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText("课堂管理");
    }

    @Override
    public void getDate() {
        Http http = new Http(ParentDemandManagerActivity.this);
        http.post(Wconstant.myCourseList(),RequestUtil.myCourseList(ParentDemandManagerActivity.this, "2",null,System.currentTimeMillis()), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (response != null && 1 == response.getResult()) {
                    // A null data block is treated as an empty list.
                    if (response.getData() == null) {
                        flBase.removeAllViews();
                        flBase.addView(emptyView);
                    }else if (isRefresh) {
                        isRefresh = false;
                        lists.clear();
                        lists.addAll(response.getData().getList());
                        tutorAdapter.notifyDataSetChanged();
                    }else {
                        // First load: lists is replaced by the server list and a new view and
                        // adapter are built around it. Pull-to-refresh also comes here, because it
                        // calls getDate with isRefresh unset.
                        lists = response.getData().getList();
                        if (lists != null && lists.size() > 0) {
                            flBase.removeAllViews();
                            flBase.addView(createLoadedView(response.getHasnext()));
                        } else {
                            flBase.removeAllViews();
                            flBase.addView(emptyView);
                        }
                    }


                } else {
                    // Any result other than 1, or a null response, shows the error view.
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


    public View createLoadedView(int hasnext) {
        View homeTutorView = CommonUtil.inflate(R.layout.activity_home_tutor);
        urView = (UltimateRecyclerView)homeTutorView.findViewById(R.id.kebu_recycler_view);
        urView.setHasFixedSize(false);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        urView.setLayoutManager(linearLayoutManager);
        tutorAdapter = new DemandManagerAdapter(lists);
        urView.setAdapter(tutorAdapter);

        // A hasnext of 1 turns on load-more with a footer view; any other value turns it off.
        if (1 == hasnext) {
            urView.enableLoadmore();
            tutorAdapter.setCustomLoadMoreView(CommonUtil.inflate(R.layout.refresh_listview_footer));
        }else {
            urView.disableLoadmore();
        }
        View kewaibuxi_header = CommonUtil.inflate(R.layout.kewaibuxi_header);
       // The header takes adapter position 0, which is why the click handlers below subtract 1
       // from the position.
       urView.setParallaxHeader(kewaibuxi_header);
       urView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
           @Override
           public void onRefresh() {
               getDate();
           }
       });
        //设置加载更多监听
        urView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {

            }
        });
        kewaibuxi_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header opens search with type "2".
                Intent searchIntent = new Intent(ParentDemandManagerActivity.this, SearchActivity.class);
                searchIntent.putExtra("type", "2");
                startActivity(searchIntent);
            }
        });
        //添加子项item的点击监听
        tutorAdapter.setOnItemClickLitener(new DemandManagerAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Adapter position 1 is the first data row, giving lists index 0.
                DemandOrder order = lists.get(position -1).getOrder();
               // Items with an order open the completed detail without expecting a result. Items
               // without one open the detail with request code 200, whose return is handled in
               // onActivityResult.
               if (order != null){
                    Intent intent = new Intent(ParentDemandManagerActivity.this,DemandCompletedDetailActivity.class);
                    intent.putExtra("detail",lists.get(position -1));
                    intent.putExtra("order",order);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(ParentDemandManagerActivity.this,DemandDetailActivity.class);
                    intent.putExtra("detail",lists.get(position -1));
                    startActivityForResult(intent,200);
                }
            }
        });
        tutorAdapter.setOnItemLongClickLitener(new DemandManagerAdapter.OnItemLongClickLitener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // The position is stored for every long press, but the dialog opens only for items
                // without an order.
                selectPosition = position -1;
                if (lists.get(selectPosition).getOrder() == null) {
                    createDialogView();
                }
            }
        });
        return homeTutorView;
    }

    /**
     * Reuses the picture-select dialog layout: the gallery row becomes Edit and the capture row
     * Delete. All three rows report to this activity's onClick, and the width is set to 240 dp
     * converted to pixels.
     */
    private void createDialogView() {
        View selectView = LayoutInflater.from(this).inflate(R.layout.select_picture_dialog, null);
        TextView tvEdit = (TextView)selectView.findViewById(R.id.tv_from_gallery);
        tvEdit.setText("编辑");
        tvEdit.setOnClickListener(this);
        TextView tvDelete = (TextView)selectView.findViewById(R.id.tv_from_capture);
        tvDelete.setText("删除");
        tvDelete.setOnClickListener(this);
        selectView.findViewById(R.id.tv_select_picture_cancel).setOnClickListener(this);
        dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(selectView);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = CommonUtil.dip2px(240);
        dialog.getWindow().setAttributes(lp);
        dialog.show();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_from_gallery:
                Intent editIntent = new Intent(ParentDemandManagerActivity.this, ParentReleaseActivity.class);
                // Edit passes the item, its conditions and its image links. The paths list is sent
                // even when empty, if the item has no images.
                editIntent.putExtra("editClass",lists.get(selectPosition));
                editIntent.putExtra("Proposerconditions",lists.get(selectPosition).getProposerconditions());
                ArrayList<ImgItem> imgItems = lists.get(selectPosition).getImglist();
                ArrayList<String> paths = new ArrayList<String>();
                if (imgItems != null && imgItems.size() >0) {
                    for (ImgItem imgItem : imgItems){
                        paths.add(imgItem.getImgLink());
                    }
                }
                editIntent.putStringArrayListExtra("paths",paths);
                startActivity(editIntent);
                dialog.dismiss();
                break;
            case R.id.tv_from_capture:
                // The dialog stays open until the delete request answers; every branch of
                // deleteDemand closes it.
                deleteDemand();
                break;
            case R.id.tv_select_picture_cancel:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }


    public void deleteDemand() {
        Http http = new Http(ParentDemandManagerActivity.this);
        // The delete request uses the server id of the item at selectPosition.
        http.post(Wconstant.delete(),RequestUtil.delete(ParentDemandManagerActivity.this,lists.get(selectPosition).getId()),new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (response == null || response.getResult() != 1) {
                    showErrorMsg("删除失败");
                    dialog.dismiss();
                } else {
                    showErrorMsg("删除成功");
                    dialog.dismiss();
                    // The item is removed from the shared list before the adapter is told to
                    // redraw.
                    lists.remove(selectPosition);
                    selectPosition = -1;
                    tutorAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                showErrorMsg("删除失败,请检查网络");
                dialog.dismiss();
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the detail reloads the list in place.
        if (200 == requestCode && RESULT_OK == resultCode){
            // Setting the flag before getDate makes the load take the in-place path, which then
            // clears the flag.
            isRefresh = true;
            getDate();
        }
    }
}
