/*
 * Shows the signed-in teacher's profile and turns the profile actions into navigation. getDate
 * posts a teacher-info request. A successful reply stores teacherInfo, then createLoadedView
 * builds the page from it and swaps it into flBase; any other reply or a network failure shows
 * errorView instead. createLoadedView also registers ClassMsgReceiver, which shows the new-message
 * dot, and onDestroy unregisters it. onClick and the receiver use teacherInfo and ivMsg, so they
 * rely on a successful load having happened first.
 */
package com.renrotec.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrotec.R;
import com.renrotec.bean.Response;
import com.renrotec.bean.TeacherInfo;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.teacherclass.TeacherClassActivity;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 教师中心页面
 */

public class TeacherCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until a successful response arrives; createLoadedView and most onClick branches read it
     * without checking.
     */
    TeacherInfo teacherInfo;
    LinearLayout llLabel, llRz, llRzInfo;
    Dialog dialog;
    ImageView ivMsg;

    @Override
    public void initHeadView(View llHead) {
        ((TextView) llHead.findViewById(R.id.tv_title)).setText("教师中心");
    }

    /**
     * Width available to one row of certification tags, computed in createLoadedView.
     */
    int width;

    @Override
    public void getDate() {
        //获取教师信息
        Http http = new Http(this);
        http.post(Wconstant.teacherInfo(), RequestUtil.teacherQualifications(this, Wconstant.getUserid(this)), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // Only result 1 counts as success; a non-null failure also shows its desc before
                // falling back to the error view.
                if (response != null && response.getResult() == 1) {
                    teacherInfo = response.getData().getTeacherinfo();
                    flBase.removeAllViews();
                    flBase.addView(createLoadedView());
                } else {
                    if (response != null) {
                        showErrorMsg(response.getDesc());
                    }
                    flBase.removeAllViews();
                    flBase.addView(errorView);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                flBase.removeAllViews();
                flBase.addView(errorView);
            }
        });
    }

    /**
     * Must run only after teacherInfo is set, since every field shown here comes from it.
     */
    public View createLoadedView() {
        //缓存教师名称
        CommonUtil.cacheStringData(this, "teacherName", teacherInfo.getTeachername());
        View loadedView = CommonUtil.inflate(R.layout.activity_teacher_center);
        SimpleDraweeView cvUser = (SimpleDraweeView) loadedView.findViewById(R.id.cv_user);
        TextView tvTeacherName = (TextView) loadedView.findViewById(R.id.tv_teacher_name);
        ImageView ivMale = (ImageView) loadedView.findViewById(R.id.iv_summary_male);
        llLabel = (LinearLayout) loadedView.findViewById(R.id.ll_label);
        TextView tvStuNum = (TextView) loadedView.findViewById(R.id.tv_student_count);
        TextView tvCNum = (TextView) loadedView.findViewById(R.id.tv_course_count);
        llRz = (LinearLayout) loadedView.findViewById(R.id.ll_teacher_rz);
        llRzInfo = (LinearLayout) loadedView.findViewById(R.id.ll_teacher_rz_info);
        ivMsg = (ImageView) loadedView.findViewById(R.id.iv_news_msg);
        TextView tvRzinfo = (TextView) loadedView.findViewById(R.id.tv_rzinfo);

        cvUser.setImageURI(Uri.parse(teacherInfo.getIcon()));
        // Only the string "0" picks the female icon; any other value, including null, gets the
        // male icon.
        if ("0".equals(teacherInfo.getSex())) {
            ivMale.setImageResource(R.mipmap.female);
        } else {
            ivMale.setImageResource(R.mipmap.male);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(CommonUtil.dip2px(5), 0, 0, 0);
        ArrayList<String> labelList = teacherInfo.getLabelcodes();
        // A null or empty label list adds no tags.
        if (labelList != null && labelList.size() > 0) {
            for (int i = 0; i < labelList.size(); i++) {
                TextView tvRz = (TextView) CommonUtil.inflate(R.layout.textview_teacher_renzheng);
                tvRz.setLayoutParams(layoutParams);
                tvRz.setText(labelList.get(i));
                llLabel.addView(tvRz);
            }
        }

        tvTeacherName.setText(teacherInfo.getTeachername());
        // setBounds is required because setCompoundDrawables draws with the drawable's current
        // bounds, which are otherwise empty.
        if (CommonUtil.getIntData(this, "viplevel", 0) > 0) {
            Drawable drawable = getResources().getDrawable(R.mipmap.vip_label);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvTeacherName.setCompoundDrawables(null, null, drawable, null);
        }
        tvStuNum.setText(teacherInfo.getStudentnum());
        tvCNum.setText(teacherInfo.getCoursenum());

        // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredWidth gives the label's natural
        // width before layout.
        tvRzinfo.measure(0, 0);
        // Example: on a 1080px screen where dip2px(15) returns 45 and dip2px(5) returns 15, a
        // 200px label leaves 1080 - 90 - 15 - 200 = 775px per row.
        width = CommonUtil.getScreenWidth(this) - CommonUtil.dip2px(15) * 2 - CommonUtil.dip2px(5) - tvRzinfo.getMeasuredWidth();

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams2);
        ArrayList<String> strings = new ArrayList<>();
        //身份认证
        if ("1".equals(teacherInfo.getIdcardstatus())) {
            strings.add("身份认证");
        }
        //教师认证
        if ("1".equals(teacherInfo.getTercertificationstatus())) {
            strings.add("教师资格");
        }
        //特级教师认证
        if ("1".equals(teacherInfo.getProqualificationstatus())) {
            strings.add("特级教师");
        }
        //学历认证
        if ("1".equals(teacherInfo.getAcadqualificationstatus())) {
            // The education tag shows the teacher's own background text rather than a fixed label.
            strings.add(teacherInfo.getEducationalbackground());
        }
        // 按可用宽度把认证标签换行排列
        for (int i = 0; i < strings.size(); i++) {
            TextView textView = (TextView) CommonUtil.inflate(R.layout.textview_teacher_renzheng);
            textView.setLayoutParams(layoutParams);
            textView.setText(strings.get(i));
            textView.measure(0, 0);
            // Re-measuring the row each pass gives its width with all tags added so far, margins
            // included.
            linearLayout.measure(0, 0);
            // Example with width 775: a row measuring 600 plus a 200px tag gives 800, so the row
            // is flushed to llRzInfo and the tag starts a new row.
            if (width < linearLayout.getMeasuredWidth() + textView.getMeasuredWidth()) {
                llRzInfo.addView(linearLayout);
                linearLayout = new LinearLayout(this);
                linearLayout.setLayoutParams(layoutParams2);
                // The first tag of a new row gets its own layout params, so these margins apply
                // only to that view and not to the other tag views sharing layoutParams.
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rowParams.setMargins(CommonUtil.dip2px(5), CommonUtil.dip2px(5), 0, CommonUtil.dip2px(5));
                textView.setLayoutParams(rowParams);
                linearLayout.addView(textView);
                // Each branch checks for the last tag because the final row is only attached here;
                // an empty list adds no rows.
                if (i == strings.size() - 1) {
                    llRzInfo.addView(linearLayout);
                }
            } else {
                linearLayout.addView(textView);
                if (i == strings.size() - 1) {
                    llRzInfo.addView(linearLayout);
                }
            }
        }
        loadedView.findViewById(R.id.rel_appraise).setOnClickListener(this);
        loadedView.findViewById(R.id.rel_message).setOnClickListener(this);
        loadedView.findViewById(R.id.rel_course).setOnClickListener(this);
        loadedView.findViewById(R.id.rel_out).setOnClickListener(this);
        loadedView.findViewById(R.id.rel_head).setOnClickListener(this);
        llRz.setOnClickListener(this);
        // A cached flag of 1 shows the dot once and is reset to 0 so the next load starts hidden.
        int newMsg = CommonUtil.getIntData(this, "newMsg", 0);
        if (newMsg == 1) {
            ivMsg.setVisibility(View.VISIBLE);
            CommonUtil.cacheIntData(this, "newMsg", 0);
        }
        // ivMsg is assigned above before registration, so the receiver never sees it null.
        msgReceiver=new ClassMsgReceiver();
        IntentFilter intentFilter = new IntentFilter("com.renrotec.newClassMsg");
        TeacherCenterActivity.this.registerReceiver(msgReceiver, intentFilter);
        return loadedView;
    }

    ClassMsgReceiver msgReceiver;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //教师认证
            case R.id.ll_teacher_rz:
                startActivity(new Intent(this, TeacherIdentificationActivity.class));
                break;
            case R.id.rel_head:
                startActivity(new Intent(this, TeacherInfoActivity_.class));
                break;
            //查看课程
            case R.id.rel_course:
                // Opening the course list clears the dot that the cached flag or a broadcast
                // turned on.
                startActivity(new Intent(this, TeacherClassActivity.class).putExtra("userid", teacherInfo.getUserid()));
                ivMsg.setVisibility(View.GONE);
                break;
            //退出
            case R.id.rel_out:
                exitLogin();
                break;
            case R.id.rel_message:
                startActivity(new Intent(this, NotifiManageActivity_.class));
                break;
            case R.id.rel_appraise:
                // Passes the comment list from the loaded teacherInfo to the appraisal page.
                startActivity(new Intent(this, TeacherAppraiseActivity.class).putParcelableArrayListExtra("comment", teacherInfo.getCommentlist()));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered only inside createLoadedView, so after a failed load it was
        // never registered; the catch swallows the exception unregistering then throws.
        try{
            unregisterReceiver(msgReceiver);
        }catch (Exception e){
        }
    }

    public void exitLogin() {
        // Nothing happens unless the user confirms the prompt.
        showDialog("提示", "是否退出当前教师身份?", this, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                // RESULT_OK is set before finish so the launching activity can tell the teacher
                // identity was left.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * An inner (non-static) class so it can reach ivMsg; each broadcast with the action registered
     * above only makes the dot visible.
     */
    public class ClassMsgReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            ivMsg.setVisibility(View.VISIBLE);
        }
    }
}
