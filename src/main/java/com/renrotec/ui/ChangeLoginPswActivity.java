/*
 * One password form handles three modes, chosen by the intent int "type": 1 changes the login
 * password, 2 sets a payment password and 3 changes it. initHeadView stores type and sets the
 * title, and getDate swaps in a form whose labels match the mode. onClick validates the two fields
 * and then calls the request method for that mode. Each request shows its state on the action
 * button: 1 while sending, 100 on success, and -1 on failure, which returns to 0 after one second.
 * A successful payment-password request closes the earlier flow screens, while a successful
 * login-password change logs the user out and opens the login screen.
 */
package com.renrotec.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.LoginActivity;
import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.activity.SettingActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.renrotec.R;
import com.renrotec.bean.Response;
import com.renrotec.bean.UserBean;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import org.apache.http.Header;

public class ChangeLoginPswActivity extends BaseActivity implements View.OnClickListener {

    EditText etPsw;
    EditText etCheckPsw;
    ActionProcessButton btn;

    /**
     * The mode read from the intent, or -1 when the extra is missing. With any value other than 1
     * to 3, no title or labels are set and onClick sends no request.
     */
    int type;

    /**
     *
     * 根据intent中的type 确定 显示页面的 标题。
     * 1 => 修改登录密码
     * 2 => 设置支付密码
     * 3 => 修改支付密码
     */
    @Override
    public void initHeadView(View v) {
        TextView tv = (TextView) v.findViewById(R.id.tv_title);
        type = getIntent().getIntExtra("type", -1);
        switch (type){
            case 1:
                tv.setText("修改登录密码");
                break;
            case 2:
                tv.setText("设置支付密码");
                break;
            case 3:
                tv.setText("修改支付密码");
                break;
        }

    }

    /**
     * Replaces everything in flBase with the form, which also assigns the field and button
     * references that onClick uses.
     */
    @Override
    public void getDate() {
        flBase.removeAllViews();
        flBase.addView(createLoadedView());

    }


    /**
     * Reads type to pick the labels, so it depends on initHeadView having stored it. For an
     * unknown type the labels keep the layout's own text.
     */
    private View createLoadedView() {
        View view = CommonUtil.inflate(R.layout.activity_change_login_psw);
        TextView tvPsw = (TextView) view.findViewById(R.id.tv_password);
        TextView tvCheck = (TextView) view.findViewById(R.id.tv_check_password);
        switch (type){
            case 1:
                tvPsw.setText("新登录密码　");
                tvCheck.setText("确认登录密码");
                break;
            case 2:
                tvPsw.setText("输入支付密码");
                tvCheck.setText("确认支付密码");
                break;
            case 3:
                tvPsw.setText("新支付密码　");
                tvCheck.setText("确认支付密码");
                break;
        }
        etPsw = (EditText) view.findViewById(R.id.et_change_psw);
        etCheckPsw = (EditText) view.findViewById(R.id.et_verify_code);
        btn = (ActionProcessButton) view.findViewById(R.id.btn_next);
        btn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        //隐藏键盘
        hideKeyboard();
        // Both inputs are trimmed, so surrounding spaces are neither counted nor sent.
        String psw = etPsw.getText().toString().trim();
        String checkPsw = etCheckPsw.getText().toString().trim();
        // A password needs at least 6 characters after trimming: "abc12" is rejected, while "
        // abcdef " becomes "abcdef" and passes.
        if (TextUtils.isEmpty(psw) || !(psw.length() >= 6)) {//密码不正确
            showErrorMsg("请输入正确的密码格式");
            return;
        }
        if(!psw.equals(checkPsw)){//两次密码不一致
            showErrorMsg("两次输入的密码不一致");
            return;
        }
        // Progress 1 puts the button into its working state until one of the callbacks sets 100 or
        // -1.
        btn.setProgress(1);
        switch (type){
            case 1:
                btn.setText("正在修改登录密码");
                updatePwd(psw);
                break;
            case 2:
                btn.setText("正在设置支付密码");
                setPayPwd(psw);
                break;
            case 3:
                btn.setText("正在修改支付密码");
                updatePayPwd(psw);
                break;
        }
    }

