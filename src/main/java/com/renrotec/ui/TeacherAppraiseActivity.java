/*
 * Shows the comments passed in the intent as a "comment" parcelable list in a vertical
 * RecyclerView, or the base emptyView when that list is null or empty.
 */
package com.renrotec.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renrotec.R;
import com.renrotec.adapter.TeacherAppraiseAdapter;
import com.renrotec.bean.TeacherComment;
import com.renrotec.util.CommonUtil;

import java.util.ArrayList;

public class TeacherAppraiseActivity extends BaseActivity {
    @Override
    public void initHeadView(View v) {
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTitle.setText("我的评价");
    }

    @Override
    public void getDate() {
        ArrayList<TeacherComment> commentList =
                getIntent().getParcelableArrayListExtra("comment");
        // Clearing flBase first leaves exactly one of the two views inside it.
        flBase.removeAllViews();
        if (null == commentList || commentList.size() == 0) {
            flBase.addView(emptyView);
        } else {
            flBase.addView(createLoadedView(commentList));
        }
    }

    /**
     * Inflates the list layout and binds the comments through TeacherAppraiseAdapter;
     * setHasFixedSize tells RecyclerView that item changes don't resize the view itself.
     */
    private View createLoadedView(ArrayList<TeacherComment> commentList) {
        View view = CommonUtil.inflate(R.layout.activity_teacher_appraise);
        RecyclerView rcView = (RecyclerView) view.findViewById(R.id.rc_appraise);
        rcView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rcView.setLayoutManager(mLayoutManager);
        rcView.setAdapter(new TeacherAppraiseAdapter(commentList));
        return view;
    }
}
