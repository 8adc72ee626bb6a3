/*
 * Decides where app start goes. A first-open flag leads to the guide, a stored token leads to the
 * main screen, and otherwise the phone and password form is shown. A valid submit posts the
 * credentials with the device IMEI. On result 1, saveSession writes the returned profile to
 * preferences, the database and Wconstant, sets the push alias and starts a background chat login.
 * openMain then forwards any launch extras to MainActivity.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoApplication;
import com.lidroid.xutils.exception.DbException;
import com.renrotec.R;
import com.renrotec.bean.Data;
import com.renrotec.bean.Response;
import com.renrotec.bean.UserBean;
import com.renrotec.db.OOPClassService;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.GuideActivity;
import com.renrotec.ui.RegisterStep1Activity_;
import com.renrotec.ui.ResetPswActivity_;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.MD5;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import org.apache.http.Header;

import java.security.NoSuchAlgorithmException;

import cn.jpush.android.api.JPushInterface;

/**
 * The launcher: the guide on the first start, the main screen with a stored session, else the
 * login form.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    EditText etPhone, etPsw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag defaults to true, so with no stored value the guide opens. The return is needed
        // because finish() alone does not stop the rest of onCreate from running.
        if (CommonUtil.getBooleanData(this, Wconstant.CHECK_IS_FIRST_OPEN_APP, true)) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
            return;
        }
        // Any non-empty stored token counts as a session, with no server check here. The layout is
        // never inflated on this path, so etPhone and etPsw stay null.
        if (!TextUtils.isEmpty(Wconstant.getToken(this))) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_login);
        setStatusBar(R.id.status_bar);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPsw = (EditText) findViewById(R.id.et_psw);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget_psw).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Both fields are trimmed, so input of only spaces counts as empty. The phone is
                // checked first, so at most one field error is set per tap and no request is sent.
                String phone = etPhone.getText().toString().trim();
                String psw = etPsw.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    etPhone.setError("告诉我你的手机号吧");
                } else if (TextUtils.isEmpty(psw)) {
                    etPsw.setError("告诉我你的密码吧");
                } else {
                    login(phone, psw);
                }
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterStep1Activity_.class));
                // Register finishes this screen, while reset-password leaves it on the back stack.
                finish();
                break;
            case R.id.tv_forget_psw:
                startActivity(new Intent(this, ResetPswActivity_.class));
                break;
        }
    }

    private void login(final String phone, final String psw) {
        // Both callbacks below dismiss this dialog, so every request outcome closes it.
        showProgressDialog(this);
        new Http(this).post(Wconstant.Login(), RequestUtil.login(phone, psw, CommonUtil.getIMEI()), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                dismissDialog();
                // Only result 1 is a success. Any other value shows the server's desc text and
                // leaves the form filled in.
                if (response.getResult() == 1) {
                    saveSession(response.getData(), phone, psw);
                    openMain();
                } else {
                    showMsg(response.getDesc(), LoginActivity.this);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                dismissDialog();
                showMsg(getString(R.string.connect_failuer_show), LoginActivity.this);
            }
        });
    }

    private void saveSession(Data data, final String phone, String psw) {
        CommonUtil.cacheIntData(this, "haspaypwd", data.getHaspaypwd());
        CommonUtil.cacheIntData(this, "isparent", data.getIsparent());
        CommonUtil.cacheIntData(this, "isteacher", data.getIsteacher());
        CommonUtil.cacheStringData(this, "teachername", data.getTeachername());
        CommonUtil.cacheIntData(this, "viplevel", data.getVip().getViplevel());
        CommonUtil.cacheStringData(this, "loginsign", data.getLoginsign());
        CommonUtil.cacheStringData(this, "isheadteacher", data.getIsheadteacher());
        CommonUtil.cacheStringData(this, "isadmin", data.getIsadmin());
        // This must run before Wconstant.setUserid below, or the two ids would always match. When
        // the new id differs from the stored one, the cached "group" entry and the OOPClassService
        // store are cleared.
        if (!data.getUserid().equals(Wconstant.getUserid(this))) {
            CommonUtil.cacheStringData(this, "group", null);
            new OOPClassService(this).clear();
        }
        UserBean u = new UserBean();
        u.setUserid(data.getUserid());
        u.setNickname(data.getNickname());
        u.setHeadurl(data.getHeadurl());
        u.setToken(data.getToken());
        u.setLoginsign(data.getLoginsign());
        try {
            // A failed database write is only logged. The Wconstant values below are still set, so
            // the session goes on from memory.
            CommonUtil.getDbUtils().saveOrUpdate(u);
        } catch (DbException e) {
            e.printStackTrace();
        }
        Wconstant.setToken(u.getToken());
        Wconstant.setUserid(u.getUserid());
        Wconstant.setLoginsign(u.getLoginsign());
        Wconstant.setNickname(u.getNickname());
        JPushInterface.setAlias(this, u.getLoginsign(), null);
        // md5 starts as the plain password, so if MD5 is unavailable the chat login is tried with
        // the raw text.
        String md5 = psw;
        try {
            md5 = MD5.getMD5(psw);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        final String password = md5;
        // This call is asynchronous. openMain runs as soon as saveSession returns, without waiting
        // for it. Errors and progress are ignored, so a failed chat login leaves the app running
        // without conversations loaded.
        EMChatManager.getInstance().login(phone, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                DemoApplication.getInstance().setUserName(phone);
                DemoApplication.getInstance().setPassword(password);
                EMChatManager.getInstance().loadAllConversations();
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    private void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // Copying the extras passes a tapped push's payload through to MainActivity.openPush.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
