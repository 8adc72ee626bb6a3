/*
 * Shows a one-screen guide overlay with swipe-back turned off. Any touch finishes the activity,
 * and the event is then dispatched as usual.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.MotionEvent;

import com.renrotec.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_guide_select_child)
public class GuideSelectChildActivity extends com.easemob.chatuidemo.activity.BaseActivity {

    @AfterViews
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    void  init(){
        setSwipeBackEnable(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        finish();
        return super.dispatchTouchEvent(ev);
    }
}
