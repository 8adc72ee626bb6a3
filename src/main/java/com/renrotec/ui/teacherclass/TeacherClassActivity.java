/*
 * Shows the signed-in teacher's classes, fetched from the server in two groups: classes they head
 * and classes they only teach in. getDate fills the shared classList, and createLoadedView then
 * rebuilds the whole content view with a fresh adapter. Tapping a row opens its detail screen, and
 * long-pressing a row confirms leaving or dismissing that class. An OK result from either screen
 * started with request code 200 sets isRefresh and reloads the list. Successful quits and
 * dismissals instead edit classList in place and recompute the group header flags.
 */
package com.renrotec.ui.teacherclass;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.R;
import com.renrotec.adapter.MineClassAdapter;
import com.renrotec.bean.Response;
import com.renrotec.bean.TeacherClassInfo;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.BaseActivity;
import com.renrotec.ui.InputICodeActivity;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.DividerItemDecoration;

import java.util.ArrayList;

import org.apache.http.Header;

public class TeacherClassActivity extends BaseActivity{
	/**
	 * Taken from the "userid" extra. It is sent with the list and quit requests and passed to the
	 * detail screen as "iteacherid".
	 */
	String iteacherid;
	ImageView img_plus,ivNewMsg;
	UltimateRecyclerView mRecyclerView;
	MineClassAdapter mAdapter;
	ArrayList<TeacherClassInfo> classList;
	/**
	 * True only while a reload from onActivityResult is pending. It makes the next successful load
	 * clear classList before appending, and it stops a failed reload from replacing the existing
	 * list with the error view.
	 */
	Boolean isRefresh = false;
    int clickPosition;
    Dialog dialog;

