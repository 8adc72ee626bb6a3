/*
 * Shows a relative's view of attendance records for one day, with a date picker for going back to
 * earlier days. getDate() posts a request for the records as of now. On success it builds the
 * loaded view, whose list adapter wraps the shared attendancerecordlist; otherwise it swaps in the
 * base empty or error view. Picking a date calls getDate(String) with that day's timestamp, which
 * refills the same list in place and switches between the loading, empty and list layouts.
 * getDate(String) uses views and the list that only exist after createLoadedView, so it needs a
 * successful first load.
 */
package com.renrotec.ui.attendance;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.renrotec.R;
import com.renrotec.adapter.AttendanceAdapter;
import com.renrotec.bean.AttendanceRecord;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.AttendenceSettingActivity;
import com.renrotec.ui.BaseActivity;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;

/**
 * 亲友端打卡记录
 */
public class ChildAttendanceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Calendar and its year, month and day, set when the loaded view is built; the picker always
     * opens on these values, even after another day is chosen.
     */
    Calendar ca;
    int year;
    int month;// 0-11
    int day;
    ListView lvAttendance;
    FrameLayout flAttendance;
    AttendanceAdapter mbAdapter;
    LinearLayout llEmpty;
    LinearLayout llLoading;

    TextView tvDate;
    /**
     * The day on show as yyyy-MM-dd; it is compared with the label's text so that picking the same
     * day again sends no request.
     */
    String date;

    ImageView img_plus;

    /**
     * One list shared with mbAdapter; refetches clear and refill it rather than replace it, so the
     * adapter keeps pointing at the live data.
     */
    ArrayList<AttendanceRecord> attendancerecordlist;

    @Override
    public void initHeadView(View headView) {
        // 中间文字
        TextView tvTitle = (TextView) headView.findViewById(R.id.tv_title);
        tvTitle.setText("考勤记录");

        // 右侧设置按钮
        img_plus = (ImageView) headView.findViewById(R.id.img_plus);
        img_plus.setVisibility(View.VISIBLE);
        img_plus.setImageResource(R.drawable.title_setting_selector);
        img_plus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChildAttendanceActivity.this,
                        AttendenceSettingActivity.class);
                // The role type is passed as the string "2", not as an int.
                intent.putExtra("roletype", "2");
                startActivity(intent);
            }
        });
    }

    @Override
    public void getDate() {

        Http http = new Http(this);
        // The first load sends the current time in milliseconds as a string, with null as the
        // second argument.
        http.post(Wconstant.record(),
                RequestUtil.record("" + System.currentTimeMillis(), null),
                new GsonHandler() {

                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);
                        // A result of 1 means success; anything else, or a null response, shows
                        // the empty view, plus the response's description when there is one.
                        if (response != null && response.getResult() == 1) {
                            attendancerecordlist = response.getData()
                                    .getAttendancerecordlist();
                            // A null list from the server becomes an empty list, so later clear
                            // and addAll calls don't fail and the empty layout is shown.
                            if (attendancerecordlist == null) {
                                attendancerecordlist = new ArrayList<AttendanceRecord>();
                            }

                            // flBase is cleared before each state view is added, so only one of
                            // the loaded, empty or error views shows at a time.
                            flBase.removeAllViews();
                            flBase.addView(createLoadedView());
                        } else {

                            flBase.removeAllViews();
                            flBase.addView(emptyView);
                            if (response != null) {
                                showErrorMsg(response.getDesc());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        // A network failure shows the base error view, while a failed result code
                        // shows the empty view.
                        flBase.removeAllViews();
                        flBase.addView(errorView);
                    }
                });
    }

    /**
     * Resets the calendar to now, so the label and picker start on today, then inflates the layout
     * and binds the adapter to attendancerecordlist.
     */
    private View createLoadedView() {

        // 获取当前年月日
        ca = Calendar.getInstance();
        ca.setTime(new Date());
        year = ca.get(Calendar.YEAR);
        month = ca.get(Calendar.MONTH);
        day = ca.get(Calendar.DAY_OF_MONTH);
        // Needs ca set first, because it formats ca and not the system clock.
        getTime();

        View viewLoaded = CommonUtil.inflate(R.layout.activity_child_attendance);
        lvAttendance = (ListView) viewLoaded.findViewById(R.id.lv_attendance);
        flAttendance = (FrameLayout) viewLoaded.findViewById(R.id.fl_attendance);
        // The empty state is the layout with id ll_loading_root, and the loading state is
        // ll_loading; these two plus the list are toggled everywhere.
        llEmpty = (LinearLayout) viewLoaded.findViewById(R.id.ll_loading_root);
        llLoading = (LinearLayout) viewLoaded.findViewById(R.id.ll_loading);

        tvDate = (TextView) viewLoaded.findViewById(R.id.tv_select_date);
        tvDate.setOnClickListener(this);
        tvDate.setText(date);

        mbAdapter = new AttendanceAdapter(attendancerecordlist);
        lvAttendance.setAdapter(mbAdapter);

        // With no records the empty layout shows; otherwise the list shows. The loading layout is
        // hidden either way.
        if (attendancerecordlist == null || attendancerecordlist.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
            llLoading.setVisibility(View.GONE);
            lvAttendance.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.GONE);
            llLoading.setVisibility(View.GONE);
            lvAttendance.setVisibility(View.VISIBLE);
        }

        ImageView img = (ImageView) viewLoaded.findViewById(R.id.img);
        TextView tv_empty_page_nofi = (TextView) viewLoaded
                .findViewById(R.id.tv_empty_page_nofi);
        tv_empty_page_nofi.setText(R.string.guide_daily_parent);
        img.setImageResource(R.mipmap.icon_empty_jiaoshi);

        return viewLoaded;
    }

    /**
     * 获得今天的date
     */
    public void getTime() {
        // Uses a zero-padded yyyy-MM-dd pattern, the same one date2TimeStamp later parses the
        // picked date with.
        date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(ca
                .getTime());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_select_date:
                // The picker reports month as 0-11, like Calendar, and its result is turned into
                // the same yyyy-MM-dd form.
                DatePickerDialog dpDialog = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(
                                    DatePickerDialog datePickerDialog, int year,
                                    int month, int day) {
                                date = CommonUtil.getDate(year, month, day);

                                // 将选择的时间转化为时间戳，如果选择的时间大于当前时间
                                // 则弹框提示不能查看的
                                String time = CommonUtil.date2TimeStamp(date,
                                        "yyyy-MM-dd");
                                // The string from date2TimeStamp is parsed as a long and compared
                                // with the current millisecond time; a later day is rejected with
                                // a message and nothing is fetched.
                                if (Long.valueOf(time) > System.currentTimeMillis()) {
                                    showErrorMsg("只能查看当天及当天以前的考勤记录");
                                } else {
                                    Date dates = new Date(
                                            CommonUtil.getBirthTimestamp(date));
                                    // ca moves to the picked day, so a later getTime call would
                                    // format that day instead of today.
                                    ca.setTime(dates);
                                    if (!tvDate.getText().equals(date)) {
                                        tvDate.setText(date);
                                        // The request sends the same getBirthTimestamp value that
                                        // moved ca, as a string.
                                        getDate("" + CommonUtil.getBirthTimestamp(date));
                                    }
                                }
                            }
                        }, year, month, day, true);
                dpDialog.setVibrate(true);
                // Years outside 2000 to 2028 can't be picked.
                dpDialog.setYearRange(2000, 2028);
                dpDialog.show(getSupportFragmentManager(), null);
                break;
        }
    }

    /**
     * Refetches records for the given timestamp string, showing the loading layout and hiding the
     * empty layout and the list until the reply arrives.
     */
    public void getDate(String timecard) {
        llLoading.setVisibility(View.VISIBLE);
        llEmpty.setVisibility(View.GONE);
        lvAttendance.setVisibility(View.GONE);
        Http http = new Http(this);
        http.post(Wconstant.record(), RequestUtil.record(timecard, null),
                new GsonHandler() {
                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);
                        if (response != null && response.getResult() == 1) {
                            // A null record list in the reply leaves the list empty after
                            // clearing.
                            attendancerecordlist.clear();
                            if (response.getData().getAttendancerecordlist() != null) {
                                attendancerecordlist.addAll(response.getData()
                                        .getAttendancerecordlist());
                            }
                            // notifyDataSetChanged runs only when records came back; when there
                            // are none the list is hidden instead.
                            if (attendancerecordlist == null
                                    || attendancerecordlist.size() == 0) {
                                llLoading.setVisibility(View.GONE);
                                llEmpty.setVisibility(View.VISIBLE);
                                lvAttendance.setVisibility(View.GONE);
                            } else {
                                llLoading.setVisibility(View.GONE);
                                llEmpty.setVisibility(View.GONE);
                                lvAttendance.setVisibility(View.VISIBLE);
                                mbAdapter.notifyDataSetChanged();
                            }
                        } else {

                            // A failed result shows the empty layout with no error message, unlike
                            // the first load.
                            llLoading.setVisibility(View.GONE);
                            llEmpty.setVisibility(View.VISIBLE);
                            lvAttendance.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        // On failure the list isn't cleared, so the earlier day's records stay in
                        // it, though hidden.
                        llLoading.setVisibility(View.GONE);
                        llEmpty.setVisibility(View.VISIBLE);
                        lvAttendance.setVisibility(View.GONE);
                    }
                });
    }
}
