package com.renrotec.ui;

import android.view.View;
import android.widget.TextView;

import com.renrotec.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Find people nearby (draft, for the build: the chat issue brings the radar).
 */
@EActivity(R.layout.title_bar)
public class RadarActivity extends com.easemob.chatuidemo.activity.BaseActivity {
    @ViewById
    TextView tv_title;
    @ViewById
    View img_plus;

    @AfterViews
    void init() {
        setStatusBar(R.id.status_bar);
        tv_title.setText("雷达");
        img_plus.setVisibility(View.GONE);
    }

    @Click(R.id.img_back)
    void back() {
        finish();
    }
}
