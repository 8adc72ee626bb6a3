/*
 * Loads the teacher's class-join applications with a POST and shows them in a recycler list, or
 * shows the error view when the result is not 1 or the request fails. The first successful load
 * makes the response list the backing list and builds a new list view and adapter around it. Later
 * loads, flagged by isRefresh, refill that same list in place and notify the adapter, so the
 * existing view is kept. Tapping a pending application opens a teacher or parent review screen
 * with request code 200, and that screen's result starts the refresh path.
 */
package com.renrotec.ui.teacherclass;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.R;
import com.renrotec.adapter.ApplyAdapter;
import com.renrotec.bean.ApplyInfo;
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

public class ApplyActivity extends BaseActivity {

    UltimateRecyclerView mRecyclerView;
    ArrayList<ApplyInfo> jcApplyList;
    ApplyAdapter aAdapter;
    /**
     * Set only in onActivityResult just before getDate runs; it picks in-place updating over
     * rebuilding the content, and is cleared once a refresh succeeds.
     */
    Boolean isRefresh=false;

    @Override
    public void initHeadView(View v) {
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText("申请消息");

    }

    @Override
    public void getDate() {
        Http http = new Http(this);
        http.post(Wconstant.applyClassList(), RequestUtil.getClassApplyList(), new GsonHandler(){
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (response!=null && response.getResult()==1){

                    // The refresh branch reuses the list and adapter created on the first load, so
                    // it depends on an earlier successful load having built them.
                    if (isRefresh){
                        isRefresh=false;
                        jcApplyList.clear();
                        jcApplyList.addAll(response.getData().getJoinclassapplylist());

                        aAdapter.notifyDataSetChanged();
                    }else{


                        // First load: the response list itself becomes the backing list, and all
                        // of flBase is replaced by a freshly built list view.
                        jcApplyList = response.getData().getJoinclassapplylist();
                        flBase.removeAllViews();
                        flBase.addView(createLoadedView());
                    }
                }else{
                    // A null response or any result other than 1 replaces the content with the
                    // shared error view.
                    flBase.removeAllViews();
                    flBase.addView(errorView);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                flBase.removeAllViews();
                flBase.addView(errorView);
            }
        });
    }

    /**
     * The adapter and the click handler both read jcApplyList, so the field must already hold the
     * response list before this runs.
     */
    private View createLoadedView(){
        View view = CommonUtil.inflate(R.layout.recycler_view);
        mRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(false);
        //use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(
                new DividerItemDecoration(this, mLayoutManager.getOrientation(), 1, R.color.long_line));

        aAdapter = new ApplyAdapter( jcApplyList,this);
        mRecyclerView.setAdapter(aAdapter);

        // With a null or empty list, only the empty state is shown (loading and error rows
        // hidden), and no click listener is attached.
        if (jcApplyList == null || jcApplyList.size() == 0) {
            mRecyclerView.findViewById(R.id.loading).setVisibility(View.GONE);
            mRecyclerView.findViewById(R.id.lin_err).setVisibility(View.GONE);
            mRecyclerView.findViewById(R.id.lin_empty).setVisibility(View.VISIBLE);

        }else{
            aAdapter.setOnItemClickLitener(new ApplyAdapter.OnItemClickLitener() {
                @Override
                public void onClick(View view, int position) {
                    // The position indexes jcApplyList, the same list the adapter displays.
                    ApplyInfo applyInfo = jcApplyList.get(position);
                    // Only status "2" reacts to a tap and other statuses are ignored; applytype
                    // "1" opens the teacher screen and any other value opens the parent screen.
                    if (applyInfo.getCheckstatus().equals("2")){
                        Intent intent;
                        if(applyInfo.getApplytype().equals("1")) {
                            //老师
                            intent= new Intent(ApplyActivity.this,TeacherApplyWaitForVerifyActivity.class);
                        }else{
                            //父母
                            intent= new Intent(ApplyActivity.this,ParentApplyWaitForVerifyActivity.class);
                        }
                        intent.putExtra("id",applyInfo.getId());
                        startActivityForResult(intent, 200);
                    }
                }
            });
        }
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Either RESULT_OK or 101 from the review screen reloads the list in refresh mode.
        if (requestCode==200 && (resultCode == RESULT_OK|| resultCode == 101)){

            isRefresh=true;
            getDate();
        }
        // Code 101 also reports RESULT_OK to this activity's own caller.
        if (requestCode==200 && resultCode==101){
            setResult(RESULT_OK);
        }
    }

}
