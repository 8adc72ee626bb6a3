/*
 * Shows a one-screen guide overlay that any touch dismisses. After the views are injected, init
 * turns off swipe-back, sets the status bar and hides navigation. When the "IS_TEACHER" extra is
 * true it swaps in the teacher text, hint image and icon; otherwise the layout's own content
 * stays.
 */
package com.renrotec.ui;

import android.view.Menu;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrotec.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_guide_home)
public class GuideParentActivity extends com.easemob.chatuidemo.activity.BaseActivity {

    @ViewById
    ImageView img_hint;
    @ViewById
    TextView tv_text;
    @ViewById
    ImageView img_icon;

    @AfterViews
    void  init(){
        setSwipeBackEnable(false);
        setStatusBar(R.id.favor_status_bar);
        hideNavigation();
        // A missing extra defaults to false, which keeps the non-teacher content.
        boolean IS_TEACHER = getIntent().getBooleanExtra("IS_TEACHER",false);
        if(IS_TEACHER){
            tv_text.setText("我的班级");
            img_hint.setImageResource(R.mipmap.icon_guide_teacher);
            img_icon.setImageResource(R.mipmap.icon_5);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Finishing first still lets the touch reach the views below.
        finish();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
