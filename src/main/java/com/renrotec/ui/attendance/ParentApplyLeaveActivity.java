/*
 * Lets a parent submit a leave request for a child. getDate loads the children from the server and
 * keeps those whose check status is "1". It then builds the form with createLoadedView, which
 * pre-fills the first of these children. The click handler, the date-time pickers and the child
 * popup all write into the shared leaveInfo object and the startTime/endTime fields, and
 * subminLeave checks leaveInfo and posts it. leaveInfo and every view field are assigned in
 * createLoadedView, so the form must be built before any click or picker callback runs.
 */
package com.renrotec.ui.attendance;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.renrotec.R;
import com.renrotec.bean.ChildBean;
import com.renrotec.bean.LeaveInfo;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.BaseActivity;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.Header;

/*
 * 发布请假条界面
 */
public class ParentApplyLeaveActivity extends BaseActivity implements View.OnClickListener {

    TextView tvStartTime;
    TextView tvEndTime;
    EditText etLeaveInfo;
    TextView tvNum;
    Button btSubmit;
    TextView tvSendTarget;
    TextView tv_type1, tv_type2, tv_type3;
    /**
     * Calendar snapshot taken once when the activity object is created. The five fields below are
     * never reassigned, so both pickers always open at the date and time the screen was created,
     * not at the moment the picker is opened.
     */
    Calendar c = Calendar.getInstance();
    int year = c.get(Calendar.YEAR);
    int month = c.get(Calendar.MONTH);
    int day = c.get(Calendar.DAY_OF_MONTH);
    int hour = c.get(Calendar.HOUR_OF_DAY);
    int minute = c.get(Calendar.MINUTE);
    /**
     * 0 开始时间 1 结束时间
     */
    int type = 0;

    /**
     * Text of the chosen moment, built in two steps. The date callback sets it from
     * CommonUtil.getDate, then the time callback appends a space and a zero-padded hour and
     * minute, so 9 h 5 min adds " 09:05". Start and end selection share it, and each pick
     * overwrites it.
     */
    String date;

    /**
     * 开始时间
     */
    long startTime;
    /**
     * 结束时间
     */
    long endTime;
    /**
     * 学生信息
     */
    ArrayList<ChildBean> childList;

    /**
     * Subset of childList whose check status equals "1". Only these children are offered in the
     * popup and used to pre-fill the form; it is made an empty list when nothing was loaded.
     */
    ArrayList<ChildBean> leaveList;

    /**
     * Request payload, filled field by field as the user picks a child, a type, the times and a
     * reason. createLoadedView replaces it with a new object each time the form is built.
     */
    LeaveInfo leaveInfo;

    SimpleDraweeView iv_leave_icon, iv_leave_icon2;

    //选择请假对象
    PopupWindow selectPopWin;

    /**
     * Overlay made visible while the child popup is open and hidden again by the popup's dismiss
     * listener.
     */
    ImageView img_cover;

    /**
     * Shows the chosen child's name and is also the anchor the child popup drops down from.
     */
    TextView tv_leave_target;
    /**
     * 对应的类型
     */
    String leavetype = "1";

    @Override
    public void initHeadView(View view) {
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText("请假条");
    }

