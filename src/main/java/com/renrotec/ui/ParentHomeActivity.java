/*
 * Shows the parent's home screen and routes taps on its tiles to the matching feature screens.
 * Startup reads the stored "isparent" flag: when it is 1, a loading view goes up and getDate posts
 * the parent-info request; otherwise only the add-class row is shown. A successful response fills
 * the parent header and up to two child rows through initDate, then may open the first-run guide.
 * Clicks are gated on the same flag. Returning from the child-management screen refetches the data
 * so the rows stay current.
 */
package com.renrotec.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import com.renrotec.bean.ChildBean;
import com.renrotec.bean.Data;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.attendance.ChildAttendanceActivity;
import com.renrotec.ui.attendance.ParentLeaveRecordActivity;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_parent_home)
public class ParentHomeActivity extends com.easemob.chatuidemo.activity.BaseActivity {
    private static final int ANIM_DURATION_TOOLBAR = 300;
    @ViewById(R.id.toolbar)
    Toolbar bar;

    @ViewById(R.id.ll_child_class)
    LinearLayout llChildClass;

    @ViewById(R.id.ll_add_class)
    LinearLayout llAddClass;

    @ViewById(R.id.fl_teacher_center)
    FrameLayout flTeacher;
    @ViewById(R.id.sc_teacher)
    ScrollView scTeacher;

    /**
     * Both are inflated in init and added to or removed from flTeacher to show request progress or
     * failure; errorView's refresh button starts a retry.
     */
    public View loadingView;
    public View errorView;

    /**
     * Last successful parent-info payload; initDate reads the children list from it.
     */
    Data data;
    /**
     * Copy of the stored "isparent" flag, default 0. Only 1 unlocks the feature tiles, and it is
     * re-read before each gated click and after child management returns.
     */
    int isparent;
    @ViewById(R.id.rl_child_info1)
    RelativeLayout relInfo1;
    @ViewById(R.id.rl_child_info2)
    RelativeLayout relInfo2;
    @ViewById(R.id.cv_user)
    SimpleDraweeView parentIcon;
    @ViewById(R.id.tv_parent_name)
    TextView tvName;

    @ViewById(R.id.iv_summary_male)
    ImageView ivMale;
    /**
     * Taken from data on each successful load; index 0 and 1 feed the two child rows.
     */
    ArrayList<ChildBean> childList;

    @ViewById(R.id.tv_child_name1)
    TextView tvChildName1;
    @ViewById(R.id.tv_child_status1)
    TextView tvStatus1;

    @ViewById(R.id.tv_child_name2)
    TextView tvChildName2;
    @ViewById(R.id.tv_child_status2)
    TextView tvStatus2;

