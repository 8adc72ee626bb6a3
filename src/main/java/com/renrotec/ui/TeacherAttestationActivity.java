/*
 * Lets a teacher pick one certificate picture, from the gallery or the camera, for the kind given
 * by the "type" extra (0 identity, 1 teacher qualification, 2 professional qualification, 3
 * education). createLoadedView builds the page with the upload button disabled. selectPic opens a
 * source dialog whose buttons, like the page's, all route to onClick. onActivityResult stores the
 * picture's path, previews it and enables the button, which then shows that path in a snackbar.
 */
package com.renrotec.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.utils.CommonUtils;
import com.nispok.snackbar.Snackbar;
import com.bradazo.ImagePickerPlusActivity;
import com.renrotec.R;
import com.renrotec.util.CommonUtil;

import java.util.List;

public class TeacherAttestationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in createLoadedView and updated with the preview in onActivityResult.
     */
    ImageView ivPic;
    Button btUpload;
    /**
     * Local path of the chosen picture; null until a result arrives.
     */
    String path;
    int type;
    /**
     * The picture-source dialog from selectPic, closed by the dialog branches of onClick.
     */
    Dialog dialog;

    @Override
    public void initHeadView(View v) {
        // A missing or unknown type (default -1) leaves the title unchanged.
        type = getIntent().getIntExtra("type", -1);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        switch (type) {
            case 0:
                tvTitle.setText("身份认证");
                break;
            case 1:
                tvTitle.setText("教师资格认证");
                break;
            case 2:
                tvTitle.setText("专业资格认证");
                break;
            case 3:
                tvTitle.setText("学历认证");
                break;
            default:
                break;
        }
    }

    @Override
    public void getDate() {
        // Read again here so the page does not depend on initHeadView having run first.
        type = getIntent().getIntExtra("type", -1);
        flBase.removeAllViews();
        flBase.addView(createLoadedView());
    }

    private View createLoadedView() {
        View view;
        // Type 0 has its own layout, and the others share one whose prompt is set per type; an
        // unexpected type keeps the layout's text. Both layouts must contain iv_upload_rz_pic and
        // btn_upload_pic.
        if (type == 0) {
            view = CommonUtil.inflate(R.layout.activity_teacher_status_attestation);
        } else {
            view = CommonUtil.inflate(R.layout.activity_attestation);
            TextView tvRz = (TextView) view.findViewById(R.id.tv_renzheng_type);
            switch (type) {
                case 1:
                    tvRz.setText("请上传本人教师资格证图片");
                    break;
                case 2:
                    tvRz.setText("请上传本人专业资格证图片");
                    break;
                case 3:
                    tvRz.setText("请上传本人学历证图片");
                    break;
            }
        }
        ivPic = (ImageView) view.findViewById(R.id.iv_upload_rz_pic);
        ivPic.setOnClickListener(this);
        btUpload = (Button) view.findViewById(R.id.btn_upload_pic);
        // Stays disabled until onActivityResult has a picture.
        btUpload.setEnabled(false);
        btUpload.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_upload_rz_pic:
                selectPic();
                break;
            case R.id.btn_upload_pic:
                Snackbar.with(this) // context
                        .text(path) // text to display
                        .duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
                        .color(getResources().getColor(R.color.nofi_color))// change the background color
                        .show(this);
                break;
            // Gallery pick uses request 101 for one photo. The picker returns its list under the
            // albumid value, which onActivityResult reads back.
            case R.id.tv_from_gallery:
                Intent intentFromGallery = new Intent(TeacherAttestationActivity.this, ImagePickerPlusActivity.class);
                intentFromGallery.putExtra(
                        "extra_pick_photo_count", 1);

                intentFromGallery.putExtra(
                        "extra_disk_cache_path",
                        Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/diskcache");

                intentFromGallery.putExtra("albumid", "friendMoments");

                startActivityForResult(intentFromGallery, 101);
                dialog.dismiss();
                break;
            case R.id.tv_from_capture:

                // Camera capture starts (request 100) only when external storage is present; the
                // source dialog closes either way.
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (CommonUtils.isExitsSdcard()) {
                    startActivityForResult(intentFromCapture, 100);
                } else {
                    Toast.makeText(TeacherAttestationActivity.this, "请确认有插入存储卡", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
                break;
            case R.id.tv_select_picture_cancel:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: only the first path is used, and a downscaled bitmap from CommonUtils is
        // shown.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) { // 图片从相册中选取出来得到路径
            List<String> photos = null;
            if (data != null) {
                photos = data
                        .getStringArrayListExtra("friendMoments");
            }

            path = photos.get(0);
            Bitmap bitmap = CommonUtils.getSmallPhoto(path, this);

            ivPic.setImageBitmap(bitmap);
            btUpload.setEnabled(true);
        } else if (requestCode == 100) {
            if (CommonUtils.isExitsSdcard() && null != data) {

                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                path = CommonUtil.saveBitmap(this, bitmap);
                ivPic.setImageBitmap(bitmap);
                btUpload.setEnabled(true);
            }
        }
    }

    /**
     * A new dialog is built each time and kept in dialog; its width is set to 240 dp after show().
     */
    private void selectPic() {
        View selectView = LayoutInflater.from(this).inflate(R.layout.select_picture_dialog, null);
        selectView.findViewById(R.id.tv_from_gallery).setOnClickListener(this);
        selectView.findViewById(R.id.tv_from_capture).setOnClickListener(this);
        selectView.findViewById(R.id.tv_select_picture_cancel).setOnClickListener(this);
        // 显示窗口
        dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(selectView);
        dialog.show();
        final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = CommonUtil.dip2px(240); //设置宽度
        dialog.getWindow().setAttributes(lp);
    }
}