	@Override
	public void initHeadView(View v) {
		iteacherid = getIntent().getStringExtra("userid");
		((TextView)v.findViewById(R.id.tv_title)).setText("我的班级");
        img_plus = (ImageView) v.findViewById(R.id.img_plus);
        ivNewMsg = (ImageView) v.findViewById(R.id.iv_news_msg);
        img_plus.setImageResource(R.drawable.icon_msg_selector);
        // The header button opens the applications screen. Opening it resets the cached "newMsg"
        // flag to 0 and hides the badge, so the badge stays hidden on later loads until the flag
        // is cached as 1 again.
        img_plus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtil.cacheIntData(TeacherClassActivity.this,"newMsg",0);
                ivNewMsg.setVisibility(View.GONE);
            	startActivityForResult(new Intent(TeacherClassActivity.this,ApplyActivity.class),200);
            }
        });
		// Created once here and reused by every adapter built in createLoadedView, so list edits
		// must go through this same instance.
		classList=new ArrayList<TeacherClassInfo>();
	}


	@Override
	public void getDate() {
		Http http=new Http(this);
		http.post(Wconstant.getListNew(), RequestUtil.getClassList(iteacherid), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // Anything other than result 1, including a null response, goes to the error
                // branch below.
                if (response != null && response.getResult() == 1) {
                	ArrayList<TeacherClassInfo> temp1 = response.getData().getHeadteacherclass();
                	ArrayList<TeacherClassInfo> temp2 = response.getData().getNoheadteacherclass();
                    // The list is cleared only on a reload. The first load appends to the empty
                    // list created in initHeadView.
                    if(isRefresh){
                        isRefresh = false;
                        classList.clear();
                    }
                   	// The header button and new-message badge are only updated when the teacher
                   	// heads at least one class.
                   	if(temp1.size() > 0){
                       	img_plus.setVisibility(View.VISIBLE);
                       	// Flagging the first item of each group lets the adapter draw a section
                       	// header. With 2 headed and 3 other classes, items 0 and 2 become headers.
                       	temp1.get(0).setIS_HEADER(true);
                       	classList.addAll(temp1);
                    	int newMsg=CommonUtil.getIntData(TeacherClassActivity.this,"newMsg",0);
                        if(newMsg == 1){
                        	ivNewMsg.setVisibility(View.VISIBLE);
                        }else{
                        	ivNewMsg.setVisibility(View.GONE);
                        }
                   	}
                   	if(temp2.size() > 0){
                   		temp2.get(0).setIS_HEADER(true);
                   		classList.addAll(temp2);
                   	}
                    // The content is replaced even after a reload, so a new recycler view and
                    // adapter are built around the updated list.
                    flBase.removeAllViews();
                    flBase.addView(createLoadedView());
                }else{
                    // On the first load the error view replaces the content. On a failed reload
                    // the current list stays visible and only the flag is reset.
                    if(!isRefresh){
                        flBase.removeAllViews();
                        flBase.addView(errorView);
                    }else{
                        isRefresh = false;
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                if(!isRefresh){
                    flBase.removeAllViews();
                    flBase.addView(errorView);
                }else {
                    isRefresh = false;
                }
            }
        });
	}

	/**
	 * Inflates a new content view on each call and binds it to classList. The divider and the row
	 * listeners are attached only when the list has items.
	 */
	private View createLoadedView(){
		View view = CommonUtil.inflate(R.layout.activity_mine_class);
		view.findViewById(R.id.bt_join_class).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(TeacherClassActivity.this,InputICodeActivity.class);
				// Type "1" is passed to the invite-code screen. Unlike the other two screens, that
				// screen is started without a result, so returning from it does not reload the
				// list.
				intent.putExtra("type", "1");
				startActivity(intent);
			}
		});
		mRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.mine_class_recycler_view);
		mRecyclerView.setHasFixedSize(false);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		mAdapter = new MineClassAdapter(classList);
		mRecyclerView.setAdapter(mAdapter);
		// With no classes, the recycler's own empty view is shown and its loading and error views
		// are hidden.
		if(classList == null || classList.size() == 0){
			mRecyclerView.findViewById(R.id.loading).setVisibility(View.GONE);
			mRecyclerView.findViewById(R.id.lin_err).setVisibility(View.GONE);
			mRecyclerView.findViewById(R.id.lin_empty).setVisibility(View.VISIBLE);
		}else {
			mRecyclerView.addItemDecoration(new DividerItemDecoration( this, linearLayoutManager.getOrientation(), 1,R.color.long_line ));
	        mAdapter.setOnItemClickLitener(new MineClassAdapter.OnItemClickLitener() {
	            @Override
	            public void onClick(View view, int position) {
	            	TeacherClassInfo classInfo = classList.get(position);
	                clickPosition = position;
	                Intent intent = new Intent(TeacherClassActivity.this,TeacherClassDetailActivity.class);
	                // The detail screen only receives "is_headteacher" as true. For other classes
	                // the extra is absent rather than false.
	                if(classInfo.getIsheadteacher().equals("1")){
	            		intent.putExtra("is_headteacher", true);
	                }
	                intent.putExtra("iteacherid", iteacherid);
	                intent.putExtra("classid", classInfo.getClassid());
	                intent.putExtra("classname", classInfo.getName());
	                // Uses the same request code 200 as the applications screen, so an OK result
	                // from either one triggers the reload in onActivityResult.
	                startActivityForResult(intent,200);
	            }
	        });
	        // Non-head teachers may leave a class; head teachers dismiss it
	        mAdapter.setOnItemLongClickLitener(new MineClassAdapter.OnItemLongClickLitener() {
	            @Override
	            public void onLongClick(View view, int position) {
	            	TeacherClassInfo classInfo = classList.get(position);
	            	if(classInfo.getIsheadteacher().equals("0")){
	                    createDialog(classInfo);
	            	}else {
	            		deleteClassDialog(classInfo);
	                }
	            }
	        });
		}
		return view;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with another request code, or a cancelled result, leave the list untouched.
		if(requestCode == 200 && resultCode == RESULT_OK){
            isRefresh = true;
			getDate();
		}
	}
    private void createDialog(final TeacherClassInfo classInfo) {
        showDialog("", "退出班级后您将无法接收班级消息，是否退出班级？", TeacherClassActivity.this,new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialogs) {
            	super.onPositive(dialogs);
            	quiteClass(classInfo);
            	// The dialog is dismissed right after the request is posted, so the list update or
            	// error message arrives later from the request callback.
            	dismissDialog();
            }
        });
    }

	void deleteClassDialog(final TeacherClassInfo classInfo) {
		showDialog("", "解散班级后不可恢复，是否解散班级？", TeacherClassActivity.this,new MaterialDialog.ButtonCallback() {
			@Override
			public void onPositive(MaterialDialog dialogs) {
				super.onPositive(dialogs);
				deleteClass(classInfo);
				dismissDialog();
			}
		});
	}

    /**
     * Recomputes the section headers after a removal. A row is a header if it is first, or if its
     * head-teacher value differs from the row above it. For example, values 1,1,0,0 with the first
     * row removed give 1,0,0 with headers true,true,false.
     */
    private void markGroupHeaders() {
        for (int i = 0; i < classList.size(); i++) {
            TeacherClassInfo info = classList.get(i);
            info.setIS_HEADER(i == 0 || !info.getIsheadteacher().equals(classList.get(i - 1).getIsheadteacher()));
        }
    }

    /**
     * Quits the class on the server. On success, the "com.renrotec.class.refresh" broadcast is sent
     * and the row is removed locally without reloading.
     */
    private void quiteClass(final TeacherClassInfo classInfo) {
        Http http=new Http(this);
        http.post(Wconstant.iTeacherQuitClass(), RequestUtil.quitClass(iteacherid, classInfo.getClassid()), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (response != null && response.getResult() == 1) {
                	Intent intent = new Intent("com.renrotec.class.refresh");
                	sendBroadcast(intent);
                	classList.remove(classInfo);
                	// Headers must be recomputed before notifying the adapter, otherwise removing
                	// a group's first row would leave that group without a header.
                	markGroupHeaders();
                	mAdapter.notifyDataSetChanged();
                	// Once the last class is removed, the same empty state used in
                	// createLoadedView is shown inside the existing recycler view.
                	if(classList == null || classList.size() == 0){
            			mRecyclerView.findViewById(R.id.loading).setVisibility(View.GONE);
            			mRecyclerView.findViewById(R.id.lin_err).setVisibility(View.GONE);
            			mRecyclerView.findViewById(R.id.lin_empty).setVisibility(View.VISIBLE);
            		}
                }else {
                	// With a null response, the generic connection-failure string is shown instead
                	// of the server description.
                	showErrorMsg(response != null ? response.getDesc() : getResources().getString(R.string.connect_failuer_show));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                showErrorMsg(getResources().getString(R.string.connect_failuer_show));
            }
        });
    }
	/**
	 * Mirrors quiteClass, but the dismiss request carries only the class id and not the teacher
	 * id. On success it sends the same refresh broadcast and removes the row locally.
	 */
	private void deleteClass(final TeacherClassInfo classInfo) {
        Http http=new Http(this);
        http.post(Wconstant.dismissClass(), RequestUtil.dismissClass(classInfo.getClassid()), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (response != null && response.getResult() == 1) {
                	Intent intent = new Intent("com.renrotec.class.refresh");
                	sendBroadcast(intent);
                	// Removal relies on the same object reference taken from classList in the
                	// long-press handler, so the row is found even if another class has equal
                	// fields.
                	classList.remove(classInfo);
                	markGroupHeaders();
                	mAdapter.notifyDataSetChanged();
                	if(classList == null || classList.size() == 0){
            			mRecyclerView.findViewById(R.id.loading).setVisibility(View.GONE);
            			mRecyclerView.findViewById(R.id.lin_err).setVisibility(View.GONE);
            			mRecyclerView.findViewById(R.id.lin_empty).setVisibility(View.VISIBLE);
            		}
                }else {
                	showErrorMsg(response != null ? response.getDesc() : getResources().getString(R.string.connect_failuer_show));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                showErrorMsg(getResources().getString(R.string.connect_failuer_show));
            }
        });
	}
}
