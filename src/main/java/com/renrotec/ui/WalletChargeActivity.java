/*
 * Takes a recharge amount and posts an order-number request for it, showing a progress dialog
 * until either callback runs.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.renrotec.R;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_wallet_charge)
public class WalletChargeActivity extends com.easemob.chatuidemo.activity.BaseActivity {
    private static final int ANIM_DURATION_TOOLBAR = 300;

    @ViewById(R.id.toolbar)
    Toolbar bar;

    //充值金额
    @ViewById
    EditText et_money;


    @TargetApi(14)
    private void startIntroAnimation() {
        if (Build.VERSION.SDK_INT >= 14) {
            int actionbarSize = bar.getHeight();
            bar.setTranslationY(-actionbarSize);
            bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);

        }
    }

    @AfterViews
    void init() {
        hideNavigation();
        setSupportActionBar(bar);
        getSupportActionBar().setTitle("");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Status bar setup happens when the options menu is created; no items are added.
        setStatusBar(R.id.favor_status_bar);
        return true;
    }

    @Click({R.id.img_back, R.id.btn_next})
    void btnClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_next:
                //充值
                if (et_money.getText().length() > 0) {
                    // Only an empty field is rejected; any other text is sent unparsed as the
                    // amount string.
                    String orderamount = et_money.getText().toString();
                    sendRequest(orderamount);
                } else {
                    // setError marks the field with a prompt to enter an amount, and no request is
                    // sent.
                    et_money.setError("请输入充值金额");
                }
                break;
        }
    }


    void sendRequest(String orderamount) {
        showProgressDialog(this);
        Http http = new Http(getApplicationContext());
        String url = Wconstant.getOrderNo();
        // Only the amount is set; the other three request arguments are passed as null.
        String param = RequestUtil.getOrderNo(getApplicationContext(), null, null, null, orderamount);
        http.post(url, param, new GsonHandler() {
            @Override
            public void onSuccess(Response respData) {
                super.onSuccess(respData);
                if (respData.getResult() == 1) {
                }
                // The dialog is dismissed whatever the result value.
                dismissDialog();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                // Failure dismisses the dialog and asks the user to try again later.
                dismissDialog();
                showMsg("请求失败，稍后重试", WalletChargeActivity.this);
            }
        });

    }


}
