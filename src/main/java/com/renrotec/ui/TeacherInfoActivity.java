/*
 * Shows the teacher's profile as fetched from the server and offers an edit button. The class is
 * an AndroidAnnotations @EActivity, so the generated subclass sets the layout, injects the
 * @ViewById fields and then calls init. onResume sends the request each time the screen becomes
 * visible; a successful response stores the TeacherInfo in info and fills every text view. The
 * edit button only opens EditTeacherInfoActivity_ once info holds a loaded record with a sex
 * value, otherwise it requests the data again.
 */
package com.renrotec.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.bean.Response;
import com.renrotec.bean.TeacherInfo;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_teacher_info)
public class TeacherInfoActivity extends com.easemob.chatuidemo.activity.BaseActivity {

    /**
     * Injection matches each field name to a view id in activity_teacher_info, so renaming a field
     * breaks the binding.
     */
    @ViewById
    ImageView img_head;

    @ViewById
    TextView tv_name, tv_sex,tv_birth,tv_school,tv_subject,tv_grade,
    tv_city,tv_phone,tv_age,tv_college,tv_major;

    /**
     * Stays null until the first successful response; back reads it to decide whether editing is
     * possible.
     */
    TeacherInfo info;

    @AfterViews
    void init() {
        hideNavigation();// 隐藏导航覆盖view
        setStatusBar(R.id.status_bar);
    }

    /**
     * 按钮点击事件
     */
    @Override
    @Click({R.id.img_back, R.id.bt_plus})
    public void back(View v) {
        switch (v.getId()) {
            case R.id.img_back://返回
                finish();
                break;
            case R.id.bt_plus://编辑个人信息
                // A missing sex value is treated the same as no data, so a partly filled record
                // cannot be edited.
                if (info != null && info.getSex() != null) {
                    Intent intent = new Intent(TeacherInfoActivity.this, EditTeacherInfoActivity_.class);
                    intent.putExtra("info", info);
                    startActivity(intent);
                } else {
                    // The retry runs asynchronously and the failure message appears at once,
                    // regardless of how the retry ends.
                    sendRequest();
                    showMsg("获取资料失败", TeacherInfoActivity.this);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on every resume, returning from the edit screen reloads the profile
        // and shows the saved changes.
        sendRequest();
    }

    void sendRequest() {
        Http http = new Http(getApplicationContext());
        http.post(Wconstant.teacherInfo(), RequestUtil.teacherInfo(getApplicationContext()), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // Only result 1 counts as success; any other value shows a message and leaves the
                // previous contents in place.
                if (response.getResult() == 1) {
                    info=response.getData().getTeacherinfo();
                    ImageLoader.getInstance().displayImage(info.getIcon(), img_head);//头像
                    tv_name.setText(info.getTeachername());//姓名
                    // Only the string "0" gives the female label; any other value, including null,
                    // gives the male label.
                    if("0".equals(info.getSex())){
                        tv_sex.setText("女");//性别
                    }else{
                        tv_sex.setText("男");//性别
                    }
                    tv_college.setText(info.getGraduated());//毕业学校
                    tv_major.setText(info.getSpecialty());//专业
                    // The seniority is followed by the years character, so a value of 5 shows as
                    // "5年".
                    tv_age.setText(info.getSeniority()+"年");//教龄
                    tv_school.setText(info.getOfficeunits());//所在学校
                    tv_subject.setText(info.getTeachsubjects());//任教科目
                    tv_grade.setText(info.getGrade());//年级班级
                    tv_city.setText(info.getAddressname());//通讯地址
                    tv_phone.setText(info.getPhone());//联系电话
                    // The value must be a decimal number in a string, or Long.valueOf throws
                    // NumberFormatException; a null value leaves the birth field untouched.
                    if (info.getYearmonthdate() != null) {
                        tv_birth.setText(CommonUtil.getBirth(Long.valueOf(info.getYearmonthdate())));//生日
                    }

                } else {
                    showMsg("请求失败", TeacherInfoActivity.this);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, java.lang.Throwable error) {
                super.onFailure(statusCode, headers, responseString, error);
                showMsg("请求失败", TeacherInfoActivity.this);
            }
        });
    }

}
