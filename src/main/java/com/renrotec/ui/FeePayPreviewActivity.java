/*
 * Shows the amount and payee account of a fee task and starts an Allinpay payment for it. init
 * fills the fields from the TaskItem passed as 'data'. Tapping send posts the task id to fetch
 * payment data, then hands the raw response string to APPayAssistEx.startPay. The SDK's result
 * comes back in onActivityResult, which parses the JSON under 'result'. On success it returns
 * RESULT_OK to the caller and closes.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.allinpay.appayassistex.APPayAssistEx;
import com.renrotec.R;
import com.renrotec.bean.TaskItem;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_fee_pay_preview)
public class FeePayPreviewActivity extends com.easemob.chatuidemo.activity.BaseActivity {

    private static final int ANIM_DURATION_TOOLBAR = 300;
    @ViewById(R.id.toolbar)
    Toolbar bar;

    TaskItem item;
    @ViewById
    TextView  tv_fee_type, tv_fee_trans, tv_fee, tv_acount_bank, tv_acount_name, tv_acount_num
            ;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void startIntroAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            int actionbarSize = bar.getHeight();
            bar.setTranslationY(-actionbarSize);
            bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @AfterViews
    void init() {
        hideNavigation();
        setStatusBar(R.id.status_bar);
        // The launching intent must carry a TaskItem under 'data', because the lines below
        // dereference it directly.
        item = (TaskItem) getIntent().getSerializableExtra("data");

        tv_fee_trans.setText( item.getRatetip());
        tv_fee_type.setText(item.getFeetype());
        // A non-empty shouldpay amount takes precedence over money. When shouldpay is null or
        // empty, money is shown instead.
        if(TextUtils.isEmpty(item.getShouldpay())){
            tv_fee.setText(item.getMoney() + "元");
        }
        else{
            tv_fee.setText(item.getShouldpay() + "元");
        }
        tv_acount_name.setText(item.getAccountname());
        tv_acount_num.setText(item.getAccountnum());
        tv_acount_bank.setText(item.getOpenbank());
    }

    @Click({R.id.img_back, R.id.tv_send})
    void btnClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_send:
                pay(item.getLimitid());
                break;
        }
    }


    /**
     * The progress dialog shown here stays open until onActivityResult dismisses it after the
     * payment SDK returns.
     */
    void pay(long limitid) {
        showProgressDialog(this);
        Http http = new Http(getApplicationContext());
        http.post(Wconstant.getPayData(), RequestUtil.taskSignin(getApplicationContext(), limitid), new GsonHandler() {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                String serverMode = "00";// 此参数为分配商户号账号的测试环境还是生产模式,
                APPayAssistEx.startPay(FeePayPreviewActivity.this, response.toString(),
                        serverMode);
                Log.i("tag", response.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every result, closing the dialog opened in pay.
        dismissDialog();
        // Only results for request code 1356 that carry an Intent are parsed. All others go
        // straight to the super call.
        if (1356 == requestCode && null != data) {
            String payRes = null;
            String payAmount = null;
            String payTime = null;
            String payOrderId = null;
            // getString throws when a key is missing, so that field and every field after it stay
            // null. A missing allinpay_pay_res leaves payRes null, and the failure branch runs.
            try {
                JSONObject resultJson = new JSONObject(data.getExtras().getString(
                        "result"));
                payRes = resultJson.getString("allinpay_pay_res");
                payAmount = resultJson.getString("payAmount");
                payTime = resultJson.getString("payTime");
                payOrderId = resultJson.getString("payOrderId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only the exact value 'allinpay_pay_success' counts as paid. Any other value, or a
            // parse error, shows the failure toast and keeps this screen open.
            if (payRes != null && payRes.equals("allinpay_pay_success")) {
                // 客户端支付成功，商户可显示结果页面
                toast("支付成功！", this);

                // FeeDetailActivity checks RESULT_OK before marking the item paid.
                setResult(RESULT_OK);

                finish();
            } else {
                toast("支付失败！", this);
            }

            // Logs all four parsed fields, including any that stayed null, for both outcomes.
            Log.d("payResult",
                    "payRes: " + payRes + "  payAmount: " + payAmount
                            + "  payTime: " + payTime + "  payOrderId: "
                            + payOrderId);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
