/*
 * Shows one leave request whose id arrives in the "leaveId" intent extra, and lets its publisher
 * cancel it while it is pending. getDate posts a detail request and, at the same moment, a
 * read-marking request whose response is not handled. When the detail result is 1, the returned
 * LeaveInfo is stored and createLoadedView builds the screen from it. A successful cancel in
 * approve returns RESULT_OK and closes the screen, so ParentLeaveRecordActivity, which opened it
 * with request code 1001, reloads its list.
 */
package com.renrotec.ui.attendance;

import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrotec.R;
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

public class ParentLeaveDetailActivity extends BaseActivity implements View.OnClickListener {

    // 请假条id
    String id;


    // 请假条对象
    LeaveInfo leaveInfo;

    @Override
    public void initHeadView(View headView) {
        ((TextView) headView.findViewById(R.id.tv_title)).setText("请假条");
    }

    @Override
    public void getDate() {
        // The key matches the extra that ParentLeaveRecordActivity puts when an item is tapped.
        id = getIntent().getStringExtra("leaveId");
        Http http = new Http(this);
        http.post(Wconstant.iParentLeaveInfo(), RequestUtil.getLeaveInfo(id), new GsonHandler() {

            @Override
            public void onSuccess(Response data) {
                super.onSuccess(data);
                // A null response changes nothing, so whatever flBase already shows stays on
                // screen.
                if (data != null) {
                    if (data.getResult() == 1) {
                        leaveInfo = data.getData().getLeaveinfo();
                        // The old content is removed first so flBase holds only the newly built
                        // view.
                        flBase.removeAllViews();
                        flBase.addView(createLoadedView());
                    } else {
                        flBase.removeAllViews();
                        flBase.addView(errorView);
                        // On a non-1 result the server's desc text is shown on top of the error
                        // view.
                        showErrorMsg(data.getDesc());
                    }
                }
            }


            // Only the base handling runs on a network failure; unlike the list screen, no error
            // view is swapped in here.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseString, Throwable arg3) {
                super.onFailure(statusCode, headers, responseString, arg3);
            }
        });

        // Sent right after the detail post without waiting for it, so both requests are in flight
        // together; the two fixed codes go in as sourcetype and roletype.
        msgRead("9", "2", id);

    }


    void msgRead(String sourcetype, String roletype, String sourceid) {
        Http http = new Http(this);
        // A plain GsonHandler is used with nothing overridden, so this screen ignores the outcome.
        http.post(Wconstant.msgRead(), RequestUtil.msgRead(this, sourcetype, roletype, sourceid), new GsonHandler());
    }

    // 加载成功的view
    private View createLoadedView() {
        View view = CommonUtil.inflate(R.layout.activity_leave_detail);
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
        TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
        Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
        // The same cancel button as bt_cancel, looked up again; its clicks go to onClick.
        view.findViewById(R.id.bt_cancel).setOnClickListener(this);
        ivIcon.setImageURI(Uri.parse(leaveInfo.getStudentheadurl()));
        ivIcon2.setImageURI(Uri.parse(leaveInfo.getHeadurl()));
        tvName.setText(leaveInfo.getLeaveusername());
        tvName2.setText(leaveInfo.getTeachername());
        // leavetimestart holds epoch milliseconds as a string, and a non-numeric value makes
        // parseLong throw. getMonth is zero-based and getDate is the day of the month, both in the
        // device time zone, so a start on 5 March gives getMonth() 2 and the text "5".
        Date start = new Date(Long.parseLong(leaveInfo.getLeavetimestart()));
        tvStartMonth.setText(CommonUtil.getChnMonth(start.getMonth()));
        tvStartDate.setText(start.getDate() + "");
        tvStartTime.setText(CommonUtil.getDateStr(leaveInfo.getLeavetimestart(), "HH:mm"));
        Date end = new Date(Long.parseLong(leaveInfo.getLeavetimeend()));
        tvEndMonth.setText(CommonUtil.getChnMonth(end.getMonth()));
        tvEndDate.setText(end.getDate() + "");
        tvEndTime.setText(CommonUtil.getDateStr(leaveInfo.getLeavetimeend(), "HH:mm"));
        tvLeaveContent.setText(leaveInfo.getLeavereason());
        tvReleaseName.setText("发布人：" + leaveInfo.getPublishername());
        // publishtime is also epoch milliseconds in a string, parsed with Long.valueOf before
        // formatting.
        tvReleaseTime.setText("发布于" + CommonUtil.getTime(Long.valueOf(leaveInfo.getPublishtime())));
        // Only "0" and "1" have their own labels; every other leave type, including an empty one,
        // shows 其他.
        if (leaveInfo.getLeavetype().equals("0")) {
            tv_type.setText("事假");
        } else if (leaveInfo.getLeavetype().equals("1")) {
            tv_type.setText("病假");
        } else {
            tv_type.setText("其他");
        }
        // 状态 0：撤消 1:待审批,2:通过,3:拒绝”,
        switch (leaveInfo.getStatus()) {
            case "0":
                img_status.setImageResource(R.mipmap.icon_face_cancel);
                tvLeaveStatus.setText("已撤销");
                bt_cancel.setVisibility(View.GONE);
                break;
            case "1":
                img_status.setImageResource(R.mipmap.icon_face_wait);
                tvLeaveStatus.setText("班主任处理中");
                // A pending request can be cancelled only by its publisher, which the server marks
                // with ispublisher "1".
                if (leaveInfo.getIspublisher().equals("1")) {
                    bt_cancel.setVisibility(View.VISIBLE);
                } else {
                    bt_cancel.setVisibility(View.GONE);
                }
                break;
            case "2":
                img_status.setImageResource(R.mipmap.icon_face_succ);
                tvLeaveStatus.setText("班主任已批准");
                bt_cancel.setVisibility(View.GONE);
                break;
            case "3":
                img_status.setImageResource(R.mipmap.icon_face_fail);
                tvLeaveStatus.setText("班主任已拒绝");
                bt_cancel.setVisibility(View.GONE);
                break;
        }
        return view;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel:
                // "0" is the revoked code from the status list in createLoadedView.
                approve("0");
                break;
        }
    }

    private void approve(final String status) {
        Http http = new Http(this);
        // The cancel endpoint gets its body from teacherApprove, built from the stored id and the
        // given status.
        http.post(Wconstant.iParentLeaveCancel(), RequestUtil.teacherApprove(id, status), new GsonHandler() {

            @Override
            public void onSuccess(Response data) {
                super.onSuccess(data);
                if (data != null && data.getResult() == 1) {
                    // RESULT_OK is what ParentLeaveRecordActivity checks before it reloads its
                    // list.
                    setResult(RESULT_OK);
                    finish();
                } else if (data != null) {
                    // The screen stays open on a rejected cancel, so the user can retry.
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


}
