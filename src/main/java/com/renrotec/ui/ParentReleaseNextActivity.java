/*
 * Second step of a parent's demand-posting flow: it takes the release content, proposer
 * conditions, image paths and an edit flag from the launching intent. The user picks education and
 * major limits from two spinners, a sex option from a radio group, enters a free-text description,
 * and adds pictures from the gallery or camera; all choices are written into prop and paths.
 * getDate builds the spinner labels, inflates the layout into flBase and calls initView, which
 * wires listeners and, in edit mode, runs restoreDate to pre-fill the widgets. count tracks the
 * thumbnails shown, and the add button is hidden once it reaches three. releaseSubmit forwards
 * everything to DemandPreviewActivity.
 */
package com.renrotec.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bradazo.ImagePickerPlusActivity;
import com.renrotec.R;
import com.renrotec.bean.ParamCode;
import com.renrotec.bean.ProposerConditions;
import com.renrotec.bean.ReleaseCoaching;
import com.renrotec.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 家长发布需求Next界面
 */

public class ParentReleaseNextActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Camera output file path, passed as EXTRA_OUTPUT and read back for request 100; it is kept in
     * instance state under "path" because the activity may be recreated while the camera app runs.
     */
    String photoPath;
    /**
     * Picture-source dialog, rebuilt by createDialogView on each tap of the add button and
     * dismissed by each of its three buttons in onClick.
     */
    Dialog dialog;
    Spinner spEducational;
    Spinner spMajorlimit;
    EditText etOther;
    LinearLayout llImge;
    ImageView ivAdd;
    RadioGroup rg;
    ProposerConditions prop;
    /**
     * Number of thumbnails in llImge, not counting the add button; when it equals 3 the add button
     * is hidden, and removing a thumbnail shows it again.
     */
    int count;
    /**
     * Image paths shared with the preview screen through the "paths" extra; each thumbnail's click
     * handler removes its own path by value.
     */
    ArrayList<String> paths;
    ReleaseCoaching releaseContent;
    /**
     * Only the paths added by the latest onActivityResult call; it is cleared on every call so
     * older images are not drawn twice.
     */
    ArrayList<String> picPaths;
    /**
     * Label arrays run parallel to DemoApplication.education and coursetype, so a spinner position
     * indexes both the label and the code list.
     */
    String[] education;
    ArrayList<ParamCode.Type> coursetype;
    String[] majorlimit;
    boolean isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIsFull(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initHeadView(View headView) {
        TextView tvTitle = (TextView) headView.findViewById(R.id.tv_title);
        tvTitle.setText("下一步");
    }

    @Override
    public void getDate() {
        releaseContent = getIntent().getParcelableExtra("releaseContent");
        prop = getIntent().getParcelableExtra("Proposerconditions");
        paths = getIntent().getStringArrayListExtra("paths");
        isEdit = getIntent().getBooleanExtra("isEdit", false);

        // Missing extras are replaced with empty objects so the listeners and restoreDate can use
        // paths and prop directly.
        if (paths == null) {
            paths = new ArrayList<>();
        }

        if (prop == null) {
            prop = new ProposerConditions();
        }

        education = new String[DemoApplication.education.size()];
        for (int i = 0; i < DemoApplication.education.size(); i++) {
            education[i] = DemoApplication.education.get(i).getName();
        }

        coursetype = DemoApplication.major;
        majorlimit = new String[coursetype.size()];
        for (int i = 0; i < coursetype.size(); i++) {
            majorlimit[i] = coursetype.get(i).getName();
        }

        // The inflated form replaces whatever flBase held, and initView runs first so the widgets
        // are wired before they are shown.
        View view = CommonUtil.inflate(R.layout.activity_parent_release_demand_next);
        initView(view);
        flBase.removeAllViews();
        flBase.addView(view);
    }

    /**
     * 初始化视图以及事件
     */
    private void initView(View view) {
        view.findViewById(R.id.bt_release_next).setOnClickListener(this);
        spEducational = (Spinner) view.findViewById(R.id.sp_educational);
        spMajorlimit = (Spinner) view.findViewById(R.id.sp_majorlimit);
        etOther = (EditText) view.findViewById(R.id.et_demand_other_introduce);
        llImge = (LinearLayout) view.findViewById(R.id.ll_release_img);
        ivAdd = (ImageView) view.findViewById(R.id.img_add);
        ivAdd.setOnClickListener(this);
        rg = (RadioGroup) view.findViewById(R.id.rg_select_sex);
        rg.setOnCheckedChangeListener(this);

        ArrayAdapter<String> educationAdapter = new ArrayAdapter<>(this, android
                .R.layout.simple_spinner_item, education);
        educationAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
        spEducational.setAdapter(educationAdapter);
        spEducational.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) view;
                if (tv != null) {
                    tv.setTextColor(getResources().getColor(R.color.black_deep));
                }
                // Stores both the code and the label of the chosen entry on prop; a Spinner
                // normally reports its initial position once laid out, so prop gets the first
                // entry even if the user never opens the list.
                prop.setEducationlimit(DemoApplication.education.get(position).getCode());
                prop.setEducationlimitName(education[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> courseAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, majorlimit);
        courseAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
        spMajorlimit.setAdapter(courseAdapter);

        spMajorlimit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) view;
                if (tv != null) {
                    tv.setTextColor(getResources().getColor(R.color.black_deep));
                }
                // The label goes to setMajorlimitcode and the code to setMajorlimit; restoreDate
                // reads getMajorlimit back as a code.
                prop.setMajorlimitcode(majorlimit[position]);
                prop.setMajorlimit(coursetype.get(position).getCode());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        if (isEdit && prop != null) {
            restoreDate();
        }

    }

    /**
     * 编辑需求时，恢复数据
     */
    private void restoreDate() {

        // The stored code is mapped to its display name and the spinner is moved to the matching
        // label; if several labels matched, the last one would win. For example, a code whose name
        // is the third label gives setSelection(2).
        String type = CommonUtil.getTypeName(DemoApplication.education, prop.getEducationlimit());
        for (int i = 0; i < education.length; i++) {
            if (type.equals(education[i])) {
                spEducational.setSelection(i);
            }
        }

        type = CommonUtil.getTypeName(DemoApplication.major, prop.getMajorlimit());
        for (int i = 0; i < majorlimit.length; i++) {
            if (type.equals(majorlimit[i])) {
                spMajorlimit.setSelection(i);
            }
        }

        // Codes "0", "1" and "2" map to female, male and other, as in onCheckedChanged; rg.check
        // fires that listener, which writes the same code back to prop.
        if (!TextUtils.isEmpty(prop.getSex())) {
            switch (prop.getSex()) {
                case "0":
                    rg.check(R.id.rb_female);
                    break;
                case "1":
                    rg.check(R.id.rb_male);
                    break;
                case "2":
                    rg.check(R.id.rb_other);
                    break;
            }
        }

        if (!TextUtils.isEmpty(prop.getOtherconditiondesc())) {
            etOther.setText(prop.getOtherconditiondesc());
        }

        // count starts at the number of passed-in paths. measure(0, 0) measures the add button
        // with unspecified specs, so its size is known before layout and can be used to size the
        // thumbnails.
        count = paths.size();
        ivAdd.measure(0, 0);
        for (int i = 0; i < paths.size(); i++) {
            final String s = paths.get(i);
            ImageView img = new ImageView(ParentReleaseNextActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ivAdd
                    .getMeasuredWidth(), ivAdd.getMeasuredHeight());
            params.setMargins(10, 0, 0, 0);
            img.setLayoutParams(params);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Inserting at index 0 puts each thumbnail ahead of the existing children, which keeps
            // the add button last.
            llImge.addView(img, 0);
            ImageLoader.getInstance().displayImage(s, img);
            // Tapping a thumbnail removes it and its path, lowers count, and makes the add button
            // visible again.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llImge.removeView(v);
                    count--;
                    for (int i = 0; i < paths.size(); i++) {

                    }
                    paths.remove(s);
                    ivAdd.setVisibility(View.VISIBLE);
                }
            });

            // Checked after each insertion, so with three restored paths the button disappears
            // once the third thumbnail is added.
            if (count == 3) {
                ivAdd.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Handles both the activity's own buttons and the dialog's three views, since
        // createDialogView registers this activity as their listener.
        switch (v.getId()) {

            case R.id.img_add://添加图片

                createDialogView();

                break;

            case R.id.bt_release_next://下一步提交

                releaseSubmit();

                break;
            case R.id.tv_from_gallery: //从相册获取


                Intent intentFromGallery = new Intent(this, ImagePickerPlusActivity.class);
                // The picker is asked only for the remaining slots; with one picture already
                // chosen, it allows 2 more.
                intentFromGallery.putExtra("extra_pick_photo_count",
                        3 - paths.size());
                intentFromGallery.putExtra("extra_disk_cache_path",
                        Environment.getExternalStorageDirectory().getAbsolutePath() + "/diskcache");
                // "friendMoments" is also the key under which onActivityResult reads the picked
                // paths back.
                intentFromGallery.putExtra("albumid",
                        "friendMoments");
                // Request code 101 marks gallery results and 100 marks camera results in
                // onActivityResult.
                startActivityForResult(intentFromGallery, 101);

                dialog.dismiss();

                break;

            case R.id.tv_from_capture: //照相机获取

                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 判断存储卡是否可用，存储照片文件
                if (CommonUtils.isExitsSdcard()) {
                    // photoPath is set only when storage is available, just before the camera is
                    // launched.
                    photoPath = CommonUtil.getPhotoFileName();
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File
                            (photoPath)));
                    startActivityForResult(intentFromCapture, 100);
                } else {
                    showErrorMsg("请确认有插入存储卡");
                }

                dialog.dismiss();

                break;

            case R.id.tv_select_picture_cancel://取消选择图片
                dialog.dismiss();
                break;

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("path", photoPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Same as the single-bundle variant, so photoPath survives whichever save path the system
        // uses.
        outState.putString("path", photoPath);
        super.onSaveInstanceState(outState, outPersistentState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("path");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }


    /**
     * 提交填写信息
     */
    private void releaseSubmit() {

        // Trimmed text, so input made only of whitespace counts as empty.
        String otherconditiondesc = etOther.getText().toString().trim();
        // An empty box clears an earlier description on prop; with none set, prop is left as is.
        if (!TextUtils.isEmpty(otherconditiondesc)
                || !TextUtils.isEmpty(prop.getOtherconditiondesc())) {
            prop.setOtherconditiondesc(otherconditiondesc);
        }
        // The preview receives the unchanged releaseContent, the updated prop, the current paths
        // and the edit flag.
        Intent preivewIntent = new Intent(ParentReleaseNextActivity.this,
                DemandPreviewActivity.class);
        preivewIntent.putExtra("releaseContent", releaseContent);
        preivewIntent.putExtra("proposerConditions", prop);
        preivewIntent.putStringArrayListExtra("paths", paths);
        preivewIntent.putExtra("isEdit", isEdit);
        startActivity(preivewIntent);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id leaves the stored sex unchanged.
        switch (checkedId) {
            case R.id.rb_female:
                prop.setSex("0");
                break;
            case R.id.rb_male:
                prop.setSex("1");
                break;
            case R.id.rb_other:
                prop.setSex("2");
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For a cancelled result or an unknown request, picPaths stays empty, so count and the
        // thumbnail row are not changed.
        if (picPaths == null) {
            picPaths = new ArrayList<>();
        } else {
            picPaths.clear();
        }

        if (requestCode == 101 && resultCode == RESULT_OK) {

            paths.addAll(data.getStringArrayListExtra("friendMoments"));
            picPaths.addAll(data.getStringArrayListExtra("friendMoments"));

        } else if (requestCode == 100 && resultCode == RESULT_OK) {

            paths.add(photoPath);
            picPaths.add(photoPath);

        }

        // Example: count 1 plus two gallery picks gives 3, and the add button is hidden below.
        count += picPaths.size();
        for (int i = 0; i < picPaths.size(); i++) {

            final String s = picPaths.get(i);
            ImageView img = new ImageView(this);
            // Uses the add button's current laid-out size, since the screen has been shown before
            // any result arrives.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ivAdd.getWidth(), ivAdd.getHeight());
            params.setMargins(10, 0, 0, 0);
            img.setLayoutParams(params);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Thumbnails for new picks are decoded from the local file through
            // CommonUtils.getSmallPhoto, whereas restored ones are loaded through ImageLoader.
            img.setImageBitmap(CommonUtils.getSmallPhoto(s, ParentReleaseNextActivity.this));
            llImge.addView(img, 0);

            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llImge.removeView(v);
                    count--;
                    for (int i = 0; i < paths.size(); i++) {

                    }
                    paths.remove(s);
                    ivAdd.setVisibility(View.VISIBLE);
                }
            });
        }

        if (count == 3) {
            ivAdd.setVisibility(View.GONE);
        }
    }


    /**
     * 创建对话框，选择图片
     */
    private void createDialogView() {
        // A new dialog is built on each call and stored in the field, so onClick always dismisses
        // the most recent one.
        View selectView = LayoutInflater.from(ParentReleaseNextActivity.this).inflate(R.layout.select_picture_dialog, null);

        selectView.findViewById(R.id.tv_from_gallery).setOnClickListener(this);
        selectView.findViewById(R.id.tv_from_capture).setOnClickListener(this);
        selectView.findViewById(R.id.tv_select_picture_cancel).setOnClickListener(this);
        dialog = new Dialog(ParentReleaseNextActivity.this, R.style.dialog);
        dialog.setContentView(selectView);

        //设置Dalog的宽度
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog width is fixed at 240dp, converted to pixels for the window attributes.
        lp.width = CommonUtil.dip2px(240);
        dialog.getWindow().setAttributes(lp);
        dialog.show();

    }

}
