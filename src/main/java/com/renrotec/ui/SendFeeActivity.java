/*
 * Builds a fee notice from a form: recipients picked from a class list fetched from the server, a
 * title, details, an amount, an expiry date, a payee account and up to three pictures. Each picker
 * is another activity started for a result, and onActivityResult writes its answer back into the
 * fields that btnClick reads. Pressing send checks the form in a fixed order and hands everything
 * to a preview activity; when that preview returns RESULT_OK this screen finishes too. The picture
 * count and the path tags on the views in lin_pics must stay in step, since the count limits new
 * picks and the tags become the picture list.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.ShowBigImage;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.util.PathUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.renrotec.R;
import com.renrotec.adapter.GridNameAdapter;
import com.renrotec.bean.AccountInfo;
import com.renrotec.bean.ObjectMailItem;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.ImageUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.MyGridView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * Also acts as the date picker's callback, so onDateSet receives the chosen expiry day.
 */
@EActivity(R.layout.activity_send_fee)
public class SendFeeActivity extends com.easemob.chatuidemo.activity.BaseActivity implements
        DatePickerDialog.OnDateSetListener {
    @ViewById(R.id.toolbar)
    Toolbar bar;

    @ViewById
    EditText et_title;
    @ViewById
    EditText et_content;
    @ViewById
    MyGridView gridview;
    @ViewById
    TextView tv_select;
    @ViewById
    TextView tv_date;
    @ViewById
    LinearLayout lin_pics;

    @ViewById
    TextView tv_send;

    @ViewById
    TextView tv_fee_hint;

    @ViewById
    EditText et_fee;

    @ViewById
    TextView tv_acount_name;

    @ViewById
    TextView tv_acount_num;

    @ViewById
    TextView tv_acount_bank;

    @ViewById
    TextView tv_type1;

    @ViewById
    TextView tv_type2;

    @ViewById
    TextView tv_type3;

    /**
     * Adapter over the recipient list last returned by the class selector; send treats a null
     * adapter or an empty list as no recipients chosen.
     */
    GridNameAdapter adp;

    private static final int ANIM_DURATION_TOOLBAR = 300;
    public static final String DATEPICKER_TAG = "datepicker";
    /**
     * Sent to the preview as procefeebearer; the first two fee types set it to "1", and the third
     * leaves whatever value it already had.
     */
    String procefeebearer = "1";
    /**
     * Current fee type label; it starts as the first type, which also decides whether the account
     * picker is asked for school accounts only.
     */
    String feetype = "学费";

    /**
     * Request codes told apart in onActivityResult; the camera capture uses the bare code 100
     * instead of a named constant.
     */
    static final int REQUEST_PIC = 998;
    static final int REQUEST_SELECT = 999;
    static final int REQUEST_VIEW = 555;


    /**
     * Class and member list from the server, later replaced by the list the selector returns, so
     * the selection state is carried between selector visits.
     */
    ArrayList<ObjectMailItem> classData;

    /**
     * Paths from the most recent photo picker result only; earlier picks live on as tags on the
     * lin_pics children.
     */
    ArrayList<String> pics;
    /**
     * The thumbnail tapped last for a full view, removed when that viewer returns RESULT_OK.
     */
    View temp;

    String title;
    String content;
    String date;

    /**
     * Number of thumbnails currently in lin_pics; the camera and picker buttons refuse new
     * pictures once it reaches 3.
     */
    int count;
    DatePickerDialog datePickerDialog;

    // 记录拍照的文件
    @InstanceState
    File cameraFile;

    /**
     * Payee account chosen in the account picker; null means none, which blocks send.
     */
    AccountInfo info;

    static final int RESULT_CHOOSE = 123;
    static final int REQUEST_SEND = 900;

    /**
     * True until the first selector result arrives, and passed to the selector so it can tell a
     * first visit from a return.
     */
    boolean init = true;

    /**
     * Slides the toolbar down from one toolbar height above its place, over 300 ms after a 300 ms
     * delay; skipped below API 14.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void startIntroAnimation() {
        if (Build.VERSION.SDK_INT >= 14) {
            int actionbarSize = bar.getHeight();
            bar.setTranslationY(-actionbarSize);
            bar.animate().translationY(0)
                    .setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);
        }
    }

    /**
     * Runs once the annotated views are bound, so the view fields above can be used here.
     */
    @AfterViews
    void init() {
        hideNavigation();

        setSupportActionBar(bar);
        getSupportActionBar().setTitle("");

        String data = getResources().getString(R.string.send_fee_hint_parent);
        // The rate is read as a fraction from the second fee task and shown as a percent, e.g. a
        // name of "0.5" gives 0.5 * 100 = 50.0, and the hint gets "50.0%".
        data = String.format(data, Float.valueOf(DemoApplication.feeTask.get(1).getName()) * 100 + "%");
        tv_fee_hint.setText(data);

        // The class list is requested at once so the selector can open without waiting; rel_select
        // requests it again if it is still empty.
        sendRequest();

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping a recipient cell reopens the selector with that cell's position passed
                // as expand.
                Intent i = new Intent(getApplicationContext(), SelectClassActivity_.class);
                i.putExtra("data", classData);
                i.putExtra("expand", position);
                startActivityForResult(i, REQUEST_SELECT);
            }
        });

        // The default expiry is midnight seven days from now; clearing the time fields first makes
        // the date exact, e.g. any time on the 3rd gives the 10th at 00:00.
        Calendar calendar=Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        Log.i("tag", calendar.getTimeInMillis() + "");
        date = CommonUtil.getDate(calendar.getTimeInMillis() + "");
        tv_date.setText(date);

        // The picker opens on the same default day, so its first shown date matches tv_date.
        datePickerDialog = DatePickerDialog.newInstance(this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), true);

        // On losing focus the amount is padded to two decimals: "12" becomes "12.00", and "12.5"
        // becomes "12.500", which the text watcher below then trims to "12.50".
        et_fee.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    String str = et_fee.getText().toString();
                    if(!TextUtils.isEmpty(str)){
                        if(str.contains(".")){
                            et_fee.setText(str + "00");
                        }else{
                            et_fee.setText(str + ".00");
                        }
                    }
                }
            }
        });

        // Each setText here re-enters this watcher, so the three rules below settle the text over
        // a few passes.
        et_fee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // More than two digits after the point are cut: "3.456" has 5 - 1 - 1 = 3
                // decimals, so it becomes "3.45" and the cursor goes to the end.
                if(s.toString().contains(".")){
                    if(s.length() - 1 - s.toString().indexOf(".") > 2){
                        s = s.toString().subSequence(0,s.toString().indexOf(".")+3);
                        et_fee.setText(s);
                        et_fee.setSelection(s.length());
                    }
                }

                // A lone point becomes "0." with the cursor after it.
                if(s.toString().trim().substring(0).equals(".")){
                    s = "0" + s;
                    et_fee.setText(s);
                    et_fee.setSelection(2);
                }

                // A leading zero followed by anything but a point is cut back to the single "0",
                // e.g. "05" becomes "0".
                if(s.toString().startsWith("0")
                    && s.toString().trim().length() > 1
                    && !s.toString().substring(1,2).equals(".")){
                    et_fee.setText(s.subSequence(0,1));
                    et_fee.setSelection(1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The first fee type starts selected, in step with the initial feetype and procefeebearer.
        tv_type1.setSelected(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Sets the status bar when the menu is created and returns true without inflating any
        // items.
        setStatusBar(R.id.favor_status_bar);
        return true;
    }



    /**
     * One handler for every listed button, told apart by view id.
     */
    @Click({R.id.img_back, R.id.tv_send, R.id.rel_select, R.id.rel_date, R.id.img_camera,R.id.img_pic,R.id.tv_type1,R.id.tv_type2,R.id.tv_type3,R.id.rel_account})
    void btnClick(View v) {

        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_type1:
                feetype = "学费";
                et_title.setText(feetype);
                procefeebearer = "1";
                tv_type1.setSelected(true);
                tv_type2.setSelected(false);
                tv_type3.setSelected(false);

                // Switching to the first type drops a chosen account whose isschool is 0 and hides
                // and clears its lines; any other chosen account is kept.
                if(info != null && info.getIsschool() == 0){
                    tv_acount_name.setVisibility(View.GONE);
                    tv_acount_num.setVisibility(View.GONE);
                    tv_acount_bank.setVisibility(View.GONE);

                    tv_acount_name.setText("");
                    tv_acount_num.setText("");
                    tv_acount_bank.setText("");

                    info = null;
                }

                break;
            case R.id.tv_type2:
                feetype = "班费";
                et_title.setText(feetype);
                procefeebearer = "1";
                tv_type1.setSelected(false);
                tv_type2.setSelected(true);
                tv_type3.setSelected(false);
                break;
            case R.id.tv_type3:
                feetype = "其他";
                et_title.setText(feetype);
                tv_type1.setSelected(false);
                tv_type2.setSelected(false);
                tv_type3.setSelected(true);
                break;
            // Opens the account list in choose mode, asking for school accounts only when the
            // first fee type is active. The pick comes back under RESULT_CHOOSE.
            case R.id.rel_account:
                Intent i = new Intent(getApplicationContext(),UserAccountActivity.class);
                i.putExtra("CHOOSE", true);
                if(feetype.equals("学费")){
                    i.putExtra("IS_SCHOOL", true);
                }
                startActivityForResult(i, RESULT_CHOOSE);
                break;
            case R.id.rel_date:
                // Expiry years are limited to 2015 through 2028; onDateSet can still reject the
                // chosen day.
                datePickerDialog.setVibrate(true);
                datePickerDialog.setYearRange(2015, 2028);
                datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
                break;
            case R.id.tv_send:
                 title = et_title.getText().toString();
                 content = et_content.getText().toString();
                String money = et_fee.getText().toString();



                // Checks run in this order and stop at the first failure: title, details,
                // recipients, expiry date, amount, account. Blank or whitespace-only text counts
                // as missing.
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(title.trim())) {
                    showMsg("缴费标题不能忘", SendFeeActivity.this);
                    return;
                }

                if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                    showMsg("缴费详情还没写呐", SendFeeActivity.this);
                    return;
                }

                // The picture list is rebuilt from the path tags on the thumbnails, so removed
                // pictures are already gone and children with an empty tag are skipped.
                ArrayList<String> pics = new ArrayList<String>();
                String temp;
                for(int index=0; index<lin_pics.getChildCount();index++){
                    temp = (String)lin_pics.getChildAt(index).getTag();
                    if(!TextUtils.isEmpty(temp)){
                        pics.add(temp);
                    }
                }

                if (adp == null || adp.getmData() == null || adp.getmData().size() == 0) {
                    showMsg("哎呀，还没告诉我要发给谁呢！", SendFeeActivity.this);
                    return;
                }

                if (TextUtils.isEmpty(date) ) {
                    showMsg("有效期还没选呢", SendFeeActivity.this);
                    return;
                }

                if (TextUtils.isEmpty(money) ) {
                    showMsg("收费金额还没写呢", SendFeeActivity.this);
                    return;
                }

                if (info == null) {
                    showMsg("收款账户还没选呢", SendFeeActivity.this);
                    return;
                }


                // The preview gets every field; its RESULT_OK under REQUEST_SEND finishes this
                // screen.
                Intent send = new Intent(this,SendFeePreviewActivity_.class);
                send.putExtra("title", title);
                send.putExtra("content", content);
                send.putExtra("date", date);
                send.putExtra("money", money);
                send.putExtra("objects", adp.getmData());
                send.putExtra("pics", pics);
                send.putExtra("info", info);
                send.putExtra("feetype", feetype);
                send.putExtra("procefeebearer", procefeebearer);
                startActivityForResult(send,REQUEST_SEND);
                break;
            // Opens the selector only once a non-empty class list has loaded; otherwise the list
            // is requested again, and the user must tap again after it arrives.
            case R.id.rel_select:

                // 获取所有的通讯录
                if (classData != null && classData.size() > 0) {
                    Intent intent = new Intent(getApplicationContext(), SelectClassActivity_.class);
                    intent.putExtra("data", classData);
                    intent.putExtra("init", init);
                    startActivityForResult(intent, REQUEST_SELECT);
                } else {
                    sendRequest();
                }

                break;
            case R.id.img_camera:
                // A capture adds one picture, so it is refused once three are shown.
                if(count>=3){
                    toast("最多可上传三张图片哦～", SendFeeActivity.this);
                    return;
                }

                selectPicFromCamera();

                break;
            case R.id.img_pic:

                if(count>=3){
                    toast("最多可上传三张图片哦～", SendFeeActivity.this);
                    return;
                }

                PhotoPickerIntent intent = new PhotoPickerIntent(this);
                // The picker may return at most the remaining room, e.g. with one picture shown it
                // allows 3 - 1 = 2.
                intent.setPhotoCount(3-count);
                intent.setShowCamera(true);
                intent.setShowGif(true);
                startActivityForResult(intent, REQUEST_PIC);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the class list request with two empty parameters. On a result of 1 the server list
     * replaces classData and each item's flag is reset to 0; otherwise the server's description is
     * shown. A network failure shows a fixed message and leaves classData as it was.
     */
    void sendRequest() {
        Http http = new Http(getApplicationContext());

        http.post(Wconstant.iteachermailllist(), RequestUtil
                        .iteachermailllist(getApplicationContext(), "", ""),
                new GsonHandler() {

                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);

                        if (response.getResult() == 1) {
                            classData = response.getData()
                                    .getObjectmaillist();

                            for (ObjectMailItem item : classData) {
                                item.setFlag(0);
                            }

                            // An empty list is kept but warned about, and rel_select will then
                            // keep requesting it again.
                            if (classData.size() == 0) {
                                showMsg("发送对象里没人哦~还不能发布缴费", SendFeeActivity.this);
                            }

                        } else {


                            showMsg(response.getDesc(), SendFeeActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {

                        super.onFailure(statusCode, headers, responseBody, error);

                        showMsg("获取通讯录失败", SendFeeActivity.this);
                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled. A cancelled picker, selector or preview leaves
        // the form as it was.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_SELECT:
                // The returned list becomes both the source for the next selector visit and the
                // adapter data read at send; the placeholder text is cleared and the grid shown.
                init = false;
                ArrayList<ObjectMailItem> list = (ArrayList<ObjectMailItem>) data.getSerializableExtra("list");
                classData = list;
                adp = new GridNameAdapter(this,classData);
                gridview.setAdapter(adp);
                tv_select.setText("");
                gridview.setVisibility(View.VISIBLE);
                break;
            case REQUEST_PIC:
                // Each path gets a 48 dp square thumbnail inserted at index 0, so the newest
                // appears first; the path is stored as the view's tag for send.
                pics = data.getStringArrayListExtra("SELECTED_PHOTOS");
                count+=pics.size();

                for (int i = 0; i < pics.size(); i++) {
                    final SimpleDraweeView img = new SimpleDraweeView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtil.dip2px(48), CommonUtil.dip2px(48));
                    params.setMargins(10,0,0,0);
                    img.setLayoutParams(params);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    final String s = pics.get(i);
                    img.setController(ImageUtil.getImageController(Uri.parse("file://"+s)));
                    img.setTag(s);
                    lin_pics.addView(img, 0);
                    lin_pics.setVisibility(View.VISIBLE);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The viewer is opened with delete enabled; if it returns RESULT_OK,
                            // REQUEST_VIEW removes the view remembered here.
                            temp = v;
                            Intent intent = new Intent(SendFeeActivity.this, ShowBigImage.class);
                            intent.putExtra("uri", Uri.parse(s));
                            intent.putExtra("delete", true);
                            startActivityForResult(intent,REQUEST_VIEW);
                        }
                    });
                }

                break;
            case RESULT_CHOOSE:
                 // Shows the chosen account's name, number and bank; choosing the first fee type
                 // later may hide and clear them again.
                 info = (AccountInfo) data.getSerializableExtra("info");
                Log.i("tag", info.toString());
                tv_acount_name.setText(info.getName());
                tv_acount_num.setText(info.getNumber());
                tv_acount_bank.setText(info.getOpenbank());
                tv_acount_name.setVisibility(View.VISIBLE);
                tv_acount_num.setVisibility(View.VISIBLE);
                tv_acount_bank.setVisibility(View.VISIBLE);
                break;
            case REQUEST_SEND:
                finish();
                break;
            // Camera capture: the photo is at cameraFile, whose path becomes the tag. Unlike
            // picker thumbnails, tapping this one removes it at once and hides the strip when none
            // remain.
            case 100:
                count++;


                ImageView img = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtil.dip2px(48), CommonUtil.dip2px(48));
                params.setMargins(10,0,0,0);
                img.setLayoutParams(params);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String s = cameraFile.getPath();
                img.setImageBitmap(ImageUtil.getimage(s));
                img.setTag(s);
                lin_pics.addView(img, 0);
                lin_pics.setVisibility(View.VISIBLE);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lin_pics.removeView(v);
                        count--;
                        if(count==0){
                            lin_pics.setVisibility(View.GONE);
                        }
                    }
                });
                break;
            case REQUEST_VIEW:
                // Removes the thumbnail tapped last and lowers the count, hiding the strip at zero
                // as the camera thumbnails do.
                lin_pics.removeView(temp);

                count--;
                 if(count==0){
                    lin_pics.setVisibility(View.GONE);
                }

                break;
            default:
                break;

        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // A day equal to today's yyyy-MM-dd string is accepted at once; any other day is turned
        // into a timestamp with the same pattern and refused if that time is earlier than now.
        String selected = CommonUtil.getDate(year,month,day);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String d = sdf.format(new Date());
        if(!d.equals(selected)){
            String time = CommonUtil.date2TimeStamp(selected, "yyyy-MM-dd");
            if (Long.valueOf(time) < System.currentTimeMillis()) {
                showMsg("失效时间不能小于当前时间", SendFeeActivity.this);
                return;
            }
        }

        // Only an accepted day replaces date and the label; a refused one leaves the previous
        // expiry in place.
        date = selected;
        tv_date.setText(date);
    }

    /**
     * 从相机获取
     */
    public void selectPicFromCamera() {
        // Without external storage no capture starts.
        if (!CommonUtils.isExitsSdcard()) {

            String st = getResources().getString(R.string.sd_card_does_not_exist);
            showMsg(st, SendFeeActivity.this);
            return;
        }

        // The file name joins the user name and the current millis so each capture gets a new
        // file, and its directories are created first. The field is kept as instance state so the
        // path is still known if this activity is recreated while the camera is open.
        cameraFile = new File(PathUtil.getInstance().getImagePath(), DemoApplication.getInstance().getUserName() + System.currentTimeMillis() + ".jpg");
        cameraFile.getParentFile().mkdirs();
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                100);
    }
}
