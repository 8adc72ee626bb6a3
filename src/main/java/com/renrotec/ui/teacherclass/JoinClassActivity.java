/*
 * Lets a teacher apply to join the class whose code comes in the launching intent as "iCode".
 * getDate reads the user id and that code, then builds a form with the cached teacher name, which
 * can be changed on another screen, and a spinner of course types from the application-wide list,
 * whose "other" entry enables a free-text subject. Submitting checks course, name and course name
 * in that order, then posts the application. On result 1 it caches isteacher as 1, sets RESULT_OK,
 * broadcasts two refresh actions and shows a dialog that closes the screen; the button shows
 * progress 1 while sending, 100 or -1 on the outcome, and returns to 0 after 1.5 seconds.
 */
package com.renrotec.ui.teacherclass;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dd.processbutton.iml.ActionProcessButton;
import com.easemob.chatuidemo.DemoApplication;
import com.renrotec.R;
import com.renrotec.bean.ParamCode;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.BaseActivity;
import com.renrotec.ui.UserInfoUsernameActivity_;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;

import org.apache.http.Header;

public class JoinClassActivity extends BaseActivity implements View.OnClickListener {

    EditText et_subject;

    RelativeLayout rel_other;

    TextView tvName;

    String teacherId;

    ArrayList<ParamCode.Type> coursetype;
    /**
     * Labels parallel to coursetype, so spinner position i is coursetype index i.
     */
    String[] spCourses;
    /**
     * Code of the chosen course: null while the prompt is selected, "-1" for the free-text "other"
     * entry.
     */
    String course;
    String name;
    String iCode;
    ActionProcessButton bt_plus;
    /**
     * Name of a listed course from the spinner, or the typed subject once submitted with "other".
     */
    String courseName;
    @Override
    public void initHeadView(View v) {
        TextView tv_title = (TextView)v.findViewById(R.id.tv_title);
        tv_title.setText("加入班级");
    }

    @Override
    public void getDate() {
        teacherId = Wconstant.getUserid(this);
        // Sent unchanged with the application to identify the class.
        iCode = getIntent().getStringExtra("iCode");
        flBase.removeAllViews();
        flBase.addView(createLoadedView());
    }

    private View createLoadedView(){
        View view = CommonUtil.inflate(R.layout.activity_join_class);
        tvName = (TextView) view.findViewById(R.id.tv_user_name);
        et_subject = (EditText) view.findViewById(R.id.et_subject);
        rel_other = (RelativeLayout) view.findViewById(R.id.rel_other);
        //获取老师姓名
        name = CommonUtil.getStringData(this, "teachername", null);
        if (!TextUtils.isEmpty(name))
            tvName.setText(name);
        view.findViewById(R.id.rel_true_name).setOnClickListener(this);
        //科目总览
        Spinner spCourse = (Spinner) view.findViewById(R.id.sp_teacher_couser);

        bt_plus = (ActionProcessButton) view.findViewById(R.id.bt_join_sumbit);
        view.findViewById(R.id.bt_join_sumbit).setOnClickListener(this);
        // The assignment shares the list held by DemoApplication, so the entry appended below
        // changes it for every user of that list.
        coursetype = DemoApplication.coursetype;

        // Appending only when the last entry is not already "-1" keeps a second "other" entry from
        // appearing when the screen is opened again.
        if (!coursetype.get(coursetype.size() - 1).getCode().equals("-1"))
            coursetype.add(new ParamCode.Type("-1", "其他"));

        spCourses = new String[coursetype.size()];
        // Index 0 shows the prompt instead of its own name; for example, position 3 maps to
        // coursetype.get(3), so codes and names stay aligned.
        for (int i = 0; i < coursetype.size(); i++) {
            if (i == 0)
                spCourses[i] = "请选择";
            else
                spCourses[i] = coursetype.get(i).getName();
        }

        ArrayAdapter<String> courseAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spCourses);
        courseAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
        spCourse.setAdapter(courseAdapter);
        spCourse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,

