/*
 * Drives a password reset by phone number and SMS verification code. Requesting a code posts the
 * phone number with businesstype forgotPwd, and the outcome reaches the handler as a Message (arg1
 * 2, arg2 -1 for success or 0 for failure); a success starts a 120-second countdown driven by
 * TimeCloseRunnable ticks. The reset button validates the inputs, stores phone and password in
 * fields, and posts the code for checking; that result arrives as arg1 3, and a success calls
 * resetPassword, which reads those stored fields. Network callbacks write errorStr just before
 * sending a failure message, and the handler then shows it.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.easemob.chatuidemo.utils.CommonUtils;
import com.loopj.android.http.RequestParams;
import com.renrotec.R;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_reset_psw)
public class ResetPswActivity extends com.easemob.chatuidemo.activity.BaseActivity
{
    /**
     * Used both as the duration and as the start delay, so the toolbar finishes sliding in 600 ms
     * after the animation is started.
     */
    private static final int ANIM_DURATION_TOOLBAR = 300;
    @ViewById(R.id.toolbar)
    Toolbar bar;
    @ViewById(R.id.et_reset_psw)
    EditText et_psw;
    @ViewById(R.id.et_check_psw)
    EditText et_check_psw;
    @ViewById(R.id.et_verify)
    EditText et_code;
    @ViewById(R.id.et_phone)
    EditText et_phone;

    @ViewById(R.id.btn_reset)
    Button bt_reset;
    @ViewById(R.id.btn_get_verify)
    Button bt_get_verify;
    /**
     * Set by the code-request and code-check callbacks right before a failure message is sent; the
     * handler reads it when it handles that message.
     */
    private String errorStr;
    /**
     * checkPsw, psw and phone are captured when the reset button is clicked; resetPassword runs
     * later, after the server accepts the code, and posts these stored values.
     */
    private String checkPsw;
    private String psw;
    private String phone;
    /**
     * Holds the text of the most recent local error message passed to showMsg.
     */
    private String error;

    /**
     * Shifts the toolbar up by its own height plus the status bar height so it starts fully off
     * screen, then animates it back to 0. The version check keeps these View calls off platforms
     * below API 14.
     */
    @TargetApi(14)
    private void startIntroAnimation()
    {
        if (android.os.Build.VERSION.SDK_INT >= 14)
        {
            // For example, a 56 px toolbar and a 24 px status bar give 80, so the toolbar starts
            // at translationY -80.
            int actionbarSize = bar.getHeight() + CommonUtil.getStatusBarHeight(this);

            bar.setTranslationY(-actionbarSize);
            bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR)
                    .setStartDelay(ANIM_DURATION_TOOLBAR);
        }
    }

    @AfterViews
    void init()
    {
        // Runs after the annotated views are injected, so bar and the EditText fields are non-null
        // from here on.
        hideNavigation();
        setSupportActionBar(bar);
        getSupportActionBar().setTitle("");
        initDate();
    }

    /**
     * Pre-fills the phone field from the SIM's line number when one is reported; TextUtils.isEmpty
     * covers both null and "".
     */
    private void initDate()
    {
        //获取手机号
        TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        String tel = tm.getLine1Number();
        if (!TextUtils.isEmpty(tel) && tel.length() > 0)
        {
            // 只保留最后11位
            if (tel.length() > 11)
            {
                // Keeps only the trailing 11 characters; a 14-character value loses its first 3,
                // which matches the 11-character check used by the buttons.
                tel = tel.substring(tel.length() - 11, tel.length());
            }
            et_phone.setText(tel);
            // Places the cursor after the pre-filled number.
            et_phone.setSelection(tel.length());
        }
        // Measures the toolbar with unspecified size specs before the menu callback starts the
        // intro animation.
        bar.measure(0, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Used as the hook for the status bar and the intro animation; returning true without
        // inflating anything gives an empty options menu.
        setStatusBar(R.id.status_bar);
        startIntroAnimation();
        return true;
    }

    @Click( {R.id.img_back, R.id.btn_get_verify, R.id.btn_reset})
    void btnClick(View v)
    {
        switch (v.getId())
        {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_get_verify:
                sendCheckCode();
                break;
            case R.id.btn_reset:
                phone = et_phone.getText().toString().trim();
                psw = et_psw.getText().toString().trim();
                checkPsw = et_check_psw.getText().toString().trim();
                String codeNum = et_code.getText().toString().trim();
                // Checks run in order (phone exactly 11 characters, code exactly 6, password at
                // least 6, confirmation equal), and each failure marks its field and breaks, so
                // only the first problem is shown. Only a minimum password length is checked here.
                if (TextUtils.isEmpty(phone) || phone.length() != 11)
                {
                    et_phone.setError("你确定这是正确的手机号吗？");
                    break;
                }
                if (TextUtils.isEmpty(codeNum) || codeNum.length() != 6)
                {
                    et_code.setError("要输入6位数字验证码");
                    break;
                }
                if (psw.length() < 6)
                {
                    et_psw.setError("要设置6~18位的密码哦~");
                    break;
                }
                if (!psw.equals(checkPsw))
                {
                    et_check_psw.setError("纳尼？两次密码不一样");
                    break;
                }
                // The button stays disabled until a handler failure branch, the check's onFailure
                // or resetPassword re-enables it, which blocks repeat submissions while a check is
                // pending.
                bt_reset.setEnabled(false);
                bt_reset.setText("正在修改");
                checkSecurityCode(phone, codeNum);
                break;
        }
    }

    /**
     * Sends the entered code as content for the forgotPwd business type. A server answer of 1
     * becomes event 3 / success, and anything else becomes event 3 / failure with the server's
     * desc. A transport failure skips the handler and restores the button directly.
     */
    private void checkSecurityCode(String mobile, String content)
    {
        Http http = new Http(this);
        RequestParams params = new RequestParams();
        params.add("mobile", mobile);
        params.add("businesstype", "forgotPwd");
        params.add("content", content);
        http.post(Wconstant.checkSecurityCode(), params, new GsonHandler()
        {
            @Override
            public void onSuccess(Response response)
            {
                super.onSuccess(response);
                Message msg = Message.obtain();
                if (response.getResult() == 1)
                {
                    msg.arg1 = 3;
                    msg.arg2 = -1;
                }
                else
                {
                    msg.arg1 = 3;
                    msg.arg2 = 0;
                    errorStr = response.getDesc();
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable)
            {
                super.onFailure(statusCode, headers, bytes, throwable);
                showMsg("连接服务失败，请稍后重试", ResetPswActivity.this);
                bt_reset.setEnabled(true);
                bt_reset.setText("确定");
            }
        });
    }

    /**
     * Validates the phone field before requesting a code: an empty or non-11-character number only
     * marks the field, and no connection shows a message; only a valid number with a network
     * connection reaches getSecurityCode.
     */
    private void sendCheckCode()
    {
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone))
        {
            et_phone.setError("要告诉我你的手机号呢");
        }
        else if (phone.length() != 11)
        {
            et_phone.setError("你确定这是正确的手机号吗？");
        }
        else if (!CommonUtils.isNetWorkConnected(this))
        {// 检测是否网络连接
            error = getString(R.string.network_isnot_available);
            showMsg(error, ResetPswActivity.this);
        }
        else
        {
            getSecurityCode(phone);
        }
    }

    /**
     * Posts the phone for a sign check; a result of 0 disables the code button, shows "sending"
     * and requests a code, while any other result shows the server's desc. A null response does
     * nothing.
     */
    private void checkLoginSign(final String phone)
    {
        Http http = new Http(this);
        http.post(Wconstant.checkLoginSign(), RequestUtil.checkLoginSign(phone), new GsonHandler()
        {
            @Override
            public void onSuccess(Response response)
            {
                super.onSuccess(response);
                if (response != null)
                {
                    if (response.getResult() == 0)
                    {
                        bt_get_verify.setEnabled(false);
                        bt_get_verify.setText("正在发送");
                        getSecurityCode(phone);
                    }
                    else
                    {
                        showMsg(response.getDesc(), ResetPswActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable)
            {
                super.onFailure(statusCode, headers, bytes, throwable);
                showMsg(getResources().getString(R.string.connect_failuer_show), ResetPswActivity.this);
            }
        });
    }

    /**
     * Unlike checkSecurityCode, a transport failure here also goes through the handler (event 2,
     * failure) with errorStr set to the connection message, so the code button is restored in one
     * place.
     */
    private void getSecurityCode(String mobile)
    {
        Http http = new Http(this);
        RequestParams params = new RequestParams();
        params.add("mobile", mobile);
        params.add("businesstype", "forgotPwd");
        http.post(Wconstant.securityCode(), params, new GsonHandler()
        {
            @Override
            public void onSuccess(Response response)
            {
                super.onSuccess(response);

                Message msg = Message.obtain();
                if (response.getResult() == 1)
                {
                    msg.arg1 = 2;
                    msg.arg2 = -1;
                }
                else
                {
                    msg.arg1 = 2;
                    msg.arg2 = 0;
                    errorStr = response.getDesc();
                }
                handler.sendMessage(msg);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable)
            {
                super.onFailure(statusCode, headers, bytes, throwable);
                errorStr = getResources().getString(R.string.connect_failuer_show);
                Message msg = Message.obtain();
                msg.arg1 = 2;
                msg.arg2 = 0;
                handler.sendMessage(msg);
            }
        });
    }

    // arg1: 2 获取验证码, 3 提交验证码; arg2: -1 成功, 0 失败
    Handler handler = new Handler()
    {
        // Seconds left in the code countdown; set to 120 when a code is sent and decremented once
        // per tick.
        private int time;

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            int what = msg.what;
            Object obj = msg.obj;
            // Tick messages from TimeCloseRunnable have arg2 0, which would match the failure
            // branch, so what is checked first. Starting from time 120 the ticks show 120s, 119s,
            // … 1s, and the next tick sees 0 and re-enables the button, about 122 seconds after
            // the send succeeds.
            if (-100 == what)
            {// 只是设置倒数时间
                if (time == 0)
                {
                    // Drops any queued ticks so no further countdown updates arrive after the
                    // button is re-enabled.
                    removeCallbacksAndMessages(null);
                    bt_get_verify.setEnabled(true);
                    bt_get_verify.setText("重新发送");
                }
                else
                {
                    bt_get_verify.setText((time--) + "s");
                    postDelayed(new TimeCloseRunnable(), 1000);
                }
            }
            else if (result == -1)
            {//成功执行
                // The server accepted the code, so the new password can now be submitted.
                if (event == 3)
                {
                    //提交验证码
                    resetPassword();
                }
                else if (event == 2)
                {//获取验证码
                    bt_get_verify.setEnabled(false);
                    bt_get_verify.setText("120s");
                    time = 120;
                    // Clears pending ticks before starting a new chain, so a second successful
                    // request restarts the countdown instead of running two chains together.
                    removeCallbacksAndMessages(null);
                    postDelayed(new TimeCloseRunnable(), 1000);
                }
            }
            else if (result == 0)
            {
                // For event 2 the code button is reset so the user can ask again; for event 3 the
                // server's description is shown on the code field and the reset button is
                // re-enabled.
                if (event == 2)
                {
                    showMsg(errorStr, ResetPswActivity.this);
                    bt_get_verify.setText("获取验证码");
                    bt_get_verify.setEnabled(true);
                }
                else if (event == 3)
                {
                    et_code.setError(errorStr);
                    bt_reset.setText("确定");
                    bt_reset.setEnabled(true);
                }
            }
        }

    };

    /**
     * Each run posts one what = -100 message; the handler reschedules it after 1000 ms while time
     * is above zero, forming the countdown chain.
     */
    private class TimeCloseRunnable implements Runnable
    {
        @Override
        public void run()
        {
            Message msg = Message.obtain();
            msg.what = -100;
            handler.sendMessage(msg);
        }
    }

    private void resetPassword()
    {
        // The network is checked again because this runs after the code-check round trip; on
        // failure the reset button is restored since no request is sent.
        if (!CommonUtils.isNetWorkConnected(this))
        {
            error = getString(R.string.network_isnot_available);
            showMsg(error, ResetPswActivity.this);
            bt_reset.setText("确定");
            bt_reset.setEnabled(true);
        }
        else
        {
            bt_reset.setEnabled(false);
            Http http = new Http(getApplicationContext());
            // Posts the phone and psw fields captured at the reset click.
            http.post(Wconstant.ResetPsw(), RequestUtil.resetPsw(phone, psw), new GsonHandler()
            {
                @Override
                public void onSuccess(Response response)
                {
                    super.onSuccess(response);
                    if (1 == response.getResult())
                    {
                        bt_reset.setText("yeah，密码修改成功");
                        toast("yeah，密码修改成功", ResetPswActivity.this);
                        bt_get_verify.setEnabled(true);
                        // Stops the countdown chain before finishing so no tick touches the code
                        // button afterwards.
                        handler.removeCallbacksAndMessages(null);
                        bt_get_verify.setText("获取验证码");
                        finish();
                    }
                    else
                    {
                        showMsg(response.getDesc(), ResetPswActivity.this);
                        bt_reset.setText("确认");
                        bt_reset.setEnabled(true);
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable)
                {
                    super.onFailure(statusCode, headers, bytes, throwable);
                    bt_reset.setText("确认");
                    bt_reset.setEnabled(true);
                    error = "连接服务器失败,请检查网络";
                    showMsg(error, ResetPswActivity.this);
                }
            });
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes pending ticks and result messages so the handler does not update views of a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }
}
