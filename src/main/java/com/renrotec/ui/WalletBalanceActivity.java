/*
 * Shows the wallet balance and leads to the bill history or to recharging. Once views are injected
 * the bottom bar is pinned above the navigation bar. The balance is fetched again on every
 * onResume and written into tv_balance when the reply's result is 1. The next button checks a
 * stored pay-password flag and opens either the password setup screen or the recharge screen.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

@EActivity(R.layout.activity_wallet_balance)
public class WalletBalanceActivity extends com.easemob.chatuidemo.activity.BaseActivity {
    private static final int ANIM_DURATION_TOOLBAR = 300;

    @ViewById(R.id.toolbar)
    Toolbar bar;
    @ViewById
    TextView tv_balance;
    @ViewById
    LinearLayout rel_bottom;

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

        // The bottom bar is aligned to the parent's bottom with a bottom margin equal to the
        // navigation bar height, so it sits just above that bar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, CommonUtil.getNavBarHeight(this));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rel_bottom.setLayoutParams(params);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetching here rather than in init refreshes the balance each time the screen comes back
        // to the front, such as after returning from recharging.
        getBalance();
    }

    void getBalance() {
        final Http http = new Http(getApplicationContext());
        String url = Wconstant.getWalletBalance();
        String param = RequestUtil.myGrp(this);
        http.post(url, param, new GsonHandler() {
            @Override
            public void onSuccess(Response respData) {
                super.onSuccess(respData);
                if (respData.getResult() == 1) {
                    // The format_money string takes the currency sign and the balance; a result
                    // other than 1 leaves the old text in place.
                    String str = getResources().getString(R.string.format_money, "￥", respData.getData().getWalletbalance());
                    tv_balance.setText(str);
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                // Failures show a request-failed message after the base handling.
                showMsg("请求失败", WalletBalanceActivity.this);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setStatusBar(R.id.favor_status_bar);
        return true;
    }

    @Click({R.id.img_back, R.id.tv_history, R.id.btn_next})
    void btnClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_history:
                startActivity(new Intent(this, BillListActivity_.class));
                break;
            case R.id.btn_next:
                // haspaypwd is read from stored data with 0 as default; any value but 1, including
                // a missing flag, routes to SetPswProtectActivity with type 1 instead of
                // recharging.
                int haspaypwd = CommonUtil.getIntData(this, "haspaypwd", 0);
                if (haspaypwd != 1){
                    Intent intent = new Intent(this, SetPswProtectActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, WalletChargeActivity_.class));
                }

                break;
        }
    }
}
