/*
 * Edits a teacher profile that arrives as the "info" extra. The screen fills its fields from that
 * TeacherInfo, the user changes them, and the same object is posted back to the server. init runs
 * after the views bind: it loads the area table through getDate, then fills the fields and the
 * spinner choices from the application-wide course and grade lists. The province and city popups
 * write area codes into the info's address, first as the province code alone and then as
 * "province,city". sendEdit copies the text fields into info and closes the screen when the server
 * answers with result 1.
 */
package com.renrotec.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nispok.snackbar.Snackbar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.adapter.MyListAdapter;
import com.renrotec.bean.Area;
import com.renrotec.bean.Response;
import com.renrotec.bean.TeacherInfo;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.MyPopupWindow;
import com.weiwangcn.betterspinner.library.BetterSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_edit_teacher_info)
public class EditTeacherInfoActivity extends BaseActivity {

    @ViewById ImageView img_head;
    @ViewById EditText et_name;
    @ViewById RadioGroup rg_period;
    @ViewById RadioButton radio_male, radio_female;
    @ViewById EditText et_college, et_major, et_age, et_office;
    @ViewById BetterSpinner sp_course, sp_grade;
    @ViewById EditText et_phone;
    @ViewById(R.id.tv_province) TextView tvProvince;
    @ViewById(R.id.tv_city) TextView tvCity;
    @ViewById(R.id.tv_select_birthday) TextView tvBirthday;
    /**
     * The one object being edited. The gender listener and the area popups write into it as the
     * user acts, and sendEdit fills in the remaining fields just before posting.
     */
    TeacherInfo info;
    /**
     * Today's date, taken once when the activity is built, is used as the date the birthday picker
     * first shows.
     */
    Calendar c = Calendar.getInstance();
    int year = c.get(Calendar.YEAR);//int 为年值
    int month = c.get(Calendar.MONTH);//int 值为月值（以0开始）
    int day = c.get(Calendar.DAY_OF_MONTH);//int为得到的天值
    /**
     * Filled from the asset in getDate. The key "province" holds the top-level list, and each
     * province code maps to that province's cities, as getProvince looks them up.
     */
    private HashMap<String, List<Area>> areaMap;
    /**
     * Both lists start empty in getDate. firstname is set when the province popup opens, and
     * secondname is replaced each time a province is picked.
     */
    List<Area> firstname;//第一级地址
    List<Area> secondname;//第二级地址