    /**
     * Changes the payment password. On success it waits 500 ms with the button at 100, then closes
     * the protection screen and the code screen if their static instances are set, and finally
     * itself.
     */
    private void updatePayPwd(String psw) {
        Http http = new Http(this);
        http.post(Wconstant.updatePayPwd(), RequestUtil.updatePayPwd(psw), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);

                // A null response counts as a failure, and its error message falls back to the
                // connect-failure string.
                if (response!=null && response.getResult() == 1) {
                    btn.setProgress(100);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (ChangePswProtectctivity.activityInstance != null) {
                                ChangePswProtectctivity.activityInstance.finish();
                            }
                            if (ChangePswGetCodeActivity.activityInstance != null) {
                                ChangePswGetCodeActivity.activityInstance.finish();
                            }
                            finish();
                        }
                    }, 500);

                } else {
                    // -1 shows the error state, and after 1000 ms the button returns to 0 so the
                    // user can submit again.
                    btn.setProgress(-1);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            btn.setProgress(0);
                        }
                    }, 1000);
                    showErrorMsg(response != null ? response.getDesc()
                            : getResources().getString(R.string.connect_failuer_show));
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                btn.setProgress(-1);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        btn.setProgress(0);
                    }
                }, 1000);
                showErrorMsg(getResources().getString(R.string.connect_failuer_show));
            }
        });
    }

    /**
     * Sets the first payment password. It works like updatePayPwd but also caches "haspaypwd" as 1
     * on success and closes SetPswProtectActivity instead of the change-protection screen.
     */
    private void setPayPwd(String psw) {
        Http http = new Http(this);
        http.post(Wconstant.setPayPwd(), RequestUtil.setPayPwd(psw), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // dismissDialog is called only on the response path here; the failure callback
                // does not call it.
                dismissDialog();
                if (response != null && response.getResult() == 1) {
                    // Saves locally that a payment password now exists, before the screens close.
                    CommonUtil.cacheIntData(ChangeLoginPswActivity.this, "haspaypwd", 1);
                    btn.setProgress(100);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (SetPswProtectActivity.activityInstance != null) {
                                SetPswProtectActivity.activityInstance.finish();
                            }
                            if (ChangePswGetCodeActivity.activityInstance != null) {
                                ChangePswGetCodeActivity.activityInstance.finish();
                            }
                            finish();
                        }
                    }, 500);

                } else {
                    btn.setProgress(-1);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            btn.setProgress(0);
                        }
                    }, 1000);
                    showErrorMsg(response != null ? response.getDesc()
                            : getResources().getString(R.string.connect_failuer_show));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                btn.setProgress(-1);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        btn.setProgress(0);
                    }
                }, 1000);
                showErrorMsg(getResources().getString(R.string.connect_failuer_show));
            }
        });
    }

    /**
     * Changes the login password. Success sets the button to 100 and goes straight to logout, with
     * no delayed close; failures reset the button the same way as the other requests.
     */
    public void updatePwd(String password) {
        Http http = new Http(this);
        http.post(Wconstant.updatePwd(), RequestUtil.updatePwd(password), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (response!=null && response.getResult() == 1) {
                    btn.setProgress(100);
                    logout();
                } else {
                    btn.setProgress(-1);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            btn.setProgress(0);
                        }
                    }, 1000);
                    showErrorMsg(response != null ? response.getDesc()
                            : getResources().getString(R.string.connect_failuer_show));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                btn.setProgress(-1);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        btn.setProgress(0);
                    }
                }, 1000);
                showErrorMsg(getResources().getString(R.string.connect_failuer_show));
            }
        });
    }
    /**
     * Logs out after a login password change. It shows a dialog the user cannot dismiss by tapping
     * outside it, removes the stored user row, then signs out of the chat client. Whether that
     * sign-out succeeds or fails, it then closes the open screens and opens the login screen.
     */
    void logout() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("密码已修改,请重新登录");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        //删除userBean数据
        try {
            // Opens the "RenroTec" database and deletes the UserBean row for the current user id.
            // A DbException is only printed, and the chat sign-out still runs.
            DbUtils db = DbUtils.create(this, "RenroTec");
            db.delete(UserBean.class, WhereBuilder.b("userid", "=", Wconstant.getUserid(CommonUtil.getContext())));
        } catch (DbException e) {
            e.printStackTrace();
        }
        DemoApplication.getInstance().logout(new EMCallBack() {
            @Override
            public void onSuccess() {
                // The UI work is posted with runOnUiThread, so dismissing the dialog and finishing
                // activities happen on the main thread whichever thread invokes the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                        // Each listed screen is finished through its static instance if one is
                        // set. The login screen then starts and this activity finishes, so none of
                        // those screens can be reached again with Back.
                        if (SettingActivity.activityInstance != null) {
                            SettingActivity.activityInstance.finish();
                        }
                        if (PasswordManagerActivity.activityInstance != null) {
                            PasswordManagerActivity.activityInstance.finish();
                        }
                        if (ChangePswGetCodeActivity.activityInstance != null) {
                            ChangePswGetCodeActivity.activityInstance.finish();
                        }
                        if (MainActivity.activityInstance != null) {
                            MainActivity.activityInstance.finish();
                        }
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        finish();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, final String message) {
                // The password is already changed and the user row removed, so the old session
                // cannot continue; finish the flow the same way as on success.
                onSuccess();
            }
        });
    }


}
