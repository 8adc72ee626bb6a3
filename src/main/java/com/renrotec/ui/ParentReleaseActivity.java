/*
 * Collects the first page of a demand to post: title, grade, subject, course period, start and end
 * dates, lesson location, fee and expiry. Every widget listener writes straight into one shared
 * ReleaseCoaching (rCoach), so the object always mirrors the form. getDate reads the intent extras
 * and inflates the layout, initView wires the widgets and, in edit mode, restoreDate replays the
 * stored values through those same listeners. One DatePickerDialog serves both the start-date and
 * expiry-date fields, and the type field tells onDateSet which one asked. jumpToNext validates the
 * form in order and, if every check passes, hands rCoach and the pass-through extras to
 * ParentReleaseNextActivity.
 */
package com.renrotec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.renrotec.R;
import com.renrotec.bean.ParamCode;
import com.renrotec.bean.ProposerConditions;
import com.renrotec.bean.ReleaseCoaching;
import com.renrotec.util.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ParentReleaseActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, DatePickerDialog.OnDateSetListener,
        com.renrotec.widget.RadioGroup.OnCheckedChangeListener {
    /**
     * The end-time label is only ever filled by computing from the start date and period; the user
     * cannot pick it directly.
     */
    TextView tvStartTime;
    EditText etTitle;
    Spinner spCourse;
    DatePickerDialog datePickerDialog;
    Spinner spGrade;
    ArrayList<ParamCode.Type> coursetype;
    ArrayList<ParamCode.Type> grade;
    RadioGroup rPeriod;
    com.renrotec.widget.RadioGroup rg;
    TextView tvEndTime;

    /**
     * Shared Calendar, reused as scratch space when end dates are computed, so its value changes
     * after each date pick or period change.
     */
    Calendar c = Calendar.getInstance();
    /**
     * Taken once when the activity is built and used only as the picker's initial date.
     */
    int year = c.get(Calendar.YEAR);
    int month = c.get(Calendar.MONTH);
    int day = c.get(Calendar.DAY_OF_MONTH);
    String[] spCourses;
    String[] spGrades;
    ReleaseCoaching rCoach;
    CheckBox cbUnableTime;
    CheckBox cbAble;
    RelativeLayout rlEndTime;
    /**
     * Selects which field the open date picker fills: 0 for the start date, 2 for the expiry date,
     * set in onClick just before the dialog is shown.
     */
    int type;
    ProposerConditions prop;
    ArrayList<String> paths;
    /**
     * True when an existing ReleaseCoaching came in under "editClass"; it is forwarded unchanged
     * to the next screen.
     */
    Boolean isEdit;
    CheckBox cbPrice;
    CheckBox cbFace;
    EditText etPrice;
    int count;
    TextView tvUnalbeTime;

    /**
     * setIsFull(false) is called before super.onCreate, so the flag is already in place when the
     * base class setup runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIsFull(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initHeadView(View headView) {
        TextView tvTitle = (TextView) headView.findViewById(R.id.tv_title);
        tvTitle.setText("发布需求");
    }

    @Override
    public void getDate() {
        // newInstance is reached through the field while it is still null; because the call is
        // static, no instance is needed.
        datePickerDialog = datePickerDialog.newInstance(this, year, month, day, true);
        datePickerDialog.setVibrate(true);
        datePickerDialog.setYearRange(1985, 2028);
        // With no "editClass" extra, a fresh ReleaseCoaching is created so that every listener
        // below always has a target to write into.
        rCoach = (ReleaseCoaching) getIntent().getParcelableExtra("editClass");
        prop = getIntent().getParcelableExtra("Proposerconditions");
        paths = getIntent().getStringArrayListExtra("paths");
        View root = CommonUtil.inflate(R.layout.activity_parent_release_demand);
        if (rCoach == null) {
            isEdit = false;
            rCoach = new ReleaseCoaching();
        } else {
            isEdit = true;
        }
        // initView must run before the root is attached, because it may call restoreDate, which
        // needs the spinner arrays built in initSpinner.
        initView(root);
        flBase.removeAllViews();
        flBase.addView(root);
    }

    private void initView(View root) {
        etTitle = (EditText) root.findViewById(R.id.et_demand_title);
        spGrade = (Spinner) root.findViewById(R.id.sp_grade);
        spCourse = (Spinner) root.findViewById(R.id.sp_course);
        rg = (com.renrotec.widget.RadioGroup) root.findViewById(R.id.rg_select_location);
        rPeriod = (RadioGroup) root.findViewById(R.id.rg_period);
        rg.setOnCheckedChangeListener(this);
        rPeriod.setOnCheckedChangeListener(this);
        tvStartTime = (TextView) root.findViewById(R.id.tv_select_start_time);
        tvEndTime = (TextView) root.findViewById(R.id.tv_select_end_time);
        tvStartTime.setOnClickListener(this);
        tvUnalbeTime = (TextView) root.findViewById(R.id.tv_end_time);
        cbUnableTime = (CheckBox) root.findViewById(R.id.cb_end_time);
        cbAble = (CheckBox) root.findViewById(R.id.cb_able);
        rlEndTime = (RelativeLayout) root.findViewById(R.id.rl_end_time);
        rlEndTime.setOnClickListener(this);

        cbAble.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked transition does work. Choosing "able" unchecks the expiry box,
                // clears its label and marks the entry effective with no deadline.
                if (isChecked) {
                    cbUnableTime.setChecked(false);
                    tvUnalbeTime.setText("");
                    rCoach.setIseffective(1);
                    rCoach.setDeadline(null);
                }
            }
        });
        root.findViewById(R.id.bt_release_next).setOnClickListener(this);
        initSpinner();
        cbFace = (CheckBox) root.findViewById(R.id.cb_face);
        cbPrice = (CheckBox) root.findViewById(R.id.cb_price);
        etPrice = (EditText) root.findViewById(R.id.et_price);
        // cbFace and cbPrice act as a pair that exclude each other. Checking cbFace stores -1 as
        // the charge, and jumpToNext treats that value as the no-price option.
        cbFace.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rCoach.setCoursecharge(-1);
                    cbPrice.setChecked(false);
                    etPrice.setText("");
                }
            }
        });
        cbPrice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbFace.setChecked(false);
                }
            }
        });
        // When the price field gains focus, the price option is selected at once, so typing a fee
        // never leaves cbFace checked.
        etPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    cbFace.setChecked(false);
                    cbPrice.setChecked(true);
                }
            }
        });
        // restoreDate runs only after every listener is attached, so each value it sets goes back
        // through the listeners and into rCoach, the same way a user choice would.
        if (isEdit) restoreDate();
    }

    /**
     * Pushes the stored values back into the widgets. The order matters: checking a period radio
     * fires onCheckedChanged, which recomputes teachtimeend from the start date, and only after
     * that is the end label read back.
     */
    private void restoreDate() {
        etTitle.setText(rCoach.getTheme());
        String type = CommonUtil.getTypeName(coursetype, rCoach.getSubjectcode());
        // The stored code is mapped to a display name, and the spinner jumps to the matching
        // entry. If nothing matches, the spinner keeps its default position.
        for (int i = 0; i < spCourses.length; i++) {
            if (type.equals(spCourses[i]))
                spCourse.setSelection(i);
        }
        type = CommonUtil.getTypeName(grade, rCoach.getGrade());
        for (int i = 0; i < spGrades.length; i++) {
            if (type.equals(spGrades[i]))
                spGrade.setSelection(i);
        }
        // Any period value other than 1 is shown as the four-week option.
        if (rCoach.getPeriod() == 1) {
            rPeriod.check(R.id.rb_two_week);
        } else {
            rPeriod.check(R.id.rb_four_week);
        }
        tvStartTime.setText(CommonUtil.getDate(rCoach.getTeachtimestart()));
        tvEndTime.setText(CommonUtil.getDate(rCoach.getTeachtimeend()));
        switch (rCoach.getTeachlocation()) {
            case "1":
                rg.check(R.id.rb_student);
                break;
            case "2":
                rg.check(R.id.rb_teacher);
                break;
            case "3":
                rg.check(R.id.rb_face);
                break;
        }
        // The charge -1 restores the cbFace option, and its listener writes -1 again. Any other
        // value is shown as a typed price.
        if (-1 == rCoach.getCoursecharge()) {
            cbFace.setChecked(true);
        } else {
            cbPrice.setChecked(true);
            etPrice.setText("" + rCoach.getCoursecharge());
        }
        // cbUnableTime has no listener, so in this branch only its label and the stored deadline
        // show the expiry.
        if (1 == rCoach.getIseffective()) {
            cbAble.setChecked(true);
        } else {
            cbUnableTime.setChecked(true);
            tvUnalbeTime.setText(CommonUtil.getDate(rCoach.getDeadline()));
        }
    }

    /**
     * Builds the display-name arrays in the same order as the shared code lists, so a spinner
     * position works as an index into both.
     */
    private void initSpinner() {
        coursetype = DemoApplication.coursetype;
        grade = DemoApplication.grade;

        spCourses = new String[coursetype.size()];
        for (int i = 0; i < coursetype.size(); i++) {
            spCourses[i] = coursetype.get(i).getName();
        }
        spGrades = new String[grade.size()];
        for (int i = 0; i < grade.size(); i++) {
            spGrades[i] = grade.get(i).getName();
        }

        ArrayAdapter<String> courseAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spCourses);
        courseAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
        spCourse.setAdapter(courseAdapter);
        spCourse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The view may be null when the spinner reports a selection before a row view
                // exists, hence the check.
                TextView tv = (TextView) view;
                if (tv != null) {
                    tv.setTextColor(getResources().getColor(R.color.black_deep));
                }
                // Name and code are written together. A Spinner reports its initial selection once
                // laid out, so the name fields checked in jumpToNext are normally already filled.
                rCoach.setSubjectcodeName(spCourses[position]);
                rCoach.setSubjectcode(coursetype.get(position).getCode());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> gradeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spGrades);
        gradeAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
        spGrade.setAdapter(gradeAdapter);
        spGrade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) view;
                if (tv != null) {
                    tv.setTextColor(getResources().getColor(R.color.black_deep));
                }
                rCoach.setGradeName(spGrades[position]);
                rCoach.setGrade(grade.get(position).getCode());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_start_time:
                type = 0;
                // Both date fields share one dialog instance. The type set here decides which
                // field onDateSet updates.
                datePickerDialog.show(getSupportFragmentManager(), null);
                break;
            case R.id.rl_end_time:
                type = 2;
                datePickerDialog.show(getSupportFragmentManager(), null);
                break;
            case R.id.bt_release_next:
                jumpToNext();
                break;
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows its message and stops. The end time
     * is never entered by hand; it is only filled once both a start date and a period exist.
     */
    private void jumpToNext() {
        String theme = etTitle.getText().toString().trim();
        if (TextUtils.isEmpty(theme)) {
            showErrorMsg("请输入主题");
        } else if (TextUtils.isEmpty(rCoach.getGradeName())) {
            showErrorMsg("请选择授课年级");
        } else if (TextUtils.isEmpty(rCoach.getSubjectcodeName())) {
            showErrorMsg("请选择教学科目");
        } else if (rCoach.getPeriod() == 0) {
            showErrorMsg("请选择课程周期");
        } else if (TextUtils.isEmpty(rCoach.getTeachtimestart())) {
            showErrorMsg("请选择开课时间");
        } else if (TextUtils.isEmpty(rCoach.getTeachtimeend())) {
            showErrorMsg("请选择结束时间");
        } else if (TextUtils.isEmpty(rCoach.getTeachlocation())) {
            showErrorMsg("请选择上课地点");
        } else if (!cbFace.isChecked() && !cbPrice.isChecked()) {
            showErrorMsg("请选择授课费用");
        } else {
            if (cbPrice.isChecked()) {
                String price = etPrice.getText().toString();
                if (TextUtils.isEmpty(price)) {
                    showErrorMsg("请输入授课费用");
                    return;
                }
                // A non-numeric fee, or one too large for an int, fails the parse and shows the
                // same prompt as an empty field.
                try {
                    rCoach.setCoursecharge(Integer.parseInt(price));
                } catch (NumberFormatException e) {
                    showErrorMsg("请输入授课费用");
                    return;
                }
            }
            if (!cbUnableTime.isChecked() && !cbAble.isChecked()) {
                showErrorMsg("请选择失效日期");
            } else {
                if (cbUnableTime.isChecked()) {
                    if (TextUtils.isEmpty(rCoach.getDeadline())) {
                        showErrorMsg("请选择失效日期");
                        return;
                    } else {
                        // Stored timestamps are millisecond strings, so they compare directly with
                        // System.currentTimeMillis.
                        if ((Long.valueOf(rCoach.getDeadline())) < System.currentTimeMillis()) {
                            showErrorMsg("失效日期不能小于当前时间");
                            return;
                        }
                    }
                }
                rCoach.setTheme(theme);
                // The start date is checked again here because time may have passed since it was
                // picked, for example when a stored entry is being edited.
                if ((Long.valueOf(rCoach.getTeachtimestart())) < System.currentTimeMillis()) {
                    showErrorMsg("开课时间不能小于当前时间");
                } else {
                    // Passes the filled rCoach on, along with the proposer conditions, the paths
                    // and the edit flag exactly as they arrived.
                    Intent demandIntent = new Intent(this, ParentReleaseNextActivity.class);
                    demandIntent.putExtra("releaseContent", rCoach);
                    demandIntent.putExtra("Proposerconditions", prop);
                    demandIntent.putStringArrayListExtra("paths", paths);
                    demandIntent.putExtra("isEdit", isEdit);
                    startActivity(demandIntent);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_two_week:
                System.out.println("两周");
                rCoach.setPeriod(1);
                break;
            case R.id.rb_four_week:
                System.out.println("四周");
                rCoach.setPeriod(2);
                break;
        }
        if (!TextUtils.isEmpty(rCoach.getTeachtimestart())) {
            Date d = new Date(Long.valueOf(rCoach.getTeachtimestart()));
            c.setTime(d);
            if (rCoach.getPeriod() == 1) {
                c.add(Calendar.DATE, 14);
            } else if (rCoach.getPeriod() == 2) {
                c.add(Calendar.DATE, 28);
            }

            // The end value goes through a day-only string before it becomes a timestamp, which
            // drops the time of day from the computed date.
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(c.getTime());
            tvEndTime.setText(date);
            String time = CommonUtil.date2TimeStamp(date, "yyyy-MM-dd");
            rCoach.setTeachtimeend(time);
        }
    }

    /**
     * month is zero-based, so it is shifted by one and zero-padded below ten: month 2 becomes
     * "-03-" and month 10 becomes "-11-". The day is left unpadded.
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        String date = (month < 9) ? (year + "-0" + (month + 1) + "-" + day) : (year + "-" + (month + 1) + "-" + day);
        String time = CommonUtil.date2TimeStamp(date, "yyyy-MM-dd");
        switch (type) {
            case 0:
                if ((Long.valueOf(time)) < System.currentTimeMillis()) {
                    showErrorMsg("开课时间不能小于当前时间");
                } else {
                    tvStartTime.setText(date);
                    rCoach.setTeachtimestart(time);
                    // The shared Calendar is set to the picked day so the period offset can be
                    // added to it. If no period is chosen yet, the end date waits until one is
                    // picked in onCheckedChanged.
                    c.set(year, month, day);
                    if (rCoach.getPeriod() != 0) {
                        if (rCoach.getPeriod() == 1) {
                            c.add(Calendar.DATE, 14);
                        } else if (rCoach.getPeriod() == 2) {
                            c.add(Calendar.DATE, 28);
                        }
                        date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(c.getTime());
                        tvEndTime.setText(date);
                        time = CommonUtil.date2TimeStamp(date, "yyyy-MM-dd");
                        rCoach.setTeachtimeend(time);
                    }
                }
                break;
            case 2:
                if ((Long.valueOf(time)) < System.currentTimeMillis()) {
                    showErrorMsg("失效时间不能小于当前时间");
                } else {
                    // A valid expiry date switches the pair to the dated option and marks the
                    // entry not effective (0). A date in the past leaves every existing choice
                    // untouched.
                    cbUnableTime.setChecked(true);
                    cbAble.setChecked(false);
                    rCoach.setIseffective(0);
                    tvUnalbeTime.setText(date);
                    rCoach.setDeadline(time);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(com.renrotec.widget.RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_student:
                rCoach.setTeachlocation(1 + "");
                break;
            case R.id.rb_teacher:
                rCoach.setTeachlocation(2 + "");
                break;
            case R.id.rb_face:
                rCoach.setTeachlocation(3 + "");
                break;
        }
    }
}
