/*
 * Lists attendance records for a teacher, filtered by day and by one of the teacher's classes. The
 * class list comes from the "classList" intent extra or, when that is absent, from a teacher-info
 * request; either way only entries whose checkstatus is "1" are kept. getAttendance then loads
 * records using the current time and no class filter, and builds the screen. createLoadedView
 * inserts a placeholder at index 0 of classList so popup positions match list indexes, with
 * position 0 meaning no class filter. Later date and class picks both go through getDate(String,
 * String), which refills the shared record list and switches between the loading, empty and list
 * views.
 */
package com.renrotec.ui.teacherclass;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.renrotec.R;
import com.renrotec.adapter.AttendanceAdapter;
import com.renrotec.bean.AttendanceRecord;
import com.renrotec.bean.Response;
import com.renrotec.bean.TeacherClassInfo;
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
 * 老师考勤记录界面
 */
public class TeacherAttendanceActivity extends BaseActivity implements
        View.OnClickListener {
    TextView tvDate;
    RelativeLayout rlSpinner;
    TextView tvClass;
    ImageView img_cover;
    ImageView img_plus;
    LinearLayout rlSelectClass;

    ListView lvAttendance;
    FrameLayout flAttendance;
    LinearLayout llEmpty;
    LinearLayout llLoading;
    /**
     * Shared with mbAdapter; it is non-null once createLoadedView runs, and later loads refill it
     * in place rather than replacing it.
     */
    ArrayList<AttendanceRecord> attendancerecordlist;
    /**
     * Holds only approved classes (checkstatus "1"); once the view is built, index 0 is the "全部班级"
     * placeholder and real classes start at index 1.
     */
    ArrayList<TeacherClassInfo> classList;

    /**
     * Selected day as "yyyy-MM-dd"; it is compared with tvDate's text to skip redundant reloads
     * and converted back to a timestamp for each request.
     */
    String date;
    /**
     * year, month (zero-based, as Calendar.MONTH returns it) and day seed the date picker's
     * initial selection.
     */
    int year;
    int month;
    int day;
    Calendar ca;
    /**
     * A new popup is created on every spinner tap; the item click handler dismisses the current
     * instance.
     */
    PopupWindow selectPopWin;
    AttendanceAdapter mbAdapter;

    /**
     * An empty string means no class filter; it is set from the popup selection and sent with
     * every reload.
     */
    String classid="";

    @Override
    public void initHeadView(View headView) {
        TextView title = (TextView) headView.findViewById(R.id.tv_title);
        title.setText("考勤记录");
        // When the intent carries no list, classList stays null and getDate falls back to
        // getTeacherInfo.
        classList = (ArrayList<TeacherClassInfo>) this.getIntent()
                .getSerializableExtra("classList");
        // Keeps only classes with checkstatus "1"; getTeacherInfo applies the same filter, so both
        // sources yield the same set.
        if (classList != null) {
            ArrayList<TeacherClassInfo> temp = new ArrayList<TeacherClassInfo>();
            for (TeacherClassInfo info : classList) {
                if (info.getCheckstatus().equals("1")) {
                    temp.add(info);
                }
            }
            classList = temp;
        }
        img_plus = (ImageView) headView.findViewById(R.id.img_plus);
        img_plus.setVisibility(View.VISIBLE);
        img_plus.setImageResource(R.drawable.title_setting_selector);
        // The header's settings icon opens the attendance settings screen with roletype "1".
        img_plus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeacherAttendanceActivity.this, AttendenceSettingActivity.class);
                intent.putExtra("roletype", "1");
                startActivity(intent);
            }
        });

    }


    /**
     * Reached only when no class list came with the intent; on success it filters the classes and
     * chains into getAttendance, so the screen is built only after both requests succeed.
     */
    public void getTeacherInfo() {
        Http http = new Http(this);
        http.post(Wconstant.teacherInfo(), RequestUtil.teacherQualifications(
                this, Wconstant.getUserid(this)), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (response != null && response.getResult() == 1) {
                    classList = response.getData().getTeacherinfo()
                            .getIteclasslist();
                    ArrayList<TeacherClassInfo> temp = new ArrayList<TeacherClassInfo>();
                    for (TeacherClassInfo info : classList) {
                        if (info.getCheckstatus().equals("1")) {
                            temp.add(info);
                        }
                    }
                    classList = temp;
                    getAttendance();

                } else {
                    flBase.removeAllViews();
                    flBase.addView(emptyView);
                    showErrorMsg(response.getDesc());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                flBase.removeAllViews();
                flBase.addView(errorView);
            }
        });

    }

    @Override
    public void getDate() {
        // Depends on initHeadView having already read the intent's class list.
        if (classList == null) {
            getTeacherInfo();
        } else {
            getAttendance();
        }
    }

    void getAttendance() {
        Http http = new Http(this);
        // The first load sends the current time in milliseconds as the timecard, and classid is
        // still empty, so no class filter applies.
        http.post(Wconstant.iTeacherRecord(),RequestUtil.record(System.currentTimeMillis()+"", classid),new GsonHandler(){
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (response!=null&&response.getResult()==1) {
                    attendancerecordlist=response.getData().getIteacherrecordlist();
                    // A null list from the server becomes an empty one, so the adapter and the
                    // later clear/addAll calls always have a list to work on.
                    if (attendancerecordlist == null) {
                        attendancerecordlist = new ArrayList<AttendanceRecord>();
                    }
                    flBase.removeAllViews();
                    flBase.addView(createLoadedView());
                }else {
                    flBase.removeAllViews();
                    flBase.addView(emptyView);
                    showErrorMsg(response.getDesc());
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                flBase.removeAllViews();
                flBase.addView(errorView);
            }
        });
    }

    private View createLoadedView() {
        // Each build resets the calendar to now, so date, year, month and day start at the current
        // day.
        ca = Calendar.getInstance();
        ca.setTime(new Date());
        year = ca.get(Calendar.YEAR);
        month = ca.get(Calendar.MONTH);
        day = ca.get(Calendar.DAY_OF_MONTH);
        getTime();
        View view = CommonUtil.inflate(R.layout.activity_headteacher_attendance);
        lvAttendance = (ListView) view.findViewById(R.id.lv_attendance);
        flAttendance = (FrameLayout) view.findViewById(R.id.fl_attendance);
        llEmpty = (LinearLayout) view.findViewById(R.id.ll_loading_root);
        llLoading = (LinearLayout) view.findViewById(R.id.ll_loading);
        tvDate = (TextView) view.findViewById(R.id.tv_select_date);
        rlSpinner = (RelativeLayout) view.findViewById(R.id.rl_spinner);
        tvClass = (TextView) view.findViewById(R.id.tv_class);
        img_cover = (ImageView) view.findViewById(R.id.img_cover);
        rlSelectClass = (LinearLayout) view.findViewById(R.id.rl_select_class);
        ImageView ivSelect = (ImageView) view.findViewById(R.id.iv_select);
        // The placeholder and the spinner click handler are added only when at least one approved
        // class exists; otherwise tapping the selector opens no popup.
        if (classList != null && classList.size() > 0) {
            classList.add(0, new TeacherClassInfo("全部班级"));
            tvClass.setText("全部班级");

            rlSpinner.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    createSelectPop();
                }
            });
        }
        tvDate.setOnClickListener(this);

        tvDate.setText(date);

        mbAdapter = new AttendanceAdapter(attendancerecordlist);
        lvAttendance.setAdapter(mbAdapter);
        // Exactly one of the empty, loading and list views is visible, and this initial build
        // never shows the loading view.
        if (attendancerecordlist == null || attendancerecordlist.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
            llLoading.setVisibility(View.GONE);
            lvAttendance.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.GONE);
            llLoading.setVisibility(View.GONE);
            lvAttendance.setVisibility(View.VISIBLE);
        }
        ImageView img = (ImageView) view.findViewById(R.id.img);
        TextView tv=(TextView)view.findViewById(R.id.tv_empty_page_nofi);
        tv.setText(R.string.guide_daily);

        img.setImageResource(R.mipmap.icon_empty_jiaoshi);

        return view;
    }

    public void getTime() {

        // Formats ca as zero-padded "yyyy-MM-dd"; because MM is one-based, a Calendar.MONTH of 2
        // prints "03".
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        date = sd.format(ca.getTime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_date:
                DatePickerDialog dpDialog = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(
                                    DatePickerDialog datePickerDialog,
                                    int year, int month, int day) {
                                // The picked day is turned into a timestamp; a day later than now
                                // is rejected with a message and date stays unchanged.
                                String picked = CommonUtil.getDate(year, month, day);
                                String time=CommonUtil.date2TimeStamp(picked,"yyyy-MM-dd");
                                if (Long.valueOf(time)>System.currentTimeMillis()) {
                                    showErrorMsg("只能查看当天及当天以前的考勤记录");
                                }else {
                                    date = picked;
                                    Date d = new Date(CommonUtil.getBirthTimestamp(date));
                                    // Re-deriving year, month and day from the picked date makes
                                    // the next dialog open on that day; the qualified this is
                                    // needed because the callback parameters shadow the fields.
                                    ca.setTime(d);
                                    TeacherAttendanceActivity.this.year = ca.get(Calendar.YEAR);
                                    TeacherAttendanceActivity.this.month = ca.get(Calendar.MONTH);
                                    TeacherAttendanceActivity.this.day = ca.get(Calendar.DAY_OF_MONTH);


                                    // Picking the day already shown skips the request.
                                    if (!tvDate.getText().equals(date)) {
                                        tvDate.setText(date);
                                        getDate(CommonUtil.getBirthTimestamp(date)+"", classid);
                                    }
                                }

                            }
                        }, year, month, day, true);
                dpDialog.setVibrate(true);
                dpDialog.setYearRange(2000, 2028);

                dpDialog.show(getSupportFragmentManager(), null);
                break;
            default:
                break;
        }
    }

    /**
     * Reloads for a given timecard and class; the classid parameter shadows the field, so callers
     * pass the field explicitly. It shows the loading view first and ends with either the list or
     * the empty view visible.
     */
    public void getDate(String timecard,String classid) {
        llLoading.setVisibility(View.VISIBLE);
        llEmpty.setVisibility(View.GONE);
        lvAttendance.setVisibility(View.GONE);
        Http http = new Http(this);
        http.post(Wconstant.iTeacherRecord(),RequestUtil.record(timecard, classid),new GsonHandler(){
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (response!=null&&response.getResult()==1) {
                    // Clearing and refilling the existing list, rather than assigning a new one,
                    // keeps the object mbAdapter was created with, which notifyDataSetChanged then
                    // refreshes.
                    attendancerecordlist.clear();
                    ArrayList<AttendanceRecord> records = response.getData().getIteacherrecordlist();
                    if (records != null) {
                        attendancerecordlist.addAll(records);
                    }
                    if (attendancerecordlist == null || attendancerecordlist.size() == 0) {
                        llLoading.setVisibility(View.GONE);
                        llEmpty.setVisibility(View.VISIBLE);
                        lvAttendance.setVisibility(View.GONE);
                    } else {
                        llLoading.setVisibility(View.GONE);
                        llEmpty.setVisibility(View.GONE);
                        lvAttendance.setVisibility(View.VISIBLE);
                        mbAdapter.notifyDataSetChanged();
                    }
                }else {
                    // On a non-1 result or a failure, the previous records stay in the list but
                    // are hidden behind the empty view.
                    llLoading.setVisibility(View.GONE);
                    llEmpty.setVisibility(View.VISIBLE);
                    lvAttendance.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                llLoading.setVisibility(View.GONE);
                llEmpty.setVisibility(View.VISIBLE);
                lvAttendance.setVisibility(View.GONE);
            }
        });
    }

    public void createSelectPop() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.custom_spinner_select, null);
        ListView lvSelectClass = (ListView) contentView.findViewById(R.id.lv_select_class);

        lvSelectClass.setAdapter(new selectListAdapter());
        lvSelectClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int posi, long id) {
                // Position 0 is the "全部班级" entry, so it clears the class id.
                if (posi == 0) {
                    tvClass.setText("全部班级");
                    classid = "";
                } else {
                    // Because index 0 is the placeholder, popup position and classList index
                    // match; for example, position 2 selects classList.get(2), the second real
                    // class.
                    tvClass.setText(classList.get(posi).getName());
                    classid = classList.get(posi).getClassid();
                }
                // The reload keeps the currently selected date, converted to a timestamp.
                getDate(CommonUtil.getBirthTimestamp(date) + "", classid);
                selectPopWin.dismiss();
            }
        });
        selectPopWin = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selectPopWin.setContentView(contentView);
        // A background drawable is set so the focusable popup can be dismissed by back presses and
        // outside touches, which older platform versions require.
        selectPopWin.setBackgroundDrawable(new BitmapDrawable());
        selectPopWin.setOutsideTouchable(false);
        selectPopWin.setFocusable(true);
        // Offset from rlSelectClass's left edge is half the screen width minus 80dp; for example,
        // a 1080px screen with dip2px(80) returning 240 gives 540 - 240 = 300px.
        int xPos = CommonUtil.getScreenWidth(this) / 2 - CommonUtil.dip2px(80);
        selectPopWin.showAsDropDown(rlSelectClass, xPos, 0);
        // img_cover stays visible while the popup is open and is hidden again by the dismiss
        // listener.
        img_cover.setVisibility(View.VISIBLE);
        selectPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                img_cover.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Feeds the popup list straight from classList, so its count includes the placeholder at index
     * 0.
     */
    public class selectListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return classList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns null; the click handler reads classList by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is a freshly inflated TextView showing the class name at that position.
            TextView tv = (TextView) CommonUtil
                    .inflate(R.layout.select_class_item);
            tv.setText(classList.get(position).getName());
            return tv;
        }
    }

}