    @AfterViews
    void init() {
        hideNavigation();
        setSupportActionBar(bar);
        getSupportActionBar().setTitle("");
        setStatusBar(R.id.favor_status_bar);
        loadingView = CommonUtil.inflate(R.layout.loading_pager_loading);
        errorView = CommonUtil.inflate(R.layout.loading_page_error);
        // Retry removes the error view first, so a later failure can add it to flTeacher again.
        // The loading view is not re-added here.
        errorView.findViewById(R.id.lin_refresh)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        flTeacher.removeView(ParentHomeActivity.this.errorView);
                        // The new request starts one second after the tap, not at once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getDate();
                            }
                        }, 1000);
                    }
                });
        isparent = CommonUtil.getIntData(getApplicationContext(), "isparent", 0);
        // Any value other than 1, including the default 0 when nothing is stored, shows only the
        // add-class row and sends no request.
        if (isparent == 1) {
            flTeacher.addView(loadingView);
            getDate();
        } else {
            llAddClass.setVisibility(View.VISIBLE);
            llChildClass.setVisibility(View.GONE);
            scTeacher.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Opens the guide on the first successful load only. The stored flag defaults to true and is
     * written false right after launch, so later loads skip it.
     */
    private void showGuide() {
        boolean isFirstOpenApp = CommonUtil.getBooleanData(this, "first_parent_home", true);
        // Skips the launch when the activity is already finishing, for example when the response
        // arrives after the user has left.
        if (isFirstOpenApp && !isFinishing()) {
            startActivity(new Intent(this, GuideParentActivity_.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            CommonUtil.cacheBooleanData(this,"first_parent_home",false);
        }
    }

    private void getDate() {

        Http http = new Http(getApplicationContext());
        http.post(Wconstant.parentInfo(), RequestUtil.childList(getApplicationContext()), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // A result of 1 means success. Any other value shows the server's description text
                // and swaps the content for the error view.
                if (response.getResult() == 1) {
                    scTeacher.setVisibility(View.VISIBLE);
                    llAddClass.setVisibility(View.GONE);
                    llChildClass.setVisibility(View.VISIBLE);
                    data = response.getData();
                    // The avatar is set only for a non-empty icon URL, so an empty or null icon
                    // keeps the default image.
                    if (!TextUtils.isEmpty(data.getIcon()))
                        parentIcon.setImageURI(Uri.parse(data.getIcon()));
                    //加载数据
                    tvName.setText(response.getData().getName());
                    initDate();

                    // The loading view comes off only after the rows are filled, so the spinner
                    // stays up until the content is ready.
                    flTeacher.removeView(loadingView);
                    showGuide();

                } else {
                    showMsg(response.getDesc(), ParentHomeActivity.this);
                    flTeacher.addView(errorView);
                    scTeacher.setVisibility(View.GONE);
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // Network or HTTP failures take the same path as a non-1 result, without showing a
                // message.
                flTeacher.addView(errorView);
                scTeacher.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Fills the child rows from childList. A null or empty list changes nothing, so rows keep
     * whatever they showed before.
     */
    private void initDate() {
        childList = data.getIparentchildrenlist();
        if (childList != null && childList.size() > 0) {
            if (childList.size() == 1) {
                relInfo1.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the second row's space, so the first row does
                // not shift.
                relInfo2.setVisibility(View.INVISIBLE);
                setFirstChildInfo();
            } else if (childList.size() == 2) {
                relInfo1.setVisibility(View.VISIBLE);
                relInfo2.setVisibility(View.VISIBLE);
                setFirstChildInfo();
                setSecondChildInfo();
            } else {
                relInfo1.setVisibility(View.VISIBLE);
                relInfo2.setVisibility(View.VISIBLE);
                setFirstChildInfo();
                setSecondChildInfo();
            }

        }

    }

    /**
     * Status "1" enables the label and shows the class name, while "0", "2" and "3" disable it. Any
     * other value leaves the previous text and state untouched.
     */
    private void setSecondChildInfo() {
        // Needs at least two children; initDate calls this only when the list size is two or more.
        tvChildName2.setText(childList.get(1).getRealname());
        switch (childList.get(1).getCheckstatus()) {
            case "1":
                tvStatus2.setEnabled(true);
                tvStatus2.setText(childList.get(1).getClassname());
                break;
            case "2":
                tvStatus2.setEnabled(false);
                tvStatus2.setText("审核中");
                break;
            case "0":
            case "3":
                tvStatus2.setEnabled(false);
                tvStatus2.setText("加入班级");
                break;
            default:
                break;
        }
    }

    /**
     * Maps the first child's check status to the label the same way as the second row: "1" enables
     * it and shows the class name, "0" and "3" give the same disabled text, "2" gives another
     * disabled text, and any other value leaves the label as it was.
     */
    private void setFirstChildInfo() {
        tvChildName1.setText(childList.get(0).getRealname());
        // A switch on a String throws NullPointerException if getCheckstatus returns null.
        switch (childList.get(0).getCheckstatus()) {
            case "0":
                tvStatus1.setEnabled(false);
                tvStatus1.setText("加入班级");
                break;
            case "1":
                tvStatus1.setEnabled(true);
                tvStatus1.setText(childList.get(0).getClassname());
                break;
            case "2":
                tvStatus1.setEnabled(false);
                tvStatus1.setText("审核中");
                break;
            case "3":
                tvStatus1.setEnabled(false);
                tvStatus1.setText("加入班级");
                break;
            default:
                break;
        }
    }

    @Click({R.id.ll_child_class, R.id.img_back, R.id.ll_add_class, R.id.rel_class, R.id.rel_contact, R.id.cv_user,
            R.id.rel_fee, R.id.rel_respond, R.id.rel_homework, R.id.rel_personal, R.id.rel_checkin, R.id.rel_vote,
            R.id.rel_attendance})
    void btnClick(View v) {
        // The child-class row opens child management without the isparent check, so it works even
        // before a child is linked. Request code 201 triggers a refetch on return.
        if (v.getId() == R.id.ll_child_class){
            startActivityForResult(new Intent(this,ChildManageActivity_.class),201);
        }else {
            // Back is never gated; every other click re-reads the flag first, so a change made
            // elsewhere takes effect without restarting this screen.
            if (v.getId() != R.id.img_back) {
                isparent = CommonUtil.getIntData(getApplicationContext(), "isparent", 0);
                // While not yet a parent, the add-class row opens the join-class screen and every
                // other tile shows the add-child dialog instead of its feature.
                if (isparent != 1) {
                    if (v.getId() == R.id.ll_add_class){
                        startActivity(new Intent(getApplicationContext(),JoinClassParentActivity_.class));
                    }else {
                        showJoinClassDailog();
                    }

                    return;
                }
            }
            // ll_add_class and cv_user have no case below, so once isparent is 1 a tap on them
            // does nothing.
            Intent intent;
            switch (v.getId()) {
                case R.id.img_back:
                    finish();
                    break;
                //消息响应
                case R.id.rel_respond:
                    // Both notification entries open the same screen: "type" picks the tab (2
                    // here, 1 for rel_class) and "type_notify" is 2 in each.
                    intent = new Intent(this, NotifiCenterActivity_.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("type_notify", 2);
                    startActivity(intent);
                    break;
                case R.id.rel_class:
                    intent = new Intent(this, NotifiCenterActivity_.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("type_notify", 2);
                    startActivity(intent);
                    break;
                case R.id.rel_fee:
                    // The fee, homework, vote and check-in tiles share one task screen, chosen by
                    // "type" 3, 0, 1 and 2; "type_task" is always 2.
                    intent = new Intent(this, TaskCenterActivity_.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("type_task", 2);
                    startActivity(intent);
                    break;
                case R.id.rel_homework:
                    intent = new Intent(this, TaskCenterActivity_.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("type_task", 2);
                    startActivity(intent);
                    break;
                case R.id.rel_vote:
                    intent = new Intent(this, TaskCenterActivity_.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("type_task", 2);
                    startActivity(intent);
                    break;
                case R.id.rel_contact:
                    intent = new Intent(this, ParentLeaveRecordActivity.class);
                    startActivity(intent);
                    break;
                //个人资料
                case R.id.rel_personal:
                    // Same target and request code as the child-class row, so returning from
                    // either refetches through onActivityResult.
                    startActivityForResult(new Intent(this, ChildManageActivity_.class), 201);
                    break;
                case R.id.rel_checkin:
                    intent = new Intent(this, TaskCenterActivity_.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("type_task", 2);
                    startActivity(intent);
                    break;
                case R.id.rel_attendance:
                    startActivity(new Intent(this, ChildAttendanceActivity.class));
                    break;

            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles request codes 200 and 201. When the flag is now 1 the data is refetched and
        // super is skipped; otherwise, or for other codes, super handles the result.
        if (requestCode == 200 || requestCode == 201) {
            isparent = CommonUtil.getIntData(getApplicationContext(), "isparent", 0);
            if (isparent == 1) {
                getDate();
                return;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds the most recent join-class dialog. Both buttons dismiss through this field, so each
     * call to showJoinClassDailog replaces it.
     */
    Dialog dialog;

    /**
     * Builds a two-button prompt: cancel only closes it, while the confirm button opens the
     * join-class screen and then closes it.
     */
    private void showJoinClassDailog() {
        View exitView = CommonUtil.inflate(R.layout.custom_authentication_dialog);
        ((TextView) exitView.findViewById(R.id.tv_alert_content)).setText("现在添加一个孩子\n即刻开始微狐之旅:)");
        exitView.findViewById(R.id.tv_alert_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tvOk = (TextView) exitView.findViewById(R.id.tv_alert_ok);
        tvOk.setText("添加孩子");
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), JoinClassParentActivity_.class));
                dialog.dismiss();
            }
        });
        // The dialog is created after the listeners are attached, but they read the field only
        // when clicked, so it is already set by then.
        dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(exitView);
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        // Window width is fixed at 240 dp, converted to pixels, and applied after show().
        lp.width = CommonUtil.dip2px(240);
        dialog.getWindow().setAttributes(lp);
    }

}
