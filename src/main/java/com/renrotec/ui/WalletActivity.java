/*
 * Wallet entry screen: it sets up the toolbar with an empty title, closes on the back button and
 * opens the balance screen when the money row is tapped.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.renrotec.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_wallet)
public class WalletActivity extends com.easemob.chatuidemo.activity.BaseActivity {
    private static final int ANIM_DURATION_TOOLBAR = 300;

    @ViewById(R.id.toolbar)
    Toolbar bar;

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
        // Status bar setup runs here, when the options menu is created; no menu items are added.
        setStatusBar(R.id.wallet_statusbar);
        return true;
    }

    @Click({R.id.img_back, R.id.tv_money})
    void btnClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_money:
                // The underscore class is the subclass AndroidAnnotations generates for an
                // @EActivity, where view injection and the init call happen, so it is the one to
                // start.
                intent = new Intent(this, WalletBalanceActivity_.class);
                startActivity(intent);
                break;
        }
    }

}
