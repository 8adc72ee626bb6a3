/*
 * Runs the first registration screen, where the user enters a phone number, asks for an SMS code,
 * types the 6-digit code and then moves on to step two. The click handler checks the input first.
 * checkPhone asks the server about the number and, only on result 1, calls getSecurityCode. The
 * results of getSecurityCode and checkSecurityCode are sent as Messages to the handler, which
 * updates the views, runs a 120-second resend countdown through TimeCloseRunnable, and starts step
 * two with the phone number. The network callbacks and the handler share the fields errorStr and
 * user, so each callback sets errorStr before it sends its message.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dd.processbutton.iml.ActionProcessButton;
import com.easemob.chatuidemo.activity.LoginActivity;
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

@EActivity(R.layout.activity_register_step1)
public class RegisterStep1Activity extends com.easemob.chatuidemo.activity.BaseActivity {

    /**
     * Duration in milliseconds of the toolbar slide-in that startIntroAnimation runs.
     */
    private static final int ANIM_DURATION_TOOLBAR = 300;

    @ViewById(R.id.et_phone)
    EditText etPhone;
    @ViewById(R.id.et_verify)
    EditText etVerify;
    @ViewById(R.id.btn_get_verify)
    Button tv_send;
    @ViewById(R.id.btn_register)
    ActionProcessButton btnRegister;
    @ViewById(R.id.toolbar)
    Toolbar bar;

    // arg1: 2 = code requested, 3 = code submitted; arg2: -1 = success, 0 = error; what -100 = countdown tick
    Handler handler = new Handler() {
        // Seconds left on the resend countdown; a successful code request sets it to 120, and each
        // tick takes one off.
        private int time;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            int what = msg.what;
            Object obj = msg.obj;
            // Each countdown tick shows the current value, decrements it and posts the next tick
            // after one second. At zero it clears every pending message and turns the button back
            // on. Starting from 120, the first tick shows "120s" again and the tick where the
            // value is 1 shows "1s", so the button comes back about 121 seconds after the request.
            if (-100 == what) {
                if (time == 0) {
                    removeCallbacksAndMessages(null);
                    tv_send.setEnabled(true);
                    tv_send.setText("重新发送");
                } else {
                    tv_send.setText((time--) + "s");
                    postDelayed(new TimeCloseRunnable(), 1000);
                }
            } else if (result == -1) {
                // Event 3 is the code check; success ends this screen and hands the field user,
                // set by checkInput, to step two.
                if (event == 3) {
                    btnRegister.setEnabled(false);
                    btnRegister.setText("验证成功");
                    Intent intent = new Intent(RegisterStep1Activity.this, RegisterStep2Activity_.class);
                    intent.putExtra("phone", user);
                    startActivity(intent);
                    finish();

                } else if (event == 2) {
                    // Clearing pending messages before posting stops an earlier tick chain, so two
                    // countdowns never run at the same time.
                    time = 120;
                    tv_send.setEnabled(false);
                    tv_send.setText("120s");
                    removeCallbacksAndMessages(null);
                    postDelayed(new TimeCloseRunnable(), 1000);
                }
            } else if (result == 0) {
                // errorStr was written by the network callback just before it sent this message.
                if (event == 2) {
                    etPhone.setError(errorStr);
                    tv_send.setText("重新发送");
                    tv_send.setEnabled(true);
                } else if (event == 3) {
                    etVerify.setError(errorStr);
                    btnRegister.setProgress(0);
                    btnRegister.setText("下一步");
                    btnRegister.setEnabled(true);
                }
            }
        }
    };
    /**
     * Phone number taken by checkInput and read by the handler when it starts step two; the local
     * variable of the same name in btnClick does not update it.
     */
    String user;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void startIntroAnimation() {
        // Runs the ViewPropertyAnimator calls only on API 14 and later; on older devices the
        // toolbar just stays in place.
        if (Build.VERSION.SDK_INT >= 14) {
            // The offset is the toolbar height plus the status bar height, so the toolbar starts
            // fully above the visible area.
            int actionbarSize = bar.getHeight()
                    + CommonUtil.getStatusBarHeight(this);
            bar.setTranslationY(-actionbarSize);
            bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);
        }
    }

    @Click({R.id.img_back, R.id.btn_get_verify, R.id.btn_register})
    void btnClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                this.startActivity(new Intent(this, LoginActivity.class));
                this.finish();
                break;
            case R.id.btn_get_verify:
                // This local variable shadows the field user, so asking for a code leaves the
                // field unchanged.
                String user = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(user)) {
                    etPhone.setError("告诉我你的手机号吧");
                } else if (user.length() != 11) {
                    etPhone.setError("你确定这是正确的手机号吗？");
                } else if (!CommonUtils.isNetWorkConnected(this)) {
                    etPhone.setError("网络不可用");
                } else {
                    // The button stays off while requests are pending; the failure paths or the
                    // end of the countdown turn it back on.
                    checkPhone(user);
                    tv_send.setEnabled(false);
                    tv_send.setText("正在发送");
                }
                break;
            case R.id.btn_register:
                checkInput();
                break;
        }
    }

    /**
     * First step of a code request. A result of 1 goes on to getSecurityCode; any other result or
     * a network failure shows the error on the phone field here, without going through the
     * handler.
     */
    void checkPhone(final String mobile) {
        Http http = new Http(this);
        http.post(Wconstant.checkLoginSign(), RequestUtil.checkLoginSign(mobile), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (response.getResult() == 1) {
                    getSecurityCode(mobile);
                } else {
                    errorStr = response.getDesc();
                    etPhone.setError(errorStr);
                    tv_send.setText("重新发送");
                    tv_send.setEnabled(true);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                errorStr = getResources().getString(R.string.connect_failuer_show);
                etPhone.setError(errorStr);
                tv_send.setText("重新发送");
                tv_send.setEnabled(true);
            }
        });

    }

    /**
     * Requests the SMS code with businesstype "register" and reports the outcome to the handler as
     * event 2.
     */
    private void getSecurityCode(String mobile) {
        Http http = new Http(this);
        RequestParams params = new RequestParams();
        params.add("mobile", mobile);
        params.add("businesstype", "register");
        http.post(Wconstant.securityCode(), params, new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                Message msg = Message.obtain();
                if (response.getResult() == 1) {
                    msg.arg1 = 2;
                    msg.arg2 = -1;
                } else {
                    // errorStr must be set before sendMessage, because the handler reads it on the
                    // failure branch.
                    errorStr = response.getDesc();
                    msg.arg1 = 2;
                    msg.arg2 = 0;
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                errorStr = getResources().getString(R.string.connect_failuer_show);
                Message msg = Message.obtain();
                msg.arg1 = 2;
                msg.arg2 = 0;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Last error text from the server or the network, written by the callbacks and shown by the
     * handler on a failed event 2 or 3.
     */
    String errorStr;

    void checkInput() {
        // Not trimmed, unlike the check in btnClick, so leading or trailing spaces make the length
        // check fail.
        user = etPhone.getText().toString();
        if (user.length() != 11) {
            etPhone.setError("你确定这是正确的手机号吗？");
        } else {
            String code = etVerify.getText().toString().trim();
            // The code must be exactly 6 characters after trimming.
            if (code.length() != 6) {
                etVerify.setError("验证码错误");
            } else {
                checkSecurityCode(user, code);
                btnRegister.setEnabled(false);
                btnRegister.setText("验证中");
                // In ENDLESS mode a progress of 1 shows the looping busy indicator.
                btnRegister.setProgress(1);
            }
        }
    }

    /**
     * Checks the entered code. Result 1 sends event 3 as a success, which starts step two; any
     * other result sends event 3 as a failure together with errorStr.
     */
    private void checkSecurityCode(String mobile, String content) {
        Http http = new Http(this);
        RequestParams params = new RequestParams();
        params.add("mobile", mobile);
        params.add("businesstype", "register");
        params.add("content", content);
        http.post(Wconstant.checkSecurityCode(), params, new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                Message msg = Message.obtain();
                if (response.getResult() == 1) {
                    msg.arg1 = 3;
                    msg.arg2 = -1;
                } else {
                    msg.arg1 = 3;
                    msg.arg2 = 0;
                    errorStr = response.getDesc();
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // A network failure puts the button back in the same idle state that the handler's
                // event-3 failure branch uses.
                etVerify.setError(getResources().getString(R.string.connect_failuer_show));
                btnRegister.setProgress(0);
                btnRegister.setText("下一步");
                btnRegister.setEnabled(true);
            }
        });
    }

    @AfterViews
    void init() {
        hideNavigation();
        setSupportActionBar(bar);
        getSupportActionBar().setTitle("");
        // ENDLESS mode makes the progress animation loop instead of showing a percentage.
        btnRegister.setMode(ActionProcessButton.Mode.ENDLESS);
        setStatusBar(R.id.status_bar);
        initDate();
    }

    private void initDate() {
        // Fills the phone field in advance with the SIM line number when the telephony service
        // reports one.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String tel = tm.getLine1Number();//手机号
        if (!TextUtils.isEmpty(tel)) {
            // Only the last 11 characters are kept, which drops any leading prefix; for a
            // 14-character value, substring(3, 14) is used. Shorter values are kept as they are.
            if (tel.length() >= 11) {
                tel = tel.substring(tel.length() - 11, tel.length());
            }
            etPhone.setText(tel);
            etPhone.setSelection(tel.length());
        }
        bar.measure(0, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Starts the toolbar slide-in once the options menu is created; returning true lets the
        // menu show.
        startIntroAnimation();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On success the progress goes to 100 and the screen closes. On failure the progress goes to
     * -1, the error state, and after 2000 ms it returns to 0 with the button turned back on.
     */
    void setBtnState(boolean result) {
        if (result) {
            btnRegister.setProgress(100);
            finish();

        } else {
            btnRegister.setProgress(-1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    btnRegister.setProgress(0);
                    btnRegister.setEnabled(true);
                }
            }, 2000);
        }
    }

    /**
     * Posts the registration with the button busy. Result 1 clears the handler's pending messages
     * and calls setBtnState(true); any other result shows the server description and calls
     * setBtnState(false).
     */
    private void register(final String user, final String psw, final String nick) {
        btnRegister.setProgress(1);
        btnRegister.setEnabled(false);
        Http http = new Http(this);

        http.post(Wconstant.Register(), RequestUtil.register(user, psw, nick), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                int resultCode = response.getResult();
                if (resultCode == 1) {
                    handler.removeCallbacksAndMessages(null);
                    etVerify.setEnabled(true);
                    etVerify.setText("发送验证码");
                    btnRegister.setText("哈哈，注册成功啦~");
                    setBtnState(true);
                } else {
                    showMsg(response.getDesc(), RegisterStep1Activity.this);
                    setBtnState(false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                String errorMsg = null;
                // Shows the raw response body when the failure carries one, or else a general
                // failure text; both paths end in setBtnState(false).
                if (responseBody != null && responseBody.length > 0) {
                    errorMsg = new String(responseBody);
                }
                if (errorMsg != null)
                    showMsg(errorMsg, RegisterStep1Activity.this);
                else
                    showMsg("注册失败，请检查网络", RegisterStep1Activity.this);
                setBtnState(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown ticks so the handler does not touch views after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Each run sends one tick message; the handler decides whether to post another one or stop at
     * zero.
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