    @AfterViews
    void init()
    {
        setStatusBar(R.id.status_bar);
        getDate();
        info = (TeacherInfo)getIntent().getSerializableExtra("info");
        // An idcardstatus of "1" locks the identity fields (name, birthday and gender) so they
        // cannot be edited here.
        if(info.getIdcardstatus().equals("1"))
        {
            et_name.setEnabled(false);
            tvBirthday.setEnabled(false);
            radio_male.setEnabled(false);
            radio_female.setEnabled(false);
        }
        ImageLoader.getInstance().displayImage(info.getIcon(), img_head);
        et_name.setText(info.getTeachername());
        if("0".equals(info.getSex()))
            radio_female.setChecked(true);
        else
            radio_male.setChecked(true);
        et_college.setText(info.getGraduated());
        et_major.setText(info.getSpecialty());
        et_age.setText("" + info.getSeniority());
        et_office.setText(info.getOfficeunits());
        sp_course.setText(info.getTeachsubjects());
        sp_grade.setText(info.getGrade());
        et_phone.setText(info.getPhone());
        // addressname holds display names separated by a comma, e.g. "A,B" puts A in the province
        // label and B in the city label; with fewer than two parts both labels are left untouched.
        String [] address = info.getAddressname().split(",");
        if(address.length >= 2)
        {
            tvProvince.setText(address[0]);
            tvCity.setText(address[1]);
        }
        // yearmonthdate holds a timestamp as a string, which CommonUtil.getBirth turns into
        // display text.
        if(info.getYearmonthdate() != null)
            tvBirthday.setText(CommonUtil.getBirth(Long.valueOf(info.getYearmonthdate())));
        // Spinner choices are the names from the application's course list, in list order; the
        // grade spinner below is built the same way.
        String [] courses = new String[DemoApplication.coursetype.size()];
        for(int i = 0; i < DemoApplication.coursetype.size(); i++)
        {
            courses[i] = DemoApplication.coursetype.get(i).getName();
        }

        sp_course.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, courses));

        String[] grades = new String[DemoApplication.grade.size()];
        for(int i = 0; i < DemoApplication.grade.size(); i++)
        {
            grades[i] = DemoApplication.grade.get(i).getName();
        }
        sp_grade.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, grades));

        // These checks run before the listener is attached, so setting the initial gender does not
        // write to info.
        if("0".equals(info.getSex()))
            radio_female.setChecked(true);
        else
            radio_male.setChecked(true);

        // Only user changes reach this listener: male stores "1" and any other choice stores "0".
        rg_period.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.radio_male)
                    info.setSex("1");
                else
                    info.setSex("0");
            }
        });
    }

    /**
     * Parses the bundled leibie.json asset with Gson into areaMap; the parsed map replaces the
     * empty one created just before it.
     */
    public void getDate() {
        String leibieJson = CommonUtil.getFromAssets("leibie.json");
        areaMap = new HashMap<>();
        firstname = new ArrayList<>();
        secondname = new ArrayList<>();
        Gson gson = new Gson();
        areaMap = gson.fromJson(leibieJson, new TypeToken<HashMap<String, List<Area>>>() {
        }.getType());
    }
    @Override
    @Click({R.id.img_back, R.id.bt_plus, R.id.tv_select_birthday, R.id.tv_province, R.id.tv_city})
    public void back(View v)
    {
        // Handles back, save, birthday, province and city taps.
        switch (v.getId())
        {
            case R.id.img_back:
                finish();
                break;
            case R.id.bt_plus:
                sendEdit();
                break;
            case R.id.tv_select_birthday:
                DatePickerDialog date_dialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                        // The picked date becomes a "yyyy-MM-dd" string and then a timestamp. A
                        // future date shows a message and changes neither the label nor info.
                        String birthday = CommonUtil.getDate(year, monthOfYear, dayOfMonth);
                        String selectDate = CommonUtil.date2TimeStamp(birthday, "yyyy-MM-dd");
                        if(Long.valueOf(selectDate) > System.currentTimeMillis())
                        {
                            showMsg("生日不能选择未来日期", EditTeacherInfoActivity.this);
                            return;
                        }
                        tvBirthday.setText(birthday);
                        // info stores the birthday as a timestamp string, the same form init reads
                        // back with getBirth.
                        info.setYearmonthdate("" + CommonUtil.getBirthTimestamp(birthday));
                    }
                }, year, month, day, true);
                date_dialog.setVibrate(true);
                date_dialog.setYearRange(1910, 2028);
                date_dialog.show(getSupportFragmentManager(), null);
                break;
            case R.id.tv_province:
                getProvince();
                break;
            case R.id.tv_city:
                // A city can only be chosen after the province label has text; otherwise a
                // snackbar asks for the province first.
                if(tvProvince.getText().length() < 1)
                {
                    Snackbar.with(this)
                            .text("请先选择省份")
                            .duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
                            .color(getResources().getColor(R.color.nofi_color))
                            .show(this);
                    return;
                }
                getCity();
                break;
        }
    }
    private void getCity() {
        // The popup is as wide as the province label and appears at the bottom of the window;
        // tvBirthday only supplies the window to attach to.
        MyPopupWindow pop_city = new MyPopupWindow(EditTeacherInfoActivity.this, tvProvince.getWidth(), secondname);
        pop_city.showAtLocation(tvBirthday, Gravity.BOTTOM, 0, 0);
        pop_city.setOnItemClickListener(new MyListAdapter.onItemClickListener() {
            @Override
            public void click(int position, View v) {
                tvCity.setText(secondname.get(position).getName());
                // keep only the province code before appending the city code
                String address = info.getAddress();
                // The city code replaces any earlier one. For example, "11,1101" with a picked
                // code 1102 becomes "11,1102", and "11" also becomes "11,1102".
                if(address != null && address.indexOf(',') >= 0)
                    address = address.substring(0, address.indexOf(','));
                info.setAddress(address + "," + secondname.get(position).getCode());
            }
        });
    }

    private void getProvince() {
        firstname = areaMap.get("province");
        MyPopupWindow pop_pro = new MyPopupWindow(EditTeacherInfoActivity.this, tvProvince.getWidth(), areaMap.get("province"));
        pop_pro.showAtLocation(tvBirthday, Gravity.BOTTOM, 0, 0);
        pop_pro.setOnItemClickListener(new MyListAdapter.onItemClickListener() {
            @Override
            public void click(int position, View v) {
                tvProvince.setText(firstname.get(position).getName());
                tvCity.setText("");
                // Picking a province clears the city label, loads that province's cities and
                // resets address to the province code alone, so the next city pick appends to it.
                secondname = areaMap.get(firstname.get(position).getCode());
                info.setAddress(firstname.get(position).getCode());
            }
        });
    }

    void sendEdit()
    {
        info.setTeachername(et_name.getText().toString());
        info.setGraduated(et_college.getText().toString());
        info.setSpecialty(et_major.getText().toString());
        // Seniority must be a plain integer. Empty or non-numeric text shows a message and
        // nothing is posted.
        try {
            info.setSeniority(Integer.valueOf(et_age.getText().toString()));
        } catch (NumberFormatException e) {
            showMsg("请输入正确的教龄", this);
            return;
        }
        info.setOfficeunits(et_office.getText().toString());
        info.setTeachsubjects(sp_course.getText().toString());
        info.setGrade(sp_grade.getText().toString());
        info.setPhone(et_phone.getText().toString());
        // Every branch of the callback below dismisses this progress dialog.
        showProgressDialog(this);
        Http http = new Http(getApplicationContext());
        http.post(Wconstant.teacherInfoEdit(), RequestUtil.teacherInfoEdit(getApplicationContext(), info), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // A result of 1 means the edit was saved; the screen closes without returning data
                // to its caller.
                if(response.getResult() == 1)
                {
                    dismissDialog();
                    finish();
                }
                else
                {
                    showMsg("请求失败", EditTeacherInfoActivity.this);
                    dismissDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(statusCode, headers, bytes, throwable);
                showMsg("请求失败", EditTeacherInfoActivity.this);
                dismissDialog();
            }
        });
    }
}
