/*
 * Screen bound through AndroidAnnotations that shows the mass-send title once views are injected
 * and closes when the back image is tapped.
 */
package com.renrotec.ui;

import android.widget.TextView;

import com.renrotec.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The administrator's mass-send (群发) screen that the teacher home opens.
 */
@EActivity(R.layout.activity_qunfa)
public class QunfaActivity extends com.easemob.chatuidemo.activity.BaseActivity {
    @ViewById
    TextView tv_title;

    @AfterViews
    void init() {
        tv_title.setText("群发");
    }

    /**
     * With no id given, the view id is taken from the method name, so this handles the view whose
     * id is img_back.
     */
    @Click
    void img_back() {
        finish();
    }
}
