/*
 * Builds the first step of publishing a course: three spinners fed from code lists on
 * DemoApplication, a title field, an introduction field and up to three images. getDate inflates
 * the layout and reads an optional course and image list from the launching intent; a course means
 * edit mode. It then runs initView to bind views and initDate to fill the spinners and, when
 * editing, prefill them. Spinner choices write a name and a code into the shared releaseContent,
 * and setTheme derives a default title from the three names. Images come from a gallery-or-camera
 * dialog and return through onActivityResult; nextStep validates the input and hands everything to
 * ReleaseNextActivity.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bradazo.ImagePickerPlusActivity;
import com.renrotec.R;
import com.renrotec.bean.ParamCode;
import com.renrotec.bean.ReleaseCoaching;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.Wconstant;

import java.io.File;
import java.util.ArrayList;

/**
 * <p/>
 * 描述：发布一个课程（第一步）
 * <p/>
 */
public class ReleaseCoachingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each spinner's positions line up one-to-one with the matching ParamCode.Type list and String
     * array below, so a selected index reads both the name and the code.
     */
    Spinner spType, spCourse, spGrade;//科目
    EditText etTitle, etIntroduce;

    LinearLayout llImge;//显示已经加入的图片

    ImageView ivAdd;//添加图片按钮
    /**
     * Once this reaches 3, the add button is hidden; tapping a thumbnail lowers it again.
     */
    int count;//记录添加的图片的数量
    /**
     * paths holds every image chosen so far and is forwarded to the next step. picPaths holds only
     * the images returned by the latest onActivityResult.
     */
    ArrayList<String> paths;
    ArrayList<String> picPaths;

    /**
     * In edit mode this is the object passed in as "editClass"; otherwise a fresh one. Spinner
     * listeners and nextStep fill it in place.
     */
    ReleaseCoaching releaseContent;
    /**
     * The camera writes to this path, so it is saved and restored with the instance state in case
     * the activity is recreated while the camera runs.
     */
    String photoPath;
    Dialog dialog;

    /**
     * These are the same list objects held on DemoApplication, assigned by reference in initView.
     */
    ArrayList<ParamCode.Type> kwbxtype;//课堂类型
    ArrayList<ParamCode.Type> coursetype;//课程类型
    ArrayList<ParamCode.Type> grade;//面向年级
    /**
     * Display names, built in the same index order as the lists above.
     */
    String[] spTypes;
    String[] spCourses;
    String[] spGrades;
    /**
     * Spinner positions to preselect; they stay 0, the first item, in create mode or when no name
     * matches.
     */
    int typeSelect;
    int subCodeType;
    int gradeType;
    private boolean isEdit;
    /**
     * theme is the edited course's title, used to prefill etTitle; title is the last title
     * generated by setTheme.
     */
    String theme;
    String title;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIsFull(false);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void getDate() {
        View view = CommonUtil.inflate(R.layout.activity_release_coaching_tutor);
        //清空上次缓存的已编辑的内容
        CommonUtil.cacheStringData(this, Wconstant.RELEASE_CONTENT, "");
        // A Parcelable under "editClass" switches the screen to edit mode; "paths" carries that
        // course's existing images.
        releaseContent = getIntent().getParcelableExtra("editClass");
        paths = getIntent().getStringArrayListExtra("paths");

        // 传入了课程时为编辑模式
        if (releaseContent == null) {
            releaseContent = new ReleaseCoaching();
            isEdit = false;
        } else {
            isEdit = true;
        }

        // Defaults to an empty list so later size, add and remove calls need no null checks.
        if (paths == null) {
            paths = new ArrayList<>();
        }
        // initView must run first, because initDate reads the lists and views it assigns.
        initView(view);
        initDate();
        flBase.removeAllViews();
        flBase.addView(view);

    }

    private void initView(View v) {
        spType = (Spinner) v.findViewById(R.id.sp_type);
        spCourse = (Spinner) v.findViewById(R.id.sp_course);
        spGrade = (Spinner) v.findViewById(R.id.sp_grade);
        etTitle = (EditText) v.findViewById(R.id.et_course_title);
        etIntroduce = (EditText) v.findViewById(R.id.et_course_introduce);
        llImge = (LinearLayout) v.findViewById(R.id.ll_release_img);

        ivAdd = (ImageView) v.findViewById(R.id.img_add);
        v.findViewById(R.id.bt_release_next).setOnClickListener(this);
        ivAdd.setOnClickListener(this);

        // These are read at this point; an empty list simply yields an empty spinner.
        kwbxtype = DemoApplication.kwbxtype;//课堂类型
        coursetype = DemoApplication.coursetype;//课程类型
        grade = DemoApplication.grade;//面向年级

    }

    private void initDate() {
        spTypes = new String[kwbxtype.size()];
        for (int i = 0; i < kwbxtype.size(); i++) {
            spTypes[i] = kwbxtype.get(i).getName();
        }
        spCourses = new String[coursetype.size()];
        for (int i = 0; i < coursetype.size(); i++) {
            spCourses[i] = coursetype.get(i).getName();
        }
        spGrades = new String[grade.size()];
        for (int i = 0; i < grade.size(); i++) {
            spGrades[i] = grade.get(i).getName();
        }
        if (isEdit) {
            theme = releaseContent.getTheme();
            // Maps the stored code to a name with CommonUtil.getTypeName, then finds that name's
            // index. The loop does not break, so the last equal name wins.
            String type = CommonUtil.getTypeName(kwbxtype, releaseContent.getType());
            for (int i = 0; i < spTypes.length; i++) {
                if (type.equals(spTypes[i])) {
                    typeSelect = i;
                }
            }
            type = CommonUtil.getTypeName(coursetype, releaseContent.getSubjectcode());
            for (int i = 0; i < spCourses.length; i++) {
                if (type.equals(spCourses[i])) {
                    subCodeType = i;
                }
            }
            type = CommonUtil.getTypeName(grade, releaseContent.getGrade());
            for (int i = 0; i < spGrades.length; i++) {
                if (type.equals(spGrades[i])) {
                    gradeType = i;
                }
            }
        }

        // The closed spinner uses the platform item layout; the open drop-down rows use
        // custom_spinner_item.
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(ReleaseCoachingActivity.this, android.R.layout.simple_spinner_item, spTypes);
        typeAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
        spType.setAdapter(typeAdapter);
        // The selection is set before the listener. Android still calls onItemSelected once after
        // the first layout, which writes the preselected item into releaseContent.
        spType.setSelection(typeSelect);
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The view can be null, hence the check; otherwise the shown text is recoloured.
                TextView tv = (TextView) view;
                if (tv != null) {
                    tv.setTextColor(getResources().getColor(R.color.black_deep));
                }
                // The name feeds the title and validation in nextStep; the code is stored
                // alongside it.
                releaseContent.setTypeName(spTypes[i]);
                releaseContent.setType(kwbxtype.get(i).getCode());
                setTheme();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<String> courseAdapter = new ArrayAdapter<>(ReleaseCoachingActivity.this, android.R.layout.simple_spinner_item, spCourses);
        courseAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
        spCourse.setAdapter(courseAdapter);
        spCourse.setSelection(subCodeType);
        spCourse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TextView tv = (TextView) view;
                if (tv != null) {
                    tv.setTextColor(getResources().getColor(R.color.black_deep));
                }
                releaseContent.setSubjectcodeName(spCourses[i]);
                releaseContent.setSubjectcode(coursetype.get(i).getCode());
                // A subject change regenerates the title only once a grade code has been stored.
                if(!TextUtils.isEmpty(releaseContent.getGrade())){
                    setTheme();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<String> gradeAdapter = new ArrayAdapter<>(ReleaseCoachingActivity.this, android.R.layout.simple_spinner_item, spGrades);
        gradeAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
        spGrade.setAdapter(gradeAdapter);
        spGrade.setSelection(gradeType);
        spGrade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TextView tv = (TextView) view;
                if (tv != null) {
                    tv.setTextColor(getResources().getColor(R.color.black_deep));
                }
                releaseContent.setGradeName(spGrades[i]);
                releaseContent.setGrade(grade.get(i).getCode());
                setTheme();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Edit mode: restore the text fields and show thumbnails for the images passed in.
        if(isEdit){
            etTitle.setText(theme);
            etIntroduce.setText(releaseContent.getIntroduction());

            // The count starts at the number of existing images, e.g. 2, leaving room for one
            // more.
            count = paths.size();
            // measure(0, 0) measures the add button unconstrained, because getWidth and getHeight
            // are still 0 before layout. The thumbnails copy the measured size.
            ivAdd.measure(0, 0);
            for (int i = 0; i < paths.size(); i++) {
                final String s = paths.get(i);
                final ImageView img = new ImageView(ReleaseCoachingActivity.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ivAdd.getMeasuredWidth(), ivAdd.getMeasuredHeight());
                params.setMargins(10, 0, 0, 0);
                img.setLayoutParams(params);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Inserting at index 0 puts each new thumbnail before the existing children.
                llImge.addView(img, 0);
                // ImageLoader loads the URL or path into the view asynchronously.
                ImageLoader.getInstance().displayImage(s,img);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a thumbnail removes it from the row and drops the first equal
                        // entry from paths by value. It then shows the add button again, since
                        // fewer than three remain.
                        llImge.removeView(v);
                        count--;
                        for (int i = 0; i < paths.size(); i++) {
                        }
                        paths.remove(s);
                        ivAdd.setVisibility(View.VISIBLE);
                    }
                });
                if (count == 3) {
                    ivAdd.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * The title is filled only while the field is empty and all three names are set. For example,
     * names "A", "B" and "C" give "A-B-C", with the cursor placed at the end. Once the field holds
     * any text, typed or generated, later spinner changes leave it alone.
     */
    private void setTheme() {
        String theme = etTitle.getText().toString().trim();
        if (TextUtils.isEmpty(theme)) {
            // Forgets the previously generated title before building a new one.
            if(!TextUtils.isEmpty(title)){
                title = null;
            }
            if (!TextUtils.isEmpty(releaseContent.getTypeName()) && !TextUtils.isEmpty(releaseContent.getSubjectcodeName()) && !TextUtils.isEmpty(releaseContent.getGradeName())) {
                title = releaseContent.getTypeName();
                title = title + "-" + releaseContent.getSubjectcodeName() + "-" + releaseContent.getGradeName();
                etTitle.setText(title);
                etTitle.setSelection(title.length());
            }
        }
    }

    @Override
    public void initHeadView(View v) {
        ((TextView) v.findViewById(R.id.tv_title)).setText("发布");
    }

    @Override
    public void onClick(View v) {
        // One listener serves both the screen buttons and the dialog rows, because
        // createDialogView registers this activity on them too.
        switch (v.getId()) {

            case R.id.img_add:
                createDialogView();
                break;

            case R.id.bt_release_next:
                nextStep();
                break;

            case R.id.tv_from_gallery:
                Intent intentFromGallery = new Intent(ReleaseCoachingActivity.this, ImagePickerPlusActivity.class);
                // The picker is limited to the remaining slots: with 1 image already chosen, it
                // allows 2.
                intentFromGallery.putExtra("extra_pick_photo_count", 3 - paths.size());
                intentFromGallery.putExtra("extra_disk_cache_path", Environment.getExternalStorageDirectory().getAbsolutePath() + "/diskcache");
                intentFromGallery.putExtra("albumid", "friendMoments");
                // Request 101 returns its picks in the "friendMoments" list, which
                // onActivityResult reads.
                startActivityForResult(intentFromGallery, 101);
                dialog.dismiss();
                break;

            case R.id.tv_from_capture://拍照
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 判断存储卡是否可用，存储照片文件
                if (CommonUtils.isExitsSdcard()) {
                    // Because EXTRA_OUTPUT is set, the camera writes the full image to photoPath,
                    // and result 100 reads that path rather than the intent data.
                    photoPath = CommonUtil.getPhotoFileName();
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
                    startActivityForResult(intentFromCapture, 100);
                } else {
                    showErrorMsg("请确认有插入存储卡");
                }
                // The dialog closes whether or not the camera started.
                dialog.dismiss();
                break;

            case R.id.tv_select_picture_cancel:
                dialog.dismiss();
                break;
            default:
                break;

        }

    }

    /**
     * The checks run in a fixed order, and the first failure shows its message and stops. The
     * spinner checks test the stored names, not the codes.
     */
    private void nextStep() {
        String theme = etTitle.getText().toString().trim();
        String introduce = etIntroduce.getText().toString().trim();
        if (TextUtils.isEmpty(releaseContent.getTypeName())) {
            showErrorMsg("请选择课堂类型");
            return;
        }
        if (TextUtils.isEmpty(releaseContent.getSubjectcodeName())) {
            showErrorMsg("请选择课程科目");
            return;
        }
        if (TextUtils.isEmpty(releaseContent.getGradeName())) {
            showErrorMsg("请选择面向年级");
            return;
        }
        if (TextUtils.isEmpty(theme)) {
            showErrorMsg("请输入标题");
            return;
        }

        if (TextUtils.isEmpty(introduce)) {
            showErrorMsg("请输入课程描述");
            return;
        }

        // Trimmed text is stored only after every check passes.
        releaseContent.setTheme(theme);
        releaseContent.setIntroduction(introduce);
        //进入发布第二步
        Intent  releaseNext = new Intent(ReleaseCoachingActivity.this, ReleaseNextActivity.class);
        // The activity is not finished, so going back returns to this screen with its state
        // intact.
        releaseNext.putExtra("releaseContent", releaseContent);
        releaseNext.putStringArrayListExtra("paths", paths);
        releaseNext.putExtra("isEdit",isEdit);
        startActivity(releaseNext);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The camera target path is kept under "path"; the PersistableBundle overload below stores
        // it the same way.
        outState.putString("path", photoPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        outState.putString("path", photoPath);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restoring photoPath lets a camera result that arrives after recreation still find its
        // file.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("path");

        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resetting picPaths on every result makes the loop below add only the newly returned
        // images.
        if (picPaths == null) {
            picPaths = new ArrayList<>();
        } else {
            picPaths.clear();
        }

        // A cancelled result or any other request code leaves picPaths empty, so nothing is added
        // and count is unchanged.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            paths.addAll(data.getStringArrayListExtra("friendMoments"));
            picPaths.addAll(data.getStringArrayListExtra("friendMoments"));
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            paths.add(photoPath);
            picPaths.add(photoPath);
        }

        // For example, with 1 thumbnail shown and 2 picked, count becomes 3 and the add button is
        // hidden below.
        count += picPaths.size();

        for (int i = 0; i < picPaths.size(); i++) {
            ImageView img = new ImageView(ReleaseCoachingActivity.this);

            // By now the add button has been laid out, so its real width and height size the
            // thumbnail.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ivAdd.getWidth(), ivAdd.getHeight());
            params.setMargins(10, 0, 0, 0);
            img.setLayoutParams(params);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final String s = picPaths.get(i);
            // CommonUtils.getSmallPhoto supplies the bitmap from the local file path.
            img.setImageBitmap(CommonUtils.getSmallPhoto(s, this));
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
     * A new dialog is built on each tap and replaces the field, so the dismiss calls in onClick
     * act on the latest one.
     */
    private void createDialogView() {
        View selectView = LayoutInflater.from(ReleaseCoachingActivity.this).inflate(R.layout.select_picture_dialog, null);
        // 在相册中选取
        selectView.findViewById(R.id.tv_from_gallery).setOnClickListener(this);
        // 用相机捕获
        selectView.findViewById(R.id.tv_from_capture).setOnClickListener(this);
        // 取消
        selectView.findViewById(R.id.tv_select_picture_cancel).setOnClickListener(this);

        dialog = new Dialog(ReleaseCoachingActivity.this, R.style.dialog);
        dialog.setContentView(selectView);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Converts 240 dp to pixels for the dialog width.
        lp.width = CommonUtil.dip2px(240);
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }
}
