/*
 * Feeds a ListView with attendance records laid out as a timeline, one row per record showing a
 * zero-padded clock time and a status message. Rows reuse recycled views through a holder stored
 * in the view's tag. A record without a class name is phrased for the parent as normal or
 * abnormal, entering or leaving. A record with a class name shows that class and always an
 * abnormal message naming the student.
 */
package com.renrotec.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrotec.R;
import com.renrotec.bean.AttendanceRecord;
import com.renrotec.util.CommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttendanceAdapter extends BaseAdapter {
    /**
     * Shared with the caller by reference; nothing here copies or changes it.
     */
    List<AttendanceRecord> attendancerecordlist;

    public AttendanceAdapter(ArrayList<AttendanceRecord> attendancerecordList) {
        super();
        attendancerecordlist = attendancerecordList;
    }

    @Override
    public int getCount() {

        // A null list and an empty list both give zero rows.
        return attendancerecordlist != null && attendancerecordlist.size() > 0 ? attendancerecordlist.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Items and ids are not exposed; rows are bound straight from the list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttendanceHolder aHolder = null;
        // A new view is inflated and its children looked up only when there is nothing to recycle;
        // otherwise the holder saved in the tag is reused.
        if(convertView==null){
            convertView = CommonUtil.inflate(R.layout.memorandum_book_item);
            aHolder = new AttendanceHolder();
            aHolder.tvChildName = (TextView) convertView.findViewById(R.id.tv_name);
            aHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            aHolder.tv_hour = (TextView) convertView.findViewById(R.id.tv_hour);
            aHolder.tv_minute = (TextView) convertView.findViewById(R.id.tv_minute);
            aHolder.img_dot = (ImageView) convertView.findViewById(R.id.img_dot);
            aHolder.img_line_top = (ImageView) convertView.findViewById(R.id.img_line_top);
            aHolder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(aHolder);
        }else{
            aHolder = (AttendanceHolder) convertView.getTag();
        }
        // The line above the dot is hidden on the first row so the timeline starts at the first
        // entry; the else branch restores it on recycled views.
        if (position == 0) {
            aHolder.img_line_top.setVisibility(View.GONE);
        } else {
            aHolder.img_line_top.setVisibility(View.VISIBLE);
        }
        AttendanceRecord aRecord = attendancerecordlist.get(position);
        // Timecard is parsed as epoch milliseconds, and hours and minutes come from the default
        // time zone. Each part is padded to two digits: 9:05 becomes "09" and ":05", while 14:30
        // becomes "14" and ":30".
        Date date = new Date(Long.parseLong(aRecord.getTimecard()));
        if (date.getHours() < 10) {
            aHolder.tv_hour.setText("0" + date.getHours());
        } else {
            aHolder.tv_hour.setText("" + date.getHours());
        }
        if (date.getMinutes() < 10) {
            aHolder.tv_minute.setText(":0" + date.getMinutes());
        } else {
            aHolder.tv_minute.setText(":" + date.getMinutes());
        }
        // No class name: isnormal "0" gives red abnormal text and anything else grey safe text,
        // while isout "0" means entering school and anything else leaving.
        if (TextUtils.isEmpty(aRecord.getClassname())) {
            aHolder.text.setVisibility(View.GONE);
            aHolder.tvChildName.setText(aRecord.getStudentname());
            if ("0".equals(aRecord.getIsnormal())) {
                aHolder.tvStatus.setTextColor(CommonUtil.getColor(R.color.red));
                if ("0".equals(aRecord.getIsout())) {
                    aHolder.tvStatus.setText("您的宝贝异常进校");
                } else {
                    aHolder.tvStatus.setText("您的宝贝异常出校");
                }
            } else {
                aHolder.tvStatus.setTextColor(CommonUtil.getColor(R.color.text99));
                if ("0".equals(aRecord.getIsout())) {
                    aHolder.tvStatus.setText("您的宝贝已安全进校");
                } else {
                    aHolder.tvStatus.setText("您的宝贝已安全出校");
                }
            }

        } else {
            // With a class name, the class label is shown and the message is always red and
            // abnormal, prefixed with the student's name.
            aHolder.tvChildName.setText(aRecord.getStudentname());
            aHolder.tvStatus.setTextColor(CommonUtil.getColor(R.color.red));
            aHolder.text.setVisibility(View.VISIBLE);
            aHolder.text.setText(aRecord.getClassname());
            if ("0".equals(aRecord.getIsout())) {
                aHolder.tvStatus.setText(aRecord.getStudentname() + "异常进校");
            } else {
                aHolder.tvStatus.setText(aRecord.getStudentname() + "异常出校");
            }
        }

        return convertView;
    }

    /**
     * Caches the child views of one row so getView can skip repeated lookups on recycled views.
     */
    public static class AttendanceHolder{
        TextView tvChildName;
        TextView tvStatus;
        TextView tv_hour;
        TextView tv_minute;
        ImageView img_dot;
        ImageView img_line_top;
        TextView text;
    }
}
