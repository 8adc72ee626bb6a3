/*
 * Lists users linked to the current user by one relation, chosen by the 'type' extra. initHeadView
 * stores the type and sets the title. getDate posts the type to the attention-list endpoint, then
 * swaps flBase to the empty, error or list view according to the response. Tapping a row opens
 * that user's detail screen, and a RESULT_OK from that screen reloads the list.
 */
package com.renrotec.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.R;
import com.renrotec.adapter.FocusAdapter;
import com.renrotec.bean.FocusInfo;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.DividerItemDecoration;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 1：关注我的人   0:我关注的人  2.谁看过我
 *
 */
public class FocusActivity extends BaseActivity {
    UltimateRecyclerView mRecyclerView;

    ArrayList<FocusInfo> userList;
    String type;

    @Override
    public void initHeadView(View headView) {
        // type must be present, because switching on a null String throws. Values other than '0',
        // '1' and '2' leave the title unchanged. getDate and the adapter both read this stored
        // value.
        type = getIntent().getStringExtra("type");
        switch (type) {
            case "0":
                ((TextView) headView.findViewById(R.id.tv_title)).setText("我关注的人");
                break;
            case "1":
                ((TextView) headView.findViewById(R.id.tv_title)).setText("关注我的人");
                break;
            case "2":
                ((TextView) headView.findViewById(R.id.tv_title)).setText("谁看过我");
                break;
        }
    }

    /**
     * Result 1 with a null or empty userlist shows emptyView. Any other result code, and any
     * transport failure, shows errorView.
     */
    @Override
    public void getDate() {  //mode：0:我关注的人   1：关注我的人  2.谁看过我
        Http http = new Http(this);
        http.post(Wconstant.attentionList(),
                RequestUtil.attentionList(type),
                new GsonHandler() {

                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);
                        if (1 == response.getResult()) {
                            // Kept in the field because the item click handler looks up positions
                            // in this list.
                            userList = response.getData().getUserlist();
                            if (userList == null || userList.size() == 0) {
                                flBase.removeAllViews();
                                flBase.addView(emptyView);
                            } else {
                                createLoadedView();
                            }
                        } else {
                            flBase.removeAllViews();
                            flBase.addView(errorView);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        flBase.removeAllViews();
                        flBase.addView(errorView);
                    }
                });
    }

    /**
     * Inflates a fresh layout on every call and replaces flBase's content. A reload after
     * returning from the detail screen therefore builds a new adapter over the new list.
     */
    private void createLoadedView() {
        View view = CommonUtil.inflate(R.layout.activity_focus);
        mRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        FocusAdapter focusAdapter = new FocusAdapter(userList, this, type);
        mRecyclerView.setAdapter(focusAdapter);
        // Rows are separated by a 1dp divider in the long_line colour.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, mLayoutManager.getOrientation(), CommonUtil.dip2px(1), R.color.long_line));
        focusAdapter.setOnItemClickLitener(new FocusAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Request code 999 ties this launch to the reload in onActivityResult.
                startActivityForResult(new Intent(FocusActivity.this, UserDetailActivity_.class).putExtra("userId", userList.get(position).getUserid()), 999);

            }
        });
        flBase.removeAllViews();
        flBase.addView(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the detail screen returns RESULT_OK for request 999.
        if (resultCode == RESULT_OK && requestCode == 999) {
            getDate();
        }
    }
}
