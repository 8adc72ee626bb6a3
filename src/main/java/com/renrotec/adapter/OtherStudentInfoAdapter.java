/*
 * Lists the students that can be joined to a class, plus one trailing row for creating new student
 * info, and checks the box of one selected row. The selected index is set at construction and
 * compared with each position when a row is bound.
 */
package com.renrotec.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrotec.R;
import com.renrotec.bean.StudentInfo;
import com.renrotec.util.CommonUtil;

import java.util.ArrayList;

/**
 * 选择加入班级 学生待选择列表
 *
 * @类名 :OtherStudentInfoAdapter.java
 */
public class OtherStudentInfoAdapter extends BaseAdapter {
    ArrayList<StudentInfo> joinclassstudentlist;
    /**
     * Index of the checked row: 0 to size-1 picks a student, size picks the create row, and any
     * other value checks nothing.
     */
    int selectPosition;// 选中的位置

    /**
     * @param selectPosition         默认选中的学生
     * @param joinclassstudentlisttemp 待绑定学生列表
     */
    public OtherStudentInfoAdapter(int selectPosition, ArrayList<StudentInfo> joinclassstudentlisttemp) {
        this.selectPosition = selectPosition;

        this.joinclassstudentlist = joinclassstudentlisttemp;

        System.out.println("selectPosition:" + this.selectPosition);

    }



    @Override
    public int getCount() {
        // One row more than there are students, for the create option; the list must be non-null.
        return joinclassstudentlist.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every row; the student for a position comes from the list given to the
        // constructor.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 最后一行是“新建学生信息”，没有对应的学生
        final StudentInfo studentInfo = position < joinclassstudentlist.size()
                ? joinclassstudentlist.get(position) : null;

        System.out.println("刷新:" + selectPosition);

        ViewHolder vHolder;
        // Inflates and caches the three views only for a fresh row; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            convertView = CommonUtil.inflate(R.layout.other_student_info_item);
            vHolder = new ViewHolder();

            vHolder.cb = (CheckBox) convertView
                    .findViewById(R.id.cb_apply_mother);
            vHolder.iv = (ImageView) convertView
                    .findViewById(R.id.iv_mother_icon);
            vHolder.tvContent = (TextView) convertView
                    .findViewById(R.id.tv_name);

            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }

        if (position == joinclassstudentlist.size()) {
            vHolder.iv.setVisibility(View.GONE);
            vHolder.tvContent.setText("新建学生信息");
        } else {
            vHolder.iv.setVisibility(View.VISIBLE);
            vHolder.tvContent.setText("加入" + studentInfo.getStudentname() + ",考勤卡号："+ studentInfo.getAttendancecardnumber());
        }

        // Both branches set the checkbox so that a recycled row never keeps another row's check
        // state.
        if (selectPosition == position) {
            vHolder.cb.setChecked(true);
        } else {
            vHolder.cb.setChecked(false);
        }

        return convertView;
    }


    public static class ViewHolder {
        ImageView iv;
        TextView tvContent;
        CheckBox cb;
    }

}
