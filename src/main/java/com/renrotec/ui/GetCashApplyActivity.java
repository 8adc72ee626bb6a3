/*
 * Confirms a withdrawal for the TaskItem passed under the data extra: it shows the amounts,
 * account, fee hint and arrival date, asks for the payment password in a dialog, then posts the
 * withdrawal. On a result of 1 a dialog appears, and either of its buttons closes the screen with
 * RESULT_OK, which makes GetCashActivity reset and reload its progress. Other results and request
 * failures show a message and keep the screen open for another try.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.renrotec.R;
import com.renrotec.bean.Response;
import com.renrotec.bean.TaskItem;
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

@EActivity(R.layout.activity_get_cash_apply)
public class GetCashApplyActivity extends BaseActivity {

    @ViewById(R.id.toolbar)
    Toolbar bar;
    private static final int ANIM_DURATION_TOOLBAR = 300;
    @ViewById
    TextView tv_total_money, tv_left_money, tv_acount_name, tv_acount_num, tv_acount_bank, tv_hint, tv_tel, tv_date;
    TaskItem item;
    EditText etPayPs;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void startIntroAnimation() {
        if (Build.VERSION.SDK_INT >= 14) {
            int actionbarSize = bar.getHeight();
            bar.setTranslationY(-actionbarSize);
            bar.animate().translationY(0).setDuration(300).setStartDelay(300);
        }
    }

    @AfterViews
    void init() {
        hideNavigation();
        setStatusBar(R.id.status_bar);
        // The caller must supply this extra; every label below reads from it, so a missing task
        // throws a NullPointerException.
        item = (TaskItem) getIntent().getSerializableExtra("data");
        tv_total_money.setText(item.getPaidfee());
        tv_left_money.setText(item.getWithdrawmoney());
        tv_acount_name.setText(item.getAccountname());
        tv_acount_num.setText(item.getAccountnum());
        tv_acount_bank.setText(item.getOpenbank());
        tv_hint.setText(item.getRatetip());
        tv_date.setText(item.getToaccounttime());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Click({R.id.img_back, R.id.tv_send})
    void btnClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_send:
                // The limit id, turned into a string, is sent as the source id, and the
                // withdrawable amount is sent as the money.
                enterPsw(item.getLimitid() + "", item.getWithdrawmoney());
                break;
            default:
                break;
        }
    }

    void enterPsw(final String sourceid, final String money) {
        View view = CommonUtil.inflate(R.layout.input_dialog);
        // Reuses a generic input dialog layout, taking over its text field for the password.
        final EditText etPayPsw = (EditText) view.findViewById(R.id.et_change_group_name);
        etPayPsw.setHint("请输入您的支付密码");
        // Both the transformation and the password input type are set so typed characters are
        // masked.
        etPayPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        etPayPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        showDialog(this, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                String payPsw = etPayPsw.getText().toString().trim();
                // An empty or all-blank password sends nothing, since the text is trimmed first.
                if (TextUtils.isEmpty(payPsw))
                    return;
                withDrawals(sourceid, payPsw, money);
            }
        }, view);
    }

    private void withDrawals(String sourceid, String paypassword, String money) {
        // With no network the request is skipped without any message.
        if (!CommonUtils.isNetWorkConnected(this)) {
            return;
        }
        Http http = new Http(this);
        // The request carries the source id, a fixed "1", the entered password and the amount.
        http.post(Wconstant.withdrawals(), RequestUtil.withdrawals(this, sourceid, "1", paypassword, money), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // Only a result of 1 counts as success; otherwise the server's desc text is
                // appended to the failure message.
                if (response.getResult() == 1) {
                    showDialog2("提现申请成功", "审核成功后，资金将在3个工作日内到账，请注意查收！", GetCashApplyActivity.this, new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            // Both buttons report RESULT_OK, so the caller refreshes however the
                            // dialog is closed.
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                } else {
                    showMsg("提现失败," + response.getDesc(), GetCashApplyActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                // A transport failure shows a generic message and dismisses the dialog.
                super.onFailure(statusCode, headers, responseBody, throwable);
                showMsg("提现失败", GetCashApplyActivity.this);
                dismissDialog();
            }
        });
    }
}
