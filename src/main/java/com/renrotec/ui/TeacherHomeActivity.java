/*
 * Shows a teacher's home screen: at setup it reads the cached "isteacher" flag. Only when that
 * flag is 1 does it overlay a loading view on flTeacher and call getDate; otherwise it shows the
 * join-class panel straight away. getDate posts the teacher-qualification request. On success it
 * stores teacherInfo and calls initDate, which chooses between the join panel and up to two class
 * rows and then removes the loading view. A failure overlays errorView, whose refresh button
 * retries after one second. btnClick routes taps by view id and sends non-teachers to the
 * invite-code screen or a join prompt; a result code of RESULT_OK for request 200 from that screen
 * reloads the data.
 */
package com.renrotec.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrotec.R;
import com.renrotec.bean.Response;
import com.renrotec.bean.TeacherClassInfo;
import com.renrotec.bean.TeacherInfo;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.teacherclass.TeacherAttendanceActivity;
import com.renrotec.ui.teacherclass.TeacherClassActivity;
import com.renrotec.ui.teacherclass.TeacherClassDetailActivity;
import com.renrotec.ui.teacherclass.TeacherLeaveRecordActivity;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_teacher_home)
public class TeacherHomeActivity extends com.easemob.chatuidemo.activity.BaseActivity {
    @ViewById(R.id.toolbar)
    Toolbar bar; // toolbar
    /**
     * Shown only when the first class is approved (status "1") and its isheadteacher value is "1".
     */
    @ViewById
    ImageView img_icode1;
    /**
     * Shown only when the second class is approved (status "1") and its isheadteacher value is
     * "1".
     */
    @ViewById
    ImageView img_icode2;
    /**
     * Inflated once in init and overlaid on flTeacher while getDate runs; initDate takes it off
     * again.
     */
    public View loadingView;// loading页面
    /**
     * Inflated once and added to flTeacher after an unsuccessful or failed response; its refresh
     * button removes it and retries.
     */
    public View errorView; // 错误页面

    @ViewById(R.id.cv_user)
    SimpleDraweeView teacherIcon; // 头像
    @ViewById(R.id.tv_teacher_name)
    TextView tvName; // 姓名
    @ViewById(R.id.rl_clss_info1)
    RelativeLayout relInfo1; // 班级信息
    @ViewById(R.id.rl_clss_info2)
    RelativeLayout relInfo2; // 班级信息
    /**
     * Visible only when the teacher has more than two classes; tapping it opens the full class
     * list.
     */
    @ViewById
    ImageView iv_right_icon; // 右侧箭头
    @ViewById(R.id.tv_teacher_class_name1)
    TextView tvClassName1; // 班级名
    @ViewById(R.id.tv_teacher_status1)
    TextView tvStatus1; // 审核状态
    @ViewById(R.id.tv_teacher_class_name2)
    TextView tvClassName2; // 班级名
    @ViewById(R.id.tv_teacher_status2)
    TextView tvStatus2; // 审核状态
    @ViewById(R.id.ll_class_info)
    RelativeLayout llClassInfo; // 有班级信息的布局
    @ViewById(R.id.fl_teacher_center)
    FrameLayout flTeacher; // 布局父容器
    @ViewById(R.id.ll_add_class)
    LinearLayout llAddClass; // 加入班级布局
    @ViewById(R.id.sc_teacher)
    ScrollView scTeacher; // 滚动布局
    @ViewById(R.id.ll_kaoqin)
    LinearLayout llAttend; // 考勤

    /**
     * Stays hidden unless the cached "isadmin" string equals "1".
     */
    @ViewById
    LinearLayout rel_qunfa;

    private static final int ANIM_DURATION_TOOLBAR = 300;
    /**
     * Cached int flag where 1 means load teacher data; any other value, including the default 0,
     * shows only the join panel.
     */
    int isteacher;
    /**
     * Set by a successful getDate response and null before that.
     */
    TeacherInfo teacherInfo;

    /**
     * Taken from teacherInfo in initDate; indexes 0 and 1 feed the two class rows and their tap
     * handling.
     */
    ArrayList<TeacherClassInfo> classList;

