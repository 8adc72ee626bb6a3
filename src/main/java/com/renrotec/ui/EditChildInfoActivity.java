/*
 * Lets the user edit a child's name, sex, birthday and head photo, then posts the changes to the
 * server. `init` fills the views from the `ChildBean` passed as the "info" extra. The gender radio
 * group, the date picker, the name dialog and the photo flows each update one shared field (`sex`,
 * `yearmonthdate`, `childName` or `headFile`) and turn the submit button blue. `publish` reads
 * those fields into a multipart request. There are two photo routes: the photo picker (request
 * 101) followed by the Crop library, and camera or gallery (18/19) followed by the system crop
 * (103), whose bitmap is written to a file.
 */
package com.renrotec.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.util.PathUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soundcloud.android.crop.Crop;
import com.renrotec.R;
import com.renrotec.bean.Area;
import com.renrotec.bean.ChildBean;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.ImageUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.VolleyImageUtils;
import com.renrotec.util.Wconstant;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.FileBody;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/***
 * 编辑孩子信息
 */
@EActivity(R.layout.activity_edit_child_info)
public class EditChildInfoActivity extends com.easemob.chatuidemo.activity.BaseActivity implements View.OnClickListener {

    @ViewById
    SimpleDraweeView img_head;
    @ViewById
    TextView tv_name;
    @ViewById
    TextView tv_card;
    @ViewById(R.id.tv_birth)
    TextView tvBirthday;

    @ViewById
    RadioGroup rg_period;
    @ViewById
    RadioButton radio_male;
    @ViewById
    RadioButton radio_female;

    @ViewById
    ActionProcessButton bt_plus;


    @ViewById
    TextView tv_checkstatus;

    @ViewById
    RelativeLayout rel_info;
    @ViewById
    RelativeLayout rel_school;

    @ViewById
    TextView tv_class;

    @ViewById
    TextView tv_teacher;
    @ViewById
    TextView tv_school;


    /**
     * Filled by getDate from the leibie.json asset, keyed by string with a list of Area values per
     * key.
     */
    private HashMap<String, List<Area>> areaMap;
    List<Area> firstname;
    List<Area> secondname;

    /**
     * File sent as the "files" part by publish; set after a successful crop or after savaBitmap
     * writes the returned bitmap, and null means no photo part is sent.
     */
    File headFile;

    /**
     * Set only when the name dialog is confirmed with a non-empty name, so it stays null if the
     * name is never edited.
     */
    String childName;

    /**
     * Created in changeChildName; onClick also dismisses this field after a picture option is
     * chosen.
     */
    Dialog dialog;


    /**
     * "1" means male and any other value is treated as female; the radio listener writes back "1"
     * or "0".
     */
    String sex;


    /**
     * Birthday as a timestamp string; starts from info and is replaced with getBirthTimestamp of
     * the picked date.
     */
    String yearmonthdate;


    @AfterViews
    void init() {
        setStatusBar(R.id.status_bar);
        getDate();
        // The extra must be present: getSex and getCheckstatus are dereferenced with equals below,
        // so a null bean or null fields would throw.
        info = (ChildBean) getIntent().getSerializableExtra("info");


        tv_name.setText(info.getRealname());
        sex = info.getSex();
        // Only "1" selects male; for example "0", "" or "2" all check the female button.
        if (sex.equals("1")) {
            rg_period.check(R.id.radio_male);
        } else {
            rg_period.check(R.id.radio_female);
        }

        // A null or empty card number is shown as "无".
        if (TextUtils.isEmpty(info.getCardnumber())){tv_card.setText("无");}
        else tv_card.setText(info.getCardnumber());

        yearmonthdate = info.getYearmonthdate();
        img_head.setImageURI(Uri.parse(info.getIcon()));

		// Status "1" is the only case that shows the school/class/teacher block; an unlisted value
		// leaves both views as the layout defines them.
		String status = info.getCheckstatus();
		if (status.equals("0")) {// 审核失败
			rel_info.setVisibility(View.GONE);
			tv_checkstatus.setText("审核失败");
			tv_checkstatus.setTextColor(getResources().getColor(R.color.text));
		} else if (status.equals("1")) {// 审核通过
			rel_info.setVisibility(View.VISIBLE);
			tv_school.setText(info.getSchoolname());
			tv_class.setText(info.getClassname());
			tv_teacher.setText(info.getHeadteacher());
		} else if (status.equals("2")) {// 审核中
			rel_info.setVisibility(View.GONE);
			tv_checkstatus.setText("审核中");
			tv_checkstatus.setTextColor(getResources().getColor(
					R.color.blue));
		} else if (status.equals("3")) {//无学校班级信息
			rel_info.setVisibility(View.GONE);
			tv_checkstatus.setText("无");
			tv_checkstatus.setTextColor(getResources().getColor(
					R.color.text));
		}

        // The stored value is parsed with Long.valueOf, so it must be a numeric string when
        // present.
        if (info.getYearmonthdate() != null){
            tvBirthday.setText(CommonUtil.getBirth(Long.valueOf(info.getYearmonthdate())));
        }

        // Grey background marks nothing changed yet; every edit path below switches it to
        // text_blue_new.
        bt_plus.setBackgroundDrawable(null);
        bt_plus.setBackgroundColor(getResources().getColor(R.color.c_cccccc));


        /***
         * 性别变更
         */
        rg_period.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Registered after rg_period.check above, so the initial programmatic selection does
            // not fire it or recolour the button.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.radio_male) {
                    sex = "1";

                } else sex = "0";

