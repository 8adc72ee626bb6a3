/*
 * Shows the parent's name, phone and birthday from a POST request and lets them be edited in
 * place. When the views are bound, init prepares a date picker set to today and loads the data
 * into the fields. The edit label toggles the fields between read-only and editable through
 * IS_EDIT. A second press while editable posts the fields, and a success toggles them back to
 * read-only. The birthday is kept as a formatted string in date, set either from the reply or from
 * the picker, and is turned into a timestamp only when saving.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.renrotec.R;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 我的  家长信息
 */
@EActivity(R.layout.activity_parent_info)
public class ParentInfoActivity extends com.easemob.chatuidemo.activity.BaseActivity implements DatePickerDialog.OnDateSetListener{

    /**
     * Used as both the slide duration and its start delay, so the toolbar waits 300 ms and then
     * slides for 300 ms.
     */
    private static final int ANIM_DURATION_TOOLBAR = 300;
    @ViewById(R.id.toolbar)
    Toolbar bar;
    @ViewById
    EditText et_name;
    @ViewById
    TextView tv_birth;
    @ViewById
    EditText et_tel;
    @ViewById
    TextView tv_edit;

    /**
     * false means the fields are read-only and the label is "编辑"; true means they are editable and
     * the next press saves.
     */
    boolean IS_EDIT = false;

    @TargetApi(14)
    private void startIntroAnimation() {
        if (Build.VERSION.SDK_INT >= 14) {
            // The toolbar is moved up by its own height and animated back to 0; before layout
            // getHeight returns 0, so no slide would be visible.
            int actionbarSize = bar.getHeight();
            bar.setTranslationY(-actionbarSize);
            bar.animate()
                    .translationY(0)
                    .setDuration(ANIM_DURATION_TOOLBAR)
                    .setStartDelay(ANIM_DURATION_TOOLBAR);

        }
    }

    DatePickerDialog datePickerDialog;

    @AfterViews
    void init(){
        hideNavigation();
        setSupportActionBar(bar);
        getSupportActionBar().setTitle("");
        Calendar calendar = Calendar.getInstance();
        // The picker opens on today's date, with the Calendar values passed as they are.
        datePickerDialog = DatePickerDialog.newInstance(ParentInfoActivity.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);
        // The request starts only after the views are bound, because its callback writes into
        // et_name, et_tel and tv_birth.
        sendRequest();
    }

    /**
     * Stays null until the reply or the picker sets it; the birth timestamp sent on save is
     * derived from it.
     */
    String date;//生日

    void sendRequest(){
        Http http = new Http(getApplicationContext());
        http.post(Wconstant.parentInfo(), RequestUtil.childList(getApplicationContext()), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // Only a result of 1 fills the fields; any other value shows the failure message
                // and leaves them as they were.
                if(response.getResult() == 1){
                    et_name.setText(response.getData().getName());
                    et_tel.setText(response.getData().getPhone());
                    // yearmonthdate arrives as a string; a missing or non-numeric value leaves the
                    // birthday unset.
                    try {
                        date = CommonUtil.getBirth(Long.valueOf(response.getData().getYearmonthdate()));
                        tv_birth.setText(date);
                    } catch (NumberFormatException e) {
                        // Missing or non-numeric birthday; the other fields are still shown.
                    }
                }else{
                    showMsg("请求失败",ParentInfoActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                showMsg("请求失败",ParentInfoActivity.this);
            }
        });
    }

    void sendEdit(String name,String tel,String birth){
        // The progress dialog is dismissed in both callbacks, whether the save succeeds, is
        // refused or fails.
        showProgressDialog(ParentInfoActivity.this);
        Http http = new Http(getApplicationContext());
        System.out.println(RequestUtil.parentInfoEdit(getApplicationContext(),name,tel,birth));
        http.post(Wconstant.parentInfoEdit(),RequestUtil.parentInfoEdit(getApplicationContext(),name,tel,birth),new GsonHandler(){
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if(response.getResult() ==1){
                    showMsg("修改成功",ParentInfoActivity.this);
                    // IS_EDIT is still true here, so editInfo switches the fields back to
                    // read-only.
                    editInfo();
                }else{
                    showMsg("请求失败",ParentInfoActivity.this);
                }
                dismissDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                showMsg("请求失败",ParentInfoActivity.this);
                dismissDialog();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The status bar is set up here; no menu items are inflated, and returning true lets the
        // menu be created.
        setStatusBar(R.id.status_bar);
        return true;
    }

    @Click({R.id.img_back,R.id.tv_birth,R.id.tv_edit})
    void btnClick(View v){
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_birth:
                datePickerDialog.setVibrate(true);
                // Picks are limited to years 1910 through 2028.
                datePickerDialog.setYearRange(1910, 2028);
                datePickerDialog.show(getSupportFragmentManager(), null);
                break;
            case R.id.tv_edit:
                // While editable, a press saves instead of toggling; the fields stay editable
                // until the save succeeds.
                if(IS_EDIT){
                    sendEdit(et_name.getText().toString(),et_tel.getText().toString(),
                            CommonUtil.getBirthTimestamp(date)+"");
                }else{
                    editInfo();
                }
                break;
        }
    }

    /**
     * Flips the enabled state of all three fields, the label and IS_EDIT together, so they always
     * agree.
     */
    void editInfo(){
        if(IS_EDIT){
            et_name.setEnabled(false);
            et_tel.setEnabled(false);
            tv_birth.setEnabled(false);
            tv_edit.setText("编辑");
            IS_EDIT = false;
        }else{
            et_name.setEnabled(true);
            et_tel.setEnabled(true);
            tv_birth.setEnabled(true);
            tv_edit.setText("保存");
            IS_EDIT = true;
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        String picked = CommonUtil.getDate(year,month,day);

        // The chosen date is turned into a millisecond string so it can be compared with the
        // current time. A later date shows a message and leaves tv_birth and date as they were.
        String time = CommonUtil.date2TimeStamp(picked,"yyyy-MM-dd");
        if (Long.valueOf(time) > System.currentTimeMillis()) {
            showMsg("生日不能选择未来日期", ParentInfoActivity.this);
            return;
        }
        // date is updated only after the future check passes, so a rejected pick leaves the
        // earlier birthday in place for saving.
        date = picked;
        tv_birth.setText(date);
    }
}
