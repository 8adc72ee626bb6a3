package com.renrotec.ui.teacherclass;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrotec.R;
import com.renrotec.bean.Friend;
import com.renrotec.bean.LeaveInfo;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.BaseActivity;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.Date;

import org.apache.http.Header;

public class TeacherLeaveDetailActivity extends BaseActivity implements View.OnClickListener {

    String id;
    String isheadteacher;
    LeaveInfo leaveInfo;

    ImageView ivChat;

    @Override
    public void initHeadView(View headView) {
        ((TextView)headView.findViewById(R.id.tv_title)).setText("请假条");
    }

    @Override
    public void getDate() {
        id = getIntent().getStringExtra("leaveId");
        isheadteacher = getIntent().getStringExtra("Isheadteacher");
        Http http = new Http(this);
        http.post(Wconstant.getTeacherLeaveInfo(), RequestUtil.getLeaveInfo(id), new GsonHandler(){
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (response!=null){
                    if (response.getResult()==1){
                        leaveInfo = response.getData().getLeaveinfo();
                        flBase.removeAllViews();
                        flBase.addView(createLoadedView());
                    }else {
                        flBase.removeAllViews();
                        flBase.addView(errorView);
                        showErrorMsg(response.getDesc());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
        msgRead("9","1",id);
    }
    void msgRead(String sourcetype,String roletype,String sourceid){
        Http http = new Http(this);
        http.post(Wconstant.msgRead(), RequestUtil.msgRead(this, sourcetype, roletype, sourceid), new GsonHandler());
    }


    private View createLoadedView(){
        View view = CommonUtil.inflate(R.layout.activity_teacher_leave_detail);
        SimpleDraweeView ivIcon = (SimpleDraweeView) view.findViewById(R.id.iv_leave_icon);

        SimpleDraweeView ivIcon2 = (SimpleDraweeView) view.findViewById(R.id.iv_leave_icon2);

        ImageView img_status = (ImageView) view.findViewById(R.id.img_status);


        TextView tvName = (TextView) view.findViewById(R.id.tv_leave_target);

        TextView tvName2 = (TextView) view.findViewById(R.id.tv_leave_target2);

        TextView tvStartMonth = (TextView) view.findViewById(R.id.tv_start_month);
        TextView tvStartDate = (TextView) view.findViewById(R.id.tv_start_date);
        TextView tvStartTime = (TextView) view.findViewById(R.id.tv_start_time);

        TextView tvEndMonth = (TextView) view.findViewById(R.id.tv_end_month);
        TextView tvEndDate = (TextView) view.findViewById(R.id.tv_end_date);
        TextView tvEndTime = (TextView) view.findViewById(R.id.tv_end_time);

        TextView tvLeaveContent = (TextView) view.findViewById(R.id.tv_leave_content);
        TextView tvReleaseName = (TextView) view.findViewById(R.id.tv_leave_release_name);

        TextView tvReleaseTime = (TextView) view.findViewById(R.id.tv_leave_release_time);
        TextView tvLeaveStatus = (TextView) view.findViewById(R.id.tv_leave_status);
        LinearLayout rlCX = (LinearLayout) view.findViewById(R.id.rl_chexiao);
        LinearLayout lin_status = (LinearLayout) view.findViewById(R.id.lin_status);
        TextView tv_type = (TextView) view.findViewById(R.id.tv_type);

        view.findViewById(R.id.rl_chat_parent).setOnClickListener(this);
        view.findViewById(R.id.bt_refuse).setOnClickListener(this);
        view.findViewById(R.id.bt_apply).setOnClickListener(this);
        ivChat = (ImageView) view.findViewById(R.id.iv_chat);

        ivIcon.setImageURI(Uri.parse(leaveInfo.getStudentheadurl()));
        ivIcon2.setImageURI(Uri.parse(leaveInfo.getHeadurl()));

        tvName.setText(leaveInfo.getLeaveusername());
        tvName2.setText(leaveInfo.getTeachername());

        Date start = new Date(Long.parseLong(leaveInfo.getLeavetimestart()));
        tvStartMonth.setText(CommonUtil.getChnMonth(start.getMonth()));
        tvStartDate.setText(start.getDate() + "");
        tvStartTime.setText(CommonUtil.getDateStr(leaveInfo.getLeavetimestart(),"HH:mm"));

        Date end = new Date(Long.parseLong(leaveInfo.getLeavetimeend()));
        tvEndMonth.setText(CommonUtil.getChnMonth(end.getMonth()));
        tvEndDate.setText(end.getDate() + "");
        tvEndTime.setText(CommonUtil.getDateStr(leaveInfo.getLeavetimeend(),"HH:mm"));

        tvLeaveContent.setText(leaveInfo.getLeavereason());

        tvReleaseName.setText("发布人：" + leaveInfo.getPublishername());
        tvReleaseTime.setText("发布于" + CommonUtil.getTime(Long.valueOf(leaveInfo.getPublishtime())));

        if(leaveInfo.getLeavetype().equals("0")){
            tv_type.setText("事假");
        }else if(leaveInfo.getLeavetype().equals("1")){
            tv_type.setText("病假");
        }else{
            tv_type.setText("其他");
        }
        switch (leaveInfo.getStatus()){
            case "0":
                img_status.setImageResource(R.mipmap.icon_face_fail);
                tvLeaveStatus.setText("家长已撤销");
                rlCX.setVisibility(View.GONE);
                break;
            case "1":
                tvLeaveStatus.setVisibility(View.INVISIBLE);
                rlCX.setVisibility(View.VISIBLE);
                lin_status.setVisibility(View.GONE);

                break;
            case "2":
                img_status.setImageResource(R.mipmap.icon_face_succ);
                tvLeaveStatus.setText("班主任已批准");
                rlCX.setVisibility(View.GONE);
                break;
            case "3":
                img_status.setImageResource(R.mipmap.icon_face_fail);
                tvLeaveStatus.setText("班主任已拒绝");
                rlCX.setVisibility(View.GONE);
                break;
        }


        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_apply:
                approve("2");
                break;
            case R.id.rl_chat_parent:
                ivChat.setPressed(true);

                Friend friend = new Friend();
                friend.setLoginsign(leaveInfo.getParentloginsign());
                friend.setNickname(leaveInfo.getParentusername());
                friend.setHeader(leaveInfo.getParentheadurl());
                Intent intent = new Intent(TeacherLeaveDetailActivity.this, ChatActivity.class);
                intent.putExtra("userId", friend);
                intent.putExtra("chatType", 1);
                startActivity(intent);
                break;
            case R.id.bt_refuse:
                approve("3");
                break;
        }
    }


    private void approve(String approveStatus){
        Http http = new Http(this);
        http.post(Wconstant.teacherApprove(), RequestUtil.teacherApprove(id, approveStatus), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if(response != null){
                    if(response.getResult() == 1){
                        setResult(RESULT_OK);
                        finish();
                    }else {
                        showErrorMsg(response.getDesc());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                showErrorMsg(getResources().getString(R.string.connect_failuer_show));
            }
        });
    }
}
