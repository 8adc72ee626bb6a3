/*
 * Shows a layout that closes at the first touch anywhere: init turns off swipe-back, and
 * dispatchTouchEvent finishes the activity before passing the event on.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.MotionEvent;

import com.renrotec.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_blurred)
public class BlurredActivity extends com.easemob.chatuidemo.activity.BaseActivity {

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @AfterViews
    void init(){
        setSwipeBackEnable(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        finish();
        return super.dispatchTouchEvent(ev);
    }
}
