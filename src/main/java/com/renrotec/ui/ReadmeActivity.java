/*
 * Fixed agreement screen: once views are injected it sets up the status bar area and the title,
 * and the back image finishes the activity.
 */
package com.renrotec.ui;

import android.view.View;
import android.widget.TextView;

import com.renrotec.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The user agreement, opened from the registration form.
 */
@EActivity(R.layout.activity_readme)
public class ReadmeActivity extends com.easemob.chatuidemo.activity.BaseActivity {
    @ViewById TextView tv_title;

    @AfterViews
    void init() {
        setStatusBar(R.id.status_bar);
        tv_title.setText("用户协议");
    }

    @Click(R.id.img_back)
    void click(View v) {
        finish();
    }
}
