/*
 * Shows an about screen whose toolbar acts as the action bar, with an empty title and the app
 * version as text, and closes when the back image is tapped. AndroidAnnotations injects the views
 * before init runs.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.renrotec.R;
import com.renrotec.util.CommonUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_about)
public class AboutActivity extends com.easemob.chatuidemo.activity.BaseActivity {

    @ViewById(R.id.toolbar)
    Toolbar bar;
    @ViewById
    TextView tv_version;
    private static final int ANIM_DURATION_TOOLBAR = 300;

    /**
     * Moves the toolbar up by its own height so it is hidden, then slides it back to zero over 300
     * ms after a 300 ms delay. Below API 14 the toolbar does not move.
     */
    @TargetApi(14)
    private void startIntroAnimation() {
        if (Build.VERSION.SDK_INT >= 14) {
            int actionbarSize = bar.getHeight();
            bar.setTranslationY(-actionbarSize);

            bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR)
                    .setStartDelay(300);
        }
    }

    @AfterViews
    void init() {
        hideNavigation();
        setSupportActionBar(bar);
        getSupportActionBar().setTitle("");
        tv_version.setText(CommonUtil.getVersionCode());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything gives an empty options menu.
        return true;
    }
    @Click(R.id.img_back)
    void btnClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