                                       long id) {
                // simple_spinner_item is a single TextView, so the selected row can be recoloured
                // directly: prompt colour at position 0, highlight colour otherwise.
                TextView tv = (TextView) view;
                if (position == 0) {
                    tv.setTextColor(getResources().getColor(R.color.text));
                    course=null;
                } else {
                    tv.setTextColor(getResources().getColor(R.color.release_caaching_text_color));
                    course = coursetype.get(position).getCode();
                    // For "other", courseName is not set here; it is taken from the text field on
                    // submit.
                    if (course.equals("-1")) {
                        et_subject.setEnabled(true);
                        rel_other.setVisibility(View.VISIBLE);
                    } else {
                        // Picking a listed course stores its name and clears and disables the
                        // free-text field so stale input cannot be sent.
                        courseName = coursetype.get(position).getName();
                        et_subject.setEnabled(false);
                        et_subject.setText("");
                        rel_other.setVisibility(View.GONE);

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rel_true_name:
                // The current name goes to the edit screen under request code 200;
                // onActivityResult then rereads the cache whatever the result code is.
                startActivityForResult(new Intent(this, UserInfoUsernameActivity_.class).putExtra("username", name), 200);
                break;
            case R.id.bt_join_sumbit:
               sumbitApply();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            name = CommonUtil.getStringData(this, "teachername", null);
            if (!TextUtils.isEmpty(name))
                tvName.setText(name);
        }
    }

    private void sumbitApply() {
        // The course check comes first; for "other", every space is removed from the typed
        // subject, so "a b" becomes "ab" and input of spaces only becomes empty and is rejected.
        if (TextUtils.isEmpty(course)) {
            showErrorMsg("请问您教哪个科目啊？");
        } else {
            if (course.equals("-1"))
                courseName = et_subject.getText().toString().replace(" ", "");
            if (TextUtils.isEmpty(name)) {
                showErrorMsg("老师，告诉我你的真实姓名吧~");
            } else if (TextUtils.isEmpty(courseName)) {
                showErrorMsg("请问您教哪个科目啊？");
            } else {
               applyJoinClass(name);
            }
        }
    }

    /*
    申请加入班级
     */
    private void applyJoinClass(String teacherName) {
        //进度条
        bt_plus.setProgress(1);

        // Posts teacherId, the name, the course code, the course name and the class code.
        Http http = new Http(this);
        http.post(Wconstant.apply(), RequestUtil.apply(teacherId,teacherName,course,courseName,iCode), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                dismissDialog();
                if (response!=null && response.getResult()==1){
                    //修改用户身份为老师
                    int isteacher = CommonUtil.getIntData(getApplicationContext(), "isteacher", 0);
                    if (isteacher!=1)
                        CommonUtil.cacheIntData(JoinClassActivity.this, "isteacher",1);

                    setResult(RESULT_OK);
                    bt_plus.setProgress(100);
                    // After 1500 ms the button returns from 100 to its idle state 0; the failure
                    // paths do the same from -1.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bt_plus.setProgress(0);
                        }
                    }, 1500);
                    showSuccess();
                }else{
                    bt_plus.setProgress(-1);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bt_plus.setProgress(0);
                        }
                    }, 1500);
                    // The server's description is shown when a response exists, otherwise the
                    // generic connection-failure text.
                    showErrorMsg(response != null ? response.getDesc()
                            : getResources().getString(R.string.connect_failuer_show));
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                bt_plus.setProgress(-1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bt_plus.setProgress(0);
                    }
                }, 1500);
                showErrorMsg(getResources().getString(R.string.connect_failuer_show));
            }
        });
    }


    private void showSuccess(){
        // Broadcasts both refresh actions so receivers registered for them can reload, then the
        // dialog's positive button finishes this screen.
        Intent intent = new Intent("com.renrotec.class.refresh");
        sendBroadcast(intent);
        Intent intent2 = new Intent("com.renrotec.refresh");
        sendBroadcast(intent2);
        showSuccessDialog("", "申请已发送啦，去逛逛其他的吧！", this, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                finish();
            }
        });
    }

}