    /**
     * Loads the children list, not a date. After a non-empty list arrives, the content of flBase
     * is replaced by the form. If the server returns no children, the view is not rebuilt here. On
     * failure the form is still built with whatever leaveList holds, which is empty on the first
     * load, and the connection error is shown.
     */
    @Override
    public void getDate() {
        Http http = new Http(this);
        http.post(Wconstant.childList(), RequestUtil.childList(getApplicationContext()),
                new GsonHandler() {
                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);
                        childList = response.getData().getChildrenlist();
                        leaveList = new ArrayList<>();
                        if (childList != null && childList.size() > 0) {
                            for (int i = 0; i < childList.size(); i++) {
                                // Putting the constant first means a child with a null check
                                // status is skipped instead of throwing.
                                if ("1".equals(childList.get(i).getCheckstatus())) {
                                    leaveList.add(childList.get(i));
                                }
                            }
                            flBase.removeAllViews();
                            flBase.addView(createLoadedView());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBytes, throwable);
                        flBase.removeAllViews();
                        flBase.addView(createLoadedView());
                        showErrorMsg(getResources().getString(R.string.connect_failuer_show));
                    }
                });

    }

    /**
     * Inflates the form, routes the clicks of the three type buttons, submit, child row and both
     * time rows to onClick, and pre-fills leaveInfo from the first eligible child. The null guard
     * matters because the failure path calls this before leaveList has ever been assigned.
     */
    private View createLoadedView() {
        if (leaveList == null) {
            leaveList = new ArrayList<>();
        }
        leaveInfo = new LeaveInfo();
        View view = CommonUtil.inflate(R.layout.activity_apply_leave);
        tv_type1 = (TextView) view.findViewById(R.id.tv_type1);
        tv_type2 = (TextView) view.findViewById(R.id.tv_type2);
        tv_type3 = (TextView) view.findViewById(R.id.tv_type3);
        iv_leave_icon = (SimpleDraweeView) view.findViewById(R.id.iv_leave_icon);
        iv_leave_icon2 = (SimpleDraweeView) view.findViewById(R.id.iv_leave_icon2);
        tvSendTarget = (TextView) view.findViewById(R.id.tv_send_target);
        img_cover = (ImageView) view.findViewById(R.id.img_cover);
        tv_leave_target = (TextView) view.findViewById(R.id.tv_leave_target);
        tvStartTime = (TextView) view.findViewById(R.id.tv_select_start_time);
        tvEndTime = (TextView) view.findViewById(R.id.tv_select_end_time);
        etLeaveInfo = (EditText) view.findViewById(R.id.et_leave_info);
        tvNum = (TextView) view.findViewById(R.id.tv_input_number);
        btSubmit = (Button) view.findViewById(R.id.bt_leave_submit);

        tv_type1.setOnClickListener(this);
        tv_type2.setOnClickListener(this);
        tv_type3.setOnClickListener(this);
        view.findViewById(R.id.bt_leave_submit).setOnClickListener(this);
        view.findViewById(R.id.rel_child).setOnClickListener(this);
        view.findViewById(R.id.lin_start).setOnClickListener(this);
        view.findViewById(R.id.lin_end).setOnClickListener(this);
        // The first type button starts selected, and so does its leave type.
        tv_type1.setSelected(true);
        leaveInfo.setLeavetype("0");
        etLeaveInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 500, so 12 typed characters display "12/500 ".
                tvNum.setText(s.length() + "/500 ");
            }
        });
        // With no eligible child, leaveuserid stays unset, so a later submit stops at its first
        // check with the "choose a child" message.
        if (leaveList.size() < 1) {
            showErrorMsg("您还没有孩子加入班级,请先加入班级后在进行操作");
        } else {
            // The default choice copies the same six fields that a popup selection copies, so the
            // payload looks the same whichever way the child was chosen.
            ChildBean childBean = leaveList.get(0);
            leaveInfo.setLeaveuserid(childBean.getStudentid());
            leaveInfo.setLeaveusername(childBean.getRealname());
            leaveInfo.setTeacherid(childBean.getTeacherid());
            leaveInfo.setTeachername(childBean.getHeadteacher());
            leaveInfo.setLeaveclassid(childBean.getClassid());
            leaveInfo.setLeaveclassname(childBean.getClassname());
            tvSendTarget.setText(childBean.getHeadteacher());
            tv_leave_target.setText(childBean.getRealname());
            iv_leave_icon.setImageURI(Uri.parse(childBean.getIcon()));
            iv_leave_icon2.setImageURI(Uri.parse(childBean.getHeadteachericon()));
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // The three type buttons keep exactly one selected and mirror their code ("0", "1" or "2")
        // into leaveInfo. The two time rows record in the type field which time is being picked,
        // but the picker callback uses the value passed to selectDate.
        switch (v.getId()) {
            //选择学生
            case R.id.rel_child:
                createSelectPop();
                break;
            //请假开始时间
            case R.id.lin_start:
                type = 0;
                selectDate(type);
                break;
            //请假结束时间
            case R.id.lin_end:
                type = 1;
                selectDate(type);
                break;
            case R.id.tv_type1:
                leavetype = "0";
                leaveInfo.setLeavetype(leavetype);

                tv_type1.setSelected(true);
                tv_type2.setSelected(false);
                tv_type3.setSelected(false);
                break;
            case R.id.tv_type2:
                leavetype = "1";
                leaveInfo.setLeavetype(leavetype);

                tv_type1.setSelected(false);
                tv_type2.setSelected(true);
                tv_type3.setSelected(false);
                break;
            case R.id.tv_type3:
                leavetype = "2";
                leaveInfo.setLeavetype(leavetype);
                tv_type1.setSelected(false);
                tv_type2.setSelected(false);
                tv_type3.setSelected(true);
                break;

            case R.id.bt_leave_submit:
                subminLeave();
                break;
        }
    }

    /**
     * Checks run in a fixed order: child, start time, end time, reason. The first one missing
     * shows its message and returns without sending anything. The reason is trimmed first, so a
     * reason of only spaces counts as empty.
     */
    private void subminLeave() {
        if (TextUtils.isEmpty(leaveInfo.getLeaveuserid())) {
            showErrorMsg("请选择请假对象");
            return;
        }
        if (TextUtils.isEmpty(leaveInfo.getLeavetimestart())) {
            showErrorMsg("请选择请假开始时间");
            return;
        }

        if (TextUtils.isEmpty(leaveInfo.getLeavetimeend())) {
            showErrorMsg("请选择请假结束时间");
            return;
        }
        String leaveReason = etLeaveInfo.getText().toString().trim();
        if (TextUtils.isEmpty(leaveReason)) {
            showErrorMsg("请输入请假事由");
            return;
        }
        leaveInfo.setLeavereason(leaveReason);
        // Disabling the button blocks a second submission while the request is in flight. Both
        // callbacks enable it again.
        btSubmit.setEnabled(false);
        Http http = new Http(this);
        http.post(Wconstant.iParentAddLeave(),
                RequestUtil.addLeave(leaveInfo),
                new GsonHandler() {
                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);
                        btSubmit.setEnabled(true);
                        // A result of 1 counts as accepted; any other result shows the server's
                        // desc text. A null response only re-enables the button.
                        if (response != null) {
                            if (response.getResult() == 1) {
                                setResult(Activity.RESULT_OK);
                                success();
                            } else {
                                showErrorMsg(response.getDesc());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBytes, throwable);
                        showErrorMsg(getResources().getString(R.string.connect_failuer_show));
                        btSubmit.setEnabled(true);
                    }
                });
    }

    /**
     * The activity finishes only when the dialog's positive button is pressed, after the RESULT_OK
     * set just before.
     */
    private void success() {
        showSuccessDialog("", "请假提交成功", this, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                finish();
            }
        });
    }

    /**
     * Opens a date picker, and once a date is set opens a time picker. Checking happens only after
     * both are chosen. The type parameter is 0 for the start and 1 for the end, and the inner
     * callback captures it. A value of 0 in startTime or endTime means that time has not been
     * accepted yet.
     */
    private void selectDate(final int type) {
        DatePickerDialog dpDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog datePickerDialog, int y, int m, int d) {
                        date = CommonUtil.getDate(y, m, d);
                        TimePickerDialog timdDialog = TimePickerDialog.newInstance(
                                new com.sleepbot.datetimepicker.time.TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(RadialPickerLayout radialPickerLayout, int h, int m) {
                                        if (h < 10) {
                                            date += " 0" + h;
                                        } else {
                                            date += " " + h;
                                        }
                                        if (m < 10)
                                            date += ":0" + m;
                                        else
                                            date += ":" + m;
                                        // The candidate start is rejected if it is before now, or
                                        // if an end exists and the start is later than it. For
                                        // example, with the end at 10:00, picking 11:00 restores
                                        // the old start and shows an error. A start equal to the
                                        // end is accepted.
                                        if (type == 0) {
                                            long previousStart = startTime;
                                            startTime = CommonUtil.getTimestamp(date);
                                            // A start earlier than now is rejected and startTime
                                            // keeps the previous start.
                                            if (startTime < System.currentTimeMillis()) {
                                                startTime = previousStart;
                                                showErrorMsg("开始时间不能小于当前时间");
                                                return;
                                            }
                                            //结束时间没有或者结束时间在开始时间之后
                                            else if (endTime == 0 || startTime <= endTime) {

                                            } else {
                                                startTime = previousStart;
                                                showErrorMsg("开始时间不能大于结束时间");
                                                return;
                                            }
                                            // The label, its colour and leaveInfo change only when
                                            // the time is accepted. So a non-empty leavetimestart
                                            // at submit means some start passed these checks;
                                            // leaveInfo stores the timestamp again as a decimal
                                            // string.
                                            tvStartTime.setText(date);
                                            tvStartTime.setTextColor(getResources().getColor(R.color.release_caaching_text_color));
                                            leaveInfo.setLeavetimestart("" + CommonUtil.getTimestamp(date));
                                        } else {
                                            long previousEnd = endTime;
                                            endTime = CommonUtil.getTimestamp(date);
                                            // With no start chosen, the end is checked only
                                            // against now, otherwise it must be strictly after the
                                            // start; a rejected end keeps the previous end.
                                            if (startTime == 0) {
                                                if (endTime < System.currentTimeMillis()) {
                                                    endTime = previousEnd;
                                                    showErrorMsg("结束时间不能小于当前时间");
                                                    return;
                                                }
                                            } else if (endTime < startTime || endTime == startTime) {
                                                endTime = previousEnd;
                                                showErrorMsg("结束时间不能小于开始时间");
                                                return;
                                            }
                                            // As for the start, only an accepted end updates the
                                            // label and leaveInfo.leavetimeend, which subminLeave
                                            // then requires to be non-empty.
                                            tvEndTime.setText(date);
                                            tvEndTime.setTextColor(getResources().getColor(R.color.release_caaching_text_color));
                                            leaveInfo.setLeavetimeend("" + CommonUtil.getTimestamp(date));
                                        }
                                    }
                                }, hour, minute, true
                        );
                        timdDialog.setVibrate(true);
                        timdDialog.show(getSupportFragmentManager(), null);

                    }
                }, year, month, day, true);
        dpDialog.setVibrate(true);
        //日期范围
        dpDialog.setYearRange(2000, 2028);
        dpDialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Builds a new popup listing the eligible children each time the child row is tapped. The
     * overlay is shown after the popup opens and hidden when it closes.
     */
    public void createSelectPop() {//创建布局
        View contentView = LayoutInflater.from(this).inflate(R.layout.custom_spinner_select2, null);
        ListView lvSelectClass = (ListView) contentView.findViewById(R.id.lv_select_class);
        lvSelectClass.setAdapter(new selectListAdapter());
        lvSelectClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed first, which hides the overlay through the dismiss
                // listener. Then the child at the tapped position is copied into leaveInfo, and
                // the labels and both icons are refreshed.
                selectPopWin.dismiss();
                ChildBean childBean = leaveList.get(position);
                leaveInfo.setLeaveuserid(childBean.getStudentid());
                leaveInfo.setLeaveusername(childBean.getRealname());
                leaveInfo.setTeacherid(childBean.getTeacherid());
                leaveInfo.setTeachername(childBean.getHeadteacher());
                leaveInfo.setLeaveclassid(childBean.getClassid());
                leaveInfo.setLeaveclassname(childBean.getClassname());

                tvSendTarget.setText(leaveList.get(position).getHeadteacher());
                tv_leave_target.setText(leaveList.get(position).getRealname());
                iv_leave_icon.setImageURI(Uri.parse(leaveList.get(position).getIcon()));
                iv_leave_icon2.setImageURI(Uri.parse(leaveList.get(position).getHeadteachericon()));
            }
        });
        // The popup spans the full width, and its height follows its rows. It is focusable, so it
        // takes key input while open.
        selectPopWin = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selectPopWin.setContentView(contentView);

        selectPopWin.setBackgroundDrawable(new BitmapDrawable());
        selectPopWin.setOutsideTouchable(false);
        selectPopWin.setFocusable(true);

        //这是弹窗位置
        selectPopWin.showAsDropDown(tv_leave_target, 0, 30);
        img_cover.setVisibility(View.VISIBLE);

        selectPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                img_cover.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Adapter showing each eligible child's name and icon in a newly inflated row. getItemId
     * returns the position, and the click handler looks the child up by that position in
     * leaveList, so the list must keep its order while the popup is open.
     */
    public class selectListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return leaveList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = CommonUtil.inflate(R.layout.custom_spinner_item2);
            TextView tv = (TextView) view.findViewById(R.id.tv_name);
            SimpleDraweeView head = (SimpleDraweeView) view.findViewById(R.id.img_head);
            tv.setText(leaveList.get(position).getRealname());
            head.setImageURI(Uri.parse(leaveList.get(position).getIcon()));
            return view;
        }
    }


}
