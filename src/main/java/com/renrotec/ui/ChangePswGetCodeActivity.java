/*
 * Lets the user request an SMS verification code for the phone number stored under "loginsign" and
 * then submit it, with the intent's "type" extra (1, 2 or 3) choosing the title, the server
 * business type and the type passed on. Both network callbacks report through Message objects
 * posted to the handler field, which shows errors, runs a 120-second resend countdown and opens
 * ChangeLoginPswActivity after a code is accepted. getSecurityCode stores the server's desc in
 * errorStr before posting, so the handler can show it. The countdown keeps itself going by posting
 * a TimeCloseRunnable every second, and onDestroy removes any pending ticks.
 */
package com.renrotec.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;

import com.easemob.chatuidemo.utils.CommonUtils;
import com.loopj.android.http.RequestParams;
import com.renrotec.R;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.Wconstant;

import org.apache.http.Header;

public class ChangePswGetCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "loginsign" preference in createLoadedView and sent as "mobile" in both the
     * send and the check requests.
     */
    String phone;
    Button btnVerify;
    /**
     * Defaults to -1 when the extra is missing; any value other than 1, 2 or 3 matches no switch
     * here, so the title is not set and no request is sent.
     */
    int type;
    EditText etCode;
    /**
     * Written by the getSecurityCode callbacks just before they post, and read by the handler when
     * it reports a failed send.
     */
    private String errorStr;
    /**
     * Set in initHeadView and cleared in onDestroy, so it is non-null only while this screen
     * exists.
     */
    public static ChangePswGetCodeActivity activityInstance = null;
    EventHandler eh;

    @Override
    public void initHeadView(View v) {
        activityInstance = this;
        type = getIntent().getIntExtra("type", -1);
        switch (type) {
            case 1:
                ((TextView) v.findViewById(R.id.tv_title)).setText("修改登录密码");
                break;
            case 2:
                ((TextView) v.findViewById(R.id.tv_title)).setText("设置支付密码");
                break;
            case 3:
                ((TextView) v.findViewById(R.id.tv_title)).setText("修改支付密码");
                break;
        }
    }

    @Override
    public void getDate() {
        // Swaps the base container's content for the form; the form's views and the phone field
        // are only assigned here, and onClick relies on them.
        flBase.removeAllViews();
        flBase.addView(createLoadedView());
    }

    private View createLoadedView() {
        View view = CommonUtil.inflate(R.layout.activity_change_psw_get_code);
        TextView tvPhone = (TextView) view.findViewById(R.id.tv_user_phone);
        etCode = (EditText) view.findViewById(R.id.et_verify_code);
        phone = CommonUtil.getStringData(this, "loginsign", null);
        // Masks the middle of the number: "13812345678" becomes "138****5678", keeping the first
        // three and last four characters.
        tvPhone.setText(phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length()));
        btnVerify = (Button) view.findViewById(R.id.btn_get_verify);
        btnVerify.setOnClickListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_verify:
                if (!CommonUtils.isNetWorkConnected(this)) {
                    showErrorMsg(getResources().getString(R.string.network_isnot_available));
                } else {
                    // Disabled at once so repeated taps cannot start more requests; it is enabled
                    // again by the handler after a failed send or when the countdown reaches zero.
                    btnVerify.setEnabled(false);
                    btnVerify.setText("正在发送");
                    switch (type) {
                        case 1:
                            getSecurityCode(phone, "updatePwd");
                            break;
                        case 2:
                            getSecurityCode(phone, "setPayPwd");
                            break;
                        case 3:
                            getSecurityCode(phone, "updatePayPwd");
                            break;
                    }
                }
                break;
            case R.id.btn_next:

                String codeNum = etCode.getText().toString().trim();
                // Only requires at least six characters after trimming; digits are not checked.
                if (!TextUtils.isEmpty(codeNum) && codeNum.length() >= 6) {
                    hideKeyboard();
                    switch (type) {
                        case 1:
                            checkSecurityCode(phone, codeNum, "updatePwd");
                            break;
                        case 2:
                            checkSecurityCode(phone, codeNum, "setPayPwd");
                            break;
                        case 3:
                            checkSecurityCode(phone, codeNum, "updatePayPwd");
                            break;
                    }
                } else {
                    showErrorMsg("要输入6位数字验证码");
                }
                break;
        }
    }

    /**
     * 获取验证码
     *
     * @params mobile
     */
    private void getSecurityCode(final String mobile, final String businesstype) {
        Http http = new Http(this);
        RequestParams params = new RequestParams();
        params.add("mobile", mobile);
        params.add("businesstype", businesstype);
        http.post(Wconstant.securityCode(), params, new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // arg1 2 marks a send result; arg2 is -1 when the server returns result 1 and 0
                // for any other value.
                Message msg = Message.obtain();
                if (response.getResult() == 1) {
                    msg.arg1 = 2;
                    msg.arg2 = -1;
                } else {
                    msg.arg1 = 2;
                    msg.arg2 = 0;
                }
                // Set for success as well as failure, and before sendMessage, so the handler
                // always reads this response's desc.
                errorStr = response.getDesc();
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(statusCode, headers, bytes, throwable);
                // A transport failure takes the same arg2 0 path as a rejection, so the button is
                // enabled again with "重新发送".
                errorStr = getResources().getString(R.string.connect_failuer_show);
                Message msg = Message.obtain();
                msg.arg1 = 2;
                msg.arg2 = 0;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 验证码验证
     *
     * @params mobile, content, businesstype
     */
    private void checkSecurityCode(final String mobile, final String content, final String businesstype) {
        Http http = new Http(this);
        RequestParams params = new RequestParams();
        params.add("mobile", mobile);
        params.add("businesstype", businesstype);
        params.add("content", content);
        http.post(Wconstant.checkSecurityCode(), params, new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // Only an accepted code sets fields. On rejection the desc is shown here, and the
                // message still posted keeps arg1 and arg2 at 0 from Message.obtain, which matches
                // no branch in the handler.
                Message msg = Message.obtain();
                if (response.getResult() == 1) {
                    msg.arg1 = 3;
                    msg.arg2 = -1;
                } else {
                    showErrorMsg(response.getDesc());
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(statusCode, headers, bytes, throwable);
                // Reported directly; no message reaches the handler on this path.
                showErrorMsg("连接服务失败，请稍后重试");
            }
        });
    }

    // arg1: 2 = 获取验证码, 3 = 验证验证码; arg2: -1 = 成功, 0 = 失败; what -100 = 倒计时
    Handler handler = new Handler() {

        // Seconds left before resending is allowed; set to 120 after a successful send and lowered
        // by one on each tick.
        private int time;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            int what = msg.what;
            Object obj = msg.obj;
            // what -100 comes only from TimeCloseRunnable; all other messages carry a send or
            // check result in arg1 and arg2.
            if (-100 == what) {
                if (time == 0) {
                    // Clears any queued ticks so the countdown stops at zero and the button can be
                    // used again.
                    this.removeCallbacksAndMessages(null);
                    btnVerify.setEnabled(true);
                    btnVerify.setText("重新发送");
                } else {
                    // The post-decrement shows the value before lowering it. After a send the
                    // label is "120s" with time 120, the first tick shows "120s" again and leaves
                    // 119, and so on until the tick at 1 shows "1s". The next tick finds 0, so the
                    // button is enabled again after about 121 seconds.
                    btnVerify.setText((time--) + "s");
                    this.postDelayed(new TimeCloseRunnable(), 1000);
                }
            } else {
                if (result == -1) {
                    if (event == 3) {
                        Intent intent = new Intent(ChangePswGetCodeActivity.this, ChangeLoginPswActivity.class);
                        // Passes the same type on, so the next screen works on the same password
                        // kind; other values add no extra.
                        switch (type) {
                            case 1:
                                intent.putExtra("type", 1);
                                break;
                            case 2:
                                intent.putExtra("type", 2);
                                break;
                            case 3:
                                intent.putExtra("type", 3);
                                break;
                        }
                        startActivity(intent);

                    } else if (event == 2) {
                        btnVerify.setText("120s");
                        this.time = 120;
                        // Drops ticks left from an earlier countdown so two chains cannot run at
                        // the same time and count down twice as fast.
                        this.removeCallbacksAndMessages(null);
                        this.postDelayed(new TimeCloseRunnable(), 1000);
                    }
                } else if (result == 0) {
                    if (event == 2) {
                        showErrorMsg(errorStr);
                        btnVerify.setText("重新发送");
                        btnVerify.setEnabled(true);
                    } else if (event == 3) {
                        showErrorMsg(errorStr);
                    }
                }
            }
        }
    };

    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending countdown ticks from touching btnVerify after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        activityInstance = null;
    }

    /**
     * Each run posts one what -100 message; the handler decides whether to schedule the next.
     */
    private class TimeCloseRunnable implements Runnable {

        @Override
        public void run() {
            Message msg = Message.obtain();
            msg.what = -100;
            handler.sendMessage(msg);
        }
    }
}
