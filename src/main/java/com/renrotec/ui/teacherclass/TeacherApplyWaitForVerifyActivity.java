/*
 * Shows one pending join-class application and lets the teacher approve or refuse it. getDate
 * posts the "id" intent extra to the in-check info endpoint. On a result of 1 it keeps the
 * returned JoinClassInfo and replaces the flBase content with the inflated detail view; otherwise
 * flBase shows the empty or error view. The approve and refuse buttons post the id of that stored
 * JoinClassInfo, so they depend on getDate having succeeded first. Approval ends with RESULT_OK
 * and refusal with result code 101, so the two outcomes are told apart by the result code.
 */
package com.renrotec.ui.teacherclass;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrotec.R;
import com.renrotec.bean.Friend;
import com.renrotec.bean.JoinClassInfo;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.BaseActivity;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import org.apache.http.Header;

/**
 * 申请加班等待审核
 */
public class TeacherApplyWaitForVerifyActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Assigned only by a successful getDate response; createLoadedView and all three click actions
     * read it, so it must be non-null before the detail view exists.
     */
    JoinClassInfo joinClassInfo;

    @Override
    public void initHeadView(View headView) {
        TextView title = ((TextView) headView.findViewById(R.id.tv_title));
        title.setText("详细资料");
    }

    @Override
    public void getDate() {
        // The application id comes from the launching intent and is the only value used to build
        // the request.
        String id = getIntent().getStringExtra("id");
        Http http = new Http(this);
        http.post(Wconstant.getInCheckTeacherInfo(),
                RequestUtil.getInCheckInfo(id), new GsonHandler() {
                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);
                        // Only a result code of 1 counts as success; any other code swaps in the
                        // empty view and shows the server's description.
                        if (response != null && response.getResult() == 1) {
                            joinClassInfo = response.getData()
                                    .getJoinclassinfo();
                            // Clearing flBase before adding keeps just one state view (detail,
                            // empty or error) attached at a time.
                            flBase.removeAllViews();
                            flBase.addView(createLoadedView());
                        } else {
                            flBase.removeAllViews();
                            flBase.addView(emptyView);
                            showErrorMsg(response.getDesc());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody,
                                error);
                        // A transport failure shows the error view rather than the empty view used
                        // for a non-1 result.
                        flBase.removeAllViews();
                        flBase.addView(errorView);
                    }
                });

    }

    /**
     * create the loaded view
     */
    private View createLoadedView() {
        // Inflates a fresh detail layout and fills it from joinClassInfo, which is already set
        // because this is only called from the success branch.
        View view = CommonUtil.inflate(R.layout.activity_teacher_apply_wait_for_verify);
        SimpleDraweeView ivApplyHead = (SimpleDraweeView) view.findViewById(R.id.iv_apply_user_head);
        TextView tvApplyName = (TextView) view.findViewById(R.id.tv_apply_username);
        ImageView iv_user_sex = (ImageView) view.findViewById(R.id.iv_user_sex);
        TextView tvApplyClass = (TextView) view.findViewById(R.id.tv_apply_class);
        TextView tv_apply_status = (TextView) view.findViewById(R.id.tv_apply_status);
        // Both buttons route to this activity's onClick, which dispatches on the view id.
        view.findViewById(R.id.bt_apply_refuse).setOnClickListener(this);
        view.findViewById(R.id.bt_apply_ok).setOnClickListener(this);

        ivApplyHead.setImageURI(Uri.parse(joinClassInfo.getIcon()));
        tvApplyName.setText(joinClassInfo.getApplyname());
        // Only the exact string "0" disables the sex icon; any other value, including null, leaves
        // it enabled.
        if ("0".equals(joinClassInfo.getChildrensex())) {
            iv_user_sex.setEnabled(false);
        } else {
            iv_user_sex.setEnabled(true);
        }

        tvApplyClass.setText(joinClassInfo.getClassname());
        tv_apply_status.setText(joinClassInfo.getSubjectname());
        return view;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_apply_refuse:
            refuse();
            break;
        case R.id.bt_apply_ok:
            approve();
            break;
        // Opens a chat with the applicant, passing a Friend that carries only the applicant's
        // login sign and name under the "userId" extra.
        case R.id.iv_contact_apply:
             Intent intent = new Intent(this, ChatActivity.class);
             Friend f=new Friend();
             f.setLoginsign(joinClassInfo.getLoginsign());
             f.setNickname(joinClassInfo.getApplyname());
             intent.putExtra("userId", f);
             startActivity(intent);
            break;
        default:
            break;
        }

    }
    /**
     * 同意 加入班级申请
     */
    private void approve() {
        Http http = new Http(this);
        http.post(Wconstant.approve(), RequestUtil.approve(joinClassInfo.getId(), null), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (response!=null&&response.getResult()==1) {
                    showErrorMsg("操作成功");
                    // After a successful approval the message is shown first, then the activity
                    // waits 1000 ms before setting RESULT_OK and finishing.
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                                setResult(RESULT_OK);
                               finish();
                        }
                     }, 1000);
                }else {
                    showErrorMsg(response.getDesc());
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // A connection failure leaves the activity open with a generic message, so the
                // action can be tried again.
                showErrorMsg(getResources().getString(R.string.connect_failuer_show));
            }
        });
    }

    /**
     * 拒绝 加入班级申请
     */
    private void refuse() {
        Http http = new Http(this);
        http.post(Wconstant.refuse(), RequestUtil.refuse(joinClassInfo.getId()), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (response!=null&&response.getResult()==1) {
                    showErrorMsg("操作成功");
                    // Mirrors approve, but reports result code 101 instead of RESULT_OK.
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                                setResult(101);
                               finish();
                        }
                     }, 1000);
                }else {
                    showErrorMsg(response.getDesc());
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                showErrorMsg(getResources().getString(R.string.connect_failuer_show));
            }
        });
    }
}