    /**
     * Runs after view injection, so every injected field is already bound here.
     */
    @AfterViews
    void init() {
        hideNavigation();
        setSupportActionBar(bar);
        getSupportActionBar().setTitle(""); // 隐藏标题

        // Both state views are inflated once and reused for every load, overlaid on flTeacher
        // instead of replacing its content.
        loadingView = CommonUtil.inflate(R.layout.loading_pager_loading);
        errorView = CommonUtil.inflate(R.layout.loading_page_error);
        errorView.findViewById(R.id.lin_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error overlay is removed first so that a later failure can add it again, and
                // then the reload waits one second.
                flTeacher.removeView(errorView);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDate(); // 加载数据
                    }
                }, 1000);
            }
        });
        // Checked before any request: with the default 0 the server is never called and the screen
        // only offers joining a class.
        isteacher = CommonUtil.getIntData(getApplicationContext(), "isteacher", 0);
        if (isteacher == 1) {
            flTeacher.addView(loadingView);
            llAttend.setVisibility(View.VISIBLE);
            getDate();
        } else {
            llAddClass.setVisibility(View.VISIBLE);
            llClassInfo.setVisibility(View.GONE);
            scTeacher.setVisibility(View.VISIBLE);
        }

        // Read as a string, unlike isteacher, which is cached as an int.
        if (CommonUtil.getStringData(this, "isadmin", "0").equals("1")) { // 是管理员显示群发
            rel_qunfa.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the teacher guide at most once: "first_teacher_home" defaults to true and is cached as
     * false right after the guide starts. The isFinishing check stops it from launching over a
     * closing activity.
     */
    private void showGuide() {
        boolean isFirstOpenApp = CommonUtil.getBooleanData(this, "first_teacher_home", true);
        if (isFirstOpenApp && !isFinishing()) {
            // 第一次进入时打开引导界面
            Intent intent = new Intent(this, GuideParentActivity_.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("IS_TEACHER", true);
            startActivity(intent);
            // 把sp中的值改掉变成false
            CommonUtil.cacheBooleanData(this, "first_teacher_home", false);
        }
    }

    /**
     * 获取数据
     */
    public void getDate() {
        // Posts the current user id through RequestUtil; the handler switches between the content
        // and the error overlay.
        Http http = new Http(this);
        http.post(Wconstant.teacherInfo(), RequestUtil.teacherQualifications(this, Wconstant.getUserid(this)), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // A result of 1 means success; any other result shows the server's description,
                // adds the error overlay and hides the content.
                if (response != null && response.getResult() == 1) {
                    scTeacher.setVisibility(View.VISIBLE);
                    // 填充界面
                    teacherInfo = response.getData().getTeacherinfo();
                    initDate();
                    // Called after the content is filled, so the guide opens over a loaded screen.
                    showGuide(); // 展示引导
                } else {
                    showMsg(response.getDesc(), TeacherHomeActivity.this);
                    flTeacher.addView(errorView);
                    scTeacher.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                // A network failure shows no message, only the error overlay.
                flTeacher.addView(errorView);
                scTeacher.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initDate() {
        // The class panel is the default; the list checks below may switch back to the join panel.
        llAddClass.setVisibility(View.GONE); // 隐藏加入班级布局
        llClassInfo.setVisibility(View.VISIBLE); // 显示班级信息布局
        // 保存名字
        CommonUtil.cacheStringData(this, "teacherName", teacherInfo.getTeachername());
        // A null or empty icon leaves the avatar's current image in place.
        if (!TextUtils.isEmpty(teacherInfo.getIcon())) {
            teacherIcon.setImageURI(Uri.parse(teacherInfo.getIcon()));
        }
        tvName.setText(teacherInfo.getTeachername());
        // A null list skips every branch and leaves the class panel visible with its layout
        // defaults, but the loading view is still removed below.
        classList = teacherInfo.getIteclasslist();
        if (classList != null) {
            // On a lone class, check status "0" means nothing is joined and the join panel is
            // shown. Any other status fills only the first row, and the second row keeps its space
            // as INVISIBLE.
            if (classList.size() == 1) {
                //如果一个班级都没加入
                if (classList.get(0).getCheckstatus().equals("0")) {
                    llAddClass.setVisibility(View.VISIBLE);
                    llClassInfo.setVisibility(View.GONE);

                } else {
                    relInfo1.setVisibility(View.VISIBLE);//一个班级信息
                    relInfo2.setVisibility(View.INVISIBLE);//一个班级信息

                    setFirstClassInfo(classList);
                    iv_right_icon.setVisibility(View.GONE);
                }

            } else if (classList.size() == 2) {//两个班级时
                // The join panel is shown only when both statuses are "0". With statuses "0" and
                // "1", both rows are filled, and the "0" row keeps its layout's status text
                // because the setters have no case for "0".
                if (classList.get(0).getCheckstatus().equals("0") && classList.get(1).getCheckstatus().equals("0")) {  //班级都未加入或者都未审核
                    llAddClass.setVisibility(View.VISIBLE);
                    llClassInfo.setVisibility(View.GONE);

                } else {
                    relInfo1.setVisibility(View.VISIBLE);//两个班级信息
                    relInfo2.setVisibility(View.VISIBLE);//两个班级信息
                    setFirstClassInfo(classList);
                    setSecondClassInfo(classList);
                    iv_right_icon.setVisibility(View.GONE);
                }
            } else if (classList.size() == 0) {
                llAddClass.setVisibility(View.VISIBLE);
                llClassInfo.setVisibility(View.GONE);
            } else {
                relInfo1.setVisibility(View.VISIBLE);//两个班级信息
                relInfo2.setVisibility(View.VISIBLE);//两个班级信息
                setFirstClassInfo(classList);
                setSecondClassInfo(classList);
                iv_right_icon.setVisibility(View.VISIBLE);
            }
        }

        // Reached on every path, including a null list, so the loading overlay never stays after a
        // successful response.
        flTeacher.removeView(loadingView); // 关闭loading
    }

    /**
     * Fills the second row from index 1, so the list needs at least two entries. Status "1"
     * enables the status text and shows either the head-teacher label with the code icon or the
     * first subject name. Statuses "2" and "3" disable it with a fixed label, and any other status
     * leaves the text unchanged.
     */
    private void setSecondClassInfo(ArrayList<TeacherClassInfo> classList) {
        tvClassName2.setText(classList.get(1).getName()); //第二个班级信息
        switch (classList.get(1).getCheckstatus()) {
            case "1": // 班级申请通过
                tvStatus2.setEnabled(true);
                // 判断是否是班主任
                if ("1".equals(classList.get(1).getIsheadteacher())) {
                    tvStatus2.setText("班主任");
                    img_icode2.setVisibility(View.VISIBLE);
                } else {
                    img_icode2.setVisibility(View.GONE);
                    // With a null or empty subject list the status text keeps its previous value;
                    // any exception is only logged.
                    try {
                        if (classList != null && classList.size() > 0 && classList.get(1) != null && classList.get(1).getSubjectname() != null && classList.get(1).getSubjectname().size() > 0) {
                            String course = classList.get(1).getSubjectname().get(0);
                            tvStatus2.setText(course);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "2": // 班级在审核中
                tvStatus2.setEnabled(false);
                tvStatus2.setText("审核中");
                break;
            case "3": // 立即加入
                tvStatus2.setEnabled(false);
                tvStatus2.setText("加入班级");
                break;
        }
    }

    /**
     * Same logic as setSecondClassInfo, applied to index 0 and the first row's views.
     */
    private void setFirstClassInfo(ArrayList<TeacherClassInfo> classList) {
        tvClassName1.setText(classList.get(0).getName()); //第一个班级信息
        switch (classList.get(0).getCheckstatus()) {
            case "1": // 班级申请通过
                tvStatus1.setEnabled(true);
                // 判断是否是班主任
                if ("1".equals(classList.get(0).getIsheadteacher())) {
                    tvStatus1.setText("班主任");
                    img_icode1.setVisibility(View.VISIBLE);
                } else {
                    img_icode1.setVisibility(View.GONE);
                    try {
                        if (classList != null && classList.size() > 0 && classList.get(0) != null && classList.get(0).getSubjectname() != null && classList.get(0).getSubjectname().size() > 0) {
                            String course = classList.get(0).getSubjectname().get(0);
                            tvStatus1.setText(course);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "2": // 班级在审核中
                tvStatus1.setEnabled(false);
                tvStatus1.setText("审核中");
                break;
            case "3": // 立即加入
                tvStatus1.setEnabled(false);
                tvStatus1.setText("加入班级");
                break;
        }
    }

    /**
     * Sets the status bar and inflates no menu items here; returning true still lets the menu be
     * shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setStatusBar(R.id.favor_status_bar);
        return true;
    }

    /**
     * Kept as a field so the join prompt's buttons can dismiss their own dialog; each prompt
     * replaces it.
     */
    Dialog dialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 200 is the invite-code screen. On RESULT_OK the loading overlay returns and the
        // data reloads, even when isteacher was not 1 at setup.
        if (resultCode == RESULT_OK && requestCode == 200) {
            flTeacher.addView(loadingView);
            scTeacher.setVisibility(View.GONE);
            getDate();
        }
    }

    /**
     * One handler for all listed ids. The two class rows and the arrow are handled first without
     * checking the teacher flag; every other id except back re-reads isteacher before acting.
     */
    @Click({R.id.ll_child_class, R.id.img_back, R.id.rl_clss_info1, R.id.ll_add_class, R.id.rel_class, R.id.rel_contact,
            R.id.cv_user, R.id.rel_fee, R.id.rel_respond, R.id.rel_homework, R.id.rel_personal, R.id.rl_clss_info2,
            R.id.iv_right_icon, R.id.ll_kaoqin, R.id.rel_qunfa, R.id.rel_vote})
    void btnClick(View v) {
        // Only an approved (status "1") first class opens its detail page; statuses "0", "2" and
        // "3" do nothing.
        if (v.getId() == R.id.rl_clss_info1) {
            //第一个班级
            switch (classList.get(0).getCheckstatus()) {
                case "0":
                    break;
                case "1": // 审核通过

                    Intent intent = new Intent(this, TeacherClassDetailActivity.class);
                    intent.putExtra("classid", classList.get(0).getClassid());
                    intent.putExtra("classname", classList.get(0).getName());
                    // The teacher's user id, not a class value, travels with the class id and
                    // name.
                    intent.putExtra("iteacherid", teacherInfo.getUserid());
                    // is_headteacher is added only for a head teacher, so for other teachers the
                    // extra is simply absent.
                    if ("1".equals(classList.get(0).getIsheadteacher())) {
                        // 是班主任携带一个状态给详情页
                        intent.putExtra("is_headteacher", true);
                    }
                    startActivity(intent);
                    break;
                case "2": // 审核中
                    break;
                case "3":
                    break;
            }
        } else if (v.getId() == R.id.rl_clss_info2) {
            //第二个班级
            switch (classList.get(1).getCheckstatus()) {
                case "0":
                    break;
                case "1": // 审核通过
                    Intent intent = new Intent(this, TeacherClassDetailActivity.class);
                    intent.putExtra("classid", classList.get(1).getClassid());
                    intent.putExtra("classname", classList.get(1).getName());
                    intent.putExtra("iteacherid", teacherInfo.getUserid());
                    if ("1".equals(classList.get(1).getIsheadteacher())) {
                        // 是班主任携带一个状态给详情页
                        intent.putExtra("is_headteacher", true);
                    }
                    startActivity(intent);
                    break;
                case "2": // 审核中
                    break;
                case "3":
                    break;
            }
        } else if (v.getId() == R.id.iv_right_icon) {
            // Opens the full class list for the teacher's user id.
            startActivity(new Intent(this, TeacherClassActivity.class).putExtra("userid", teacherInfo.getUserid()));
        } else {
            // Back always closes the page, whatever the flag.
            if (v.getId() != R.id.img_back) {
                // Re-read on every tap, so a flag cached after setup takes effect without
                // recreating the screen.
                isteacher = CommonUtil.getIntData(getApplicationContext(), "isteacher", 0);
                if (isteacher != 1) {
                    // A tap on the join panel goes straight to the code screen with request 200;
                    // any other feature first asks in a dialog.
                    if (v.getId() == R.id.ll_add_class) {
                        startActivityForResult(new Intent(this, InputICodeActivity.class).putExtra("type", "1"), 200); //第一次加入班级
                    } else {
                        showJoinClassDailog();
                    }
                    // Non-teachers never reach the feature switch below.
                    return;
                }
            }

            // Both the notification and receipt entries open one notification screen, with type 1
            // or 2 and type_notify 1. Homework, vote and fee open one task screen with type 0, 1
            // or 3 and type_task 1.
            switch (v.getId()) {
                case R.id.img_back: // 退出
                    finish();//关闭页面
                    break;
                case R.id.rel_class: // 通知管理
                    Intent intent = new Intent(this, NotifiCenterActivity_.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("type_notify", 1);
                    startActivity(intent);
                    break;
                case R.id.rel_contact: // 请假记录
                    startActivity(new Intent(this, TeacherLeaveRecordActivity.class));
                    break;
                case R.id.rel_respond: // 回执统计
                    Intent intent1 = new Intent(this, NotifiCenterActivity_.class);
                    intent1.putExtra("type", 2);
                    intent1.putExtra("type_notify", 1);
                    startActivity(intent1);
                    break;
                case R.id.rel_personal: // 个人资料
                    // Opens the same class screen as the arrow, but only once teacherInfo and its
                    // user id have loaded.
                    if (teacherInfo != null && teacherInfo.getUserid() != null) {
                        startActivity(new Intent(this, TeacherClassActivity.class).putExtra("userid", teacherInfo.getUserid()));
                    }
                    break;
                case R.id.rel_vote: // 班级投票
                    Intent intent2 = new Intent(this, TaskCenterActivity_.class);
                    intent2.putExtra("type", 1);
                    intent2.putExtra("type_task", 1);
                    startActivity(intent2);
                    break;
                case R.id.rel_fee: //费用统计
                    Intent intent3 = new Intent(this, TaskCenterActivity_.class);
                    intent3.putExtra("type", 3);
                    intent3.putExtra("type_task", 1);
                    startActivity(intent3);
                    break;
                case R.id.ll_add_class: // 加入班级
                    startActivityForResult(new Intent(this, InputICodeActivity.class).putExtra("type", "1"), 200); //第一次加入班级
                    break;
                case R.id.rel_homework: // 任务中心
                    Intent intent4 = new Intent(this, TaskCenterActivity_.class);
                    intent4.putExtra("type", 0);
                    intent4.putExtra("type_task", 1);
                    startActivity(intent4);
                    break;
                case R.id.iv_right_icon: //班级管理
                    if (teacherInfo != null && teacherInfo.getUserid() != null) {
                        startActivity(new Intent(this, TeacherClassActivity.class).putExtra("userid", teacherInfo.getUserid()));
                    }
                    break;
                case R.id.ll_kaoqin: // 考勤
                    Intent attendanceIntent = new Intent(this, TeacherAttendanceActivity.class);
                    // The ArrayList goes through the Serializable overload of putExtra.
                    attendanceIntent.putExtra("classList", teacherInfo.getIteclasslist());
                    startActivity(attendanceIntent);
                    break;
                case R.id.rel_qunfa:
                    startActivity(new Intent(this, QunfaActivity_.class));
                    break;
            }
        }
    }

    /**
     * Builds a new dialog from the authentication layout on each call. Cancel only dismisses it;
     * confirm opens the invite-code screen with request 200, so a successful join reloads through
     * onActivityResult.
     */
    private void showJoinClassDailog() {
        View exitView = CommonUtil.inflate(R.layout.custom_authentication_dialog);
        exitView.findViewById(R.id.tv_alert_cancel).setOnClickListener(new View.OnClickListener() { //取消
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        exitView.findViewById(R.id.tv_alert_ok).setOnClickListener(new View.OnClickListener() { //确定
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(TeacherHomeActivity.this, InputICodeActivity.class).putExtra("type", "1"), 200); //第一次加入班级
                dialog.dismiss();
            }
        });

        dialog = new Dialog(this, R.style.dialog);

        dialog.setContentView(exitView);
        dialog.show();
        // The width is set after show to 240 dp converted to pixels, and the window keeps its
        // default height.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = CommonUtil.dip2px(240);
        dialog.getWindow().setAttributes(lp);
    }
}