                bt_plus.setEnabled(true);
                bt_plus.setBackgroundColor(getResources().getColor(R.color.text_blue_new));
            }
        });


    }


    ChildBean info;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_from_gallery:
                selectPicFromLocal(); // 图库选择图片
                dialog.dismiss();
                break;
            case R.id.tv_from_capture:
                selectPicFromCamera(); // 拍照
                dialog.dismiss();
                break;
            case R.id.tv_select_picture_cancel:
                dialog.dismiss();
                break;
        }
    }


    /**
     * The map created on the next lines is replaced by the Gson result; firstname and secondname
     * start as empty lists.
     */
    public void getDate() {
        String json = CommonUtil.getFromAssets("leibie.json");
        areaMap = new HashMap<>();
        firstname = new ArrayList<Area>();
        secondname = new ArrayList<Area>();

        Gson gson = new Gson();
        areaMap = gson.fromJson(json,
                new TypeToken<HashMap<String, List<Area>>>() {
                }.getType());

    }


    /**
     * Destination of the Crop-library result, created in onResultHead before the crop starts and
     * read again by onResultCrop and the bt_plus handler.
     */
    Uri output;

    /**
     * Result of the crop started in onResultHead; on success the preview and headFile both point
     * at the cropped file in the cache dir.
     */
    @OnActivityResult(Crop.REQUEST_CROP)
    void onResultCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            img_head.setController(ImageUtil.getImageController(output));
            headFile = new File(output.getPath());
            bt_plus.setEnabled(true);
            bt_plus.setBackgroundColor(getResources().getColor(R.color.text_blue_new));
        } else if (resultCode == Crop.RESULT_ERROR) {
            toast(Crop.getError(result).getMessage(), this);
        }
    }


    /**
     * Result of the photo picker started with request 101 from rel_mine_head.
     */
    @OnActivityResult(101)
    void onResultHead(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The millisecond timestamp gives each crop a new cache file name, e.g.
            // cropped_1700000000000.jpg.
            output = Uri.fromFile(new File(getCacheDir(),
                    "cropped_" + System.currentTimeMillis() + ".jpg"));

            ArrayList<String> photos =
                    data.getStringArrayListExtra("SELECTED_PHOTOS");
            String photo = photos.get(0);
            // Crops to a square capped at 200x200 px and reports back under Crop.REQUEST_CROP.
            Crop.of(Uri.parse("file://" + photo), output)
                    .withMaxSize(200, 200).asSquare().start(this);
        }
    }

    List<String> paths;

    @Override
    @Click({R.id.img_back, R.id.rel_mine_head, R.id.bt_plus,
            R.id.rel_true_name, R.id.rel_birthday})
    public void back(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                this.finish();
                break;
            case R.id.rel_mine_head:
                PhotoPickerIntent intent = new PhotoPickerIntent(this);
                intent.setPhotoCount(1);
                intent.setShowCamera(true);
                intent.setShowGif(true);
                startActivityForResult(intent, 101);

                break;

            // When the Crop-library route was used, the cropped file is compressed in place (same
            // source and target path) before upload.
            case R.id.bt_plus:
                if (output != null)
                    VolleyImageUtils.compressHead(output.getPath(), output.getPath());
                publish(headFile, info.getChildrenid());
                break;
            case R.id.rel_true_name:
                // The name can only be changed while the status is "0" (review failed) or "3" (no
                // school info).
                if (info.getCheckstatus().equals("0") ||info.getCheckstatus().equals("3") )
                    changeChildName();
                break;
            case R.id.rel_birthday:
                // The picker opens on the year, month and day fields, which are captured when the
                // activity object is created.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                        // The picked date becomes a "yyyy-MM-dd" string; its timestamp is compared
                        // with the current time in milliseconds to reject future dates.
                        String date = CommonUtil.getDate(year, month, day);
                        String time = CommonUtil.date2TimeStamp(date, "yyyy-MM-dd");
                        if (Long.valueOf(time) > System.currentTimeMillis()) {
                            showMsg("生日不能选择未来日期", EditChildInfoActivity.this);
                        } else {
                            tvBirthday.setText(date);
                            // The stored value comes from getBirthTimestamp, not from the
                            // comparison timestamp above.
                            yearmonthdate = "" + CommonUtil.getBirthTimestamp(date);
                            bt_plus.setEnabled(true);
                            bt_plus.setBackgroundColor(getResources().getColor(R.color.text_blue_new));
                        }
                    }

                }, year, month, day, true);
                datePickerDialog.setVibrate(true);
                // Limits the selectable years to 1985 through 2028.
                datePickerDialog.setYearRange(1985, 2028);
                datePickerDialog.show(getSupportFragmentManager(), null);
                break;

        }
    }

    /**
     * Evaluated once at construction, so the default picker date does not advance if the activity
     * stays open past midnight.
     */
    Calendar c = Calendar.getInstance();
    int year = c.get(Calendar.YEAR);
    int month = c.get(Calendar.MONTH);
    int day = c.get(Calendar.DAY_OF_MONTH);

    /**
     * Progress 1 puts the button into its in-progress state; success moves it to 100, and errors
     * show -1 and then reset to 0.
     */
    void publish(File file, String childrenid) {
        bt_plus.setProgress(1);
        Http http = new Http(this);
        MultipartEntity entity = new MultipartEntity();
        try {
            // The jsonparam text part carries the child id plus the current childName, sex and
            // yearmonthdate, encoded as UTF-8.
            entity.addPart("jsonparam", new StringBody(RequestUtil.editChildren(getApplicationContext(),
                    childrenid, childName, sex, yearmonthdate), Charset.forName("UTF-8")));

        } catch (UnsupportedEncodingException e) {
            // On an encoding error the request is still posted, without the jsonparam part.
            e.printStackTrace();
        }
        // The photo part is added only when a head file was produced; otherwise only the text
        // fields are sent.
        if (file != null) {
            entity.addPart("files", new FileBody(file));
            Log.i("tag...", new FileBody(file).toString());
        }

        http.post(Wconstant.editChildren(), entity, new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // Only result 1 counts as success. Any other result shows the server's desc text
                // (or the connection message when no response could be read) and keeps the
                // activity open.
                if (response != null && response.getResult() == 1) {
                    toast("孩子信息修改成功", getApplicationContext());
                    bt_plus.setProgress(100);
                    finish();
                } else {
                    showMsg(response != null ? response.getDesc() : "连接服务器失败,请检查网络",
                            EditChildInfoActivity.this);
                    bt_plus.setProgress(-1);
                    // Shows the error state for 2000 ms, then returns the button to its normal
                    // state so it can be pressed again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bt_plus.setProgress(0);
                        }
                    }, 2000);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // HTTP-level failure: shows a generic failure message and runs the same
                // error-then-reset cycle on the button.
                super.onFailure(statusCode, headers, responseBody, error);
                showMsg("孩子信息修改失败", EditChildInfoActivity.this);
                bt_plus.setProgress(-1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bt_plus.setProgress(0);
                    }
                }, 2000);
            }
        });
    }


    /**
     * 拍照
     */
    public static final int REQUEST_CODE_CAMERA = 18;
    /**
     * 从图库获取图片
     */
    public static final int REQUEST_CODE_LOCAL = 19;
    /**
     * 拍照的照片存储位置
     */
    @InstanceState
    File cameraFile;

    /**
     * Bitmap returned by the system crop, kept so savaBitmap can write it.
     */
    private Bitmap photo;


    /**
     * 照相获取图片
     */
    public void selectPicFromCamera() {
        // The camera route needs external storage, because the photo is written under PathUtil's
        // image path.
        if (!CommonUtils.isExitsSdcard()) {
            String st = getResources().getString(R.string.sd_card_does_not_exist);
            showMsg(st, EditChildInfoActivity.this);
            return;
        }

        // File name is the current user name plus a millisecond timestamp; parent directories are
        // created so the camera app can write there.
        cameraFile = new File(PathUtil.getInstance().getImagePath(), DemoApplication.getInstance()
                .getUserName() + System.currentTimeMillis() + ".jpg");
        cameraFile.getParentFile().mkdirs();
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(cameraFile)),
                REQUEST_CODE_CAMERA);
    }

    /**
     * 从图库获取图片
     */
    public void selectPicFromLocal() {
        Intent intent;
        // Below API 19 a generic image GET_CONTENT chooser is used; from 19 on, ACTION_PICK
        // against external media images.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:  // 拍照返回，进入裁剪
                    // cameraFile is kept in instance state, so it is still known if the activity
                    // was recreated while the camera app was open.
                    if (cameraFile != null && cameraFile.exists()) {
                        Uri uri = Uri.fromFile(cameraFile);
                        startPhotoZoom(uri);
                    }
                    break;

                case REQUEST_CODE_LOCAL:  // 图库选图返回，进入裁剪
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            startPhotoZoom(uri);
                        }
                    }
                    break;

                case 103:
                    if (data != null) {
                        setPicToView(data);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Requests a 1:1 crop scaled to 150x150 px; return-data makes the crop app return the
        // bitmap in the "data" extra, which setPicToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 103);
    }


    /**
     * save the picture data
     *
     * @param picdata
     */

    private void setPicToView(Intent picdata) {
        // A returned URI is shown first; if a "data" bitmap is also present, its rounded version
        // replaces it in the preview.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Uri uri = picdata.getData();
            if (uri != null) {
                img_head.setImageURI(uri);
            }
            photo = extras.getParcelable("data");
            if (photo != null) {
                img_head.setImageBitmap(CommonUtil.toRoundBitmap(photo));

            }
            savaBitmap(photo);

        }
    }


    /**
     * Writes the bitmap as a quality-100 JPEG to a new file from CommonUtil.getPhotoFileName and
     * points headFile at it.
     */
    public void savaBitmap(Bitmap bitmap) {

        headFile = new File(CommonUtil.getPhotoFileName());
        try {
            headFile.createNewFile();
            FileOutputStream fOut = new FileOutputStream(headFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            // The button is recoloured only after the write and close succeed; on IOException it
            // keeps its previous state.
            bt_plus.setEnabled(true);
            bt_plus.setBackgroundColor(getResources().getColor(R.color.text_blue_new));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Shows a dialog limited to 10 characters. A trimmed empty entry sets an error and keeps the
     * dialog open; otherwise it updates childName and the label.
     */
    private void changeChildName() {
        View cCacheView = LayoutInflater.from(this).inflate(R.layout.change_group_name_dialog, null);
        final EditText etChangeName = (EditText) cCacheView.findViewById(R.id.et_change_group_name);
        etChangeName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        etChangeName.setHint("请输入孩子姓名");

        cCacheView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        cCacheView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etChangeName.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    childName = name;
                    tv_name.setText(name);
                    bt_plus.setEnabled(true);
                    bt_plus.setBackgroundColor(getResources().getColor(R.color.text_blue_new));
                    dialog.dismiss();
                } else {
                    etChangeName.setError("请输入孩子姓名");
                }
            }
        });
        dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(cCacheView);
        dialog.show();
        // The width is applied after show(), setting the dialog to 240 dp converted to pixels.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = CommonUtil.dip2px(240);
        dialog.getWindow().setAttributes(lp);

    }

}
