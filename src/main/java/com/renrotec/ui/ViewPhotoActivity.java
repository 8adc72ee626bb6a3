/*
 * Shows one album photo at full size and, unless the screen was opened for another user, lets the
 * viewer delete it. init runs once the annotated views are injected; it reads the photo, album id
 * and optional user id from the launching intent and loads the big image URI. Tapping delete opens
 * a confirmation dialog whose OK button posts a one-photo delete request. A success result sets
 * result code 201 and closes the screen; any other result shows a toast.
 */
package com.renrotec.ui;

import android.app.Dialog;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrotec.R;
import com.renrotec.bean.AlbumImage;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_view_photo)
public class ViewPhotoActivity extends com.easemob.chatuidemo.activity.BaseActivity {
    @ViewById(R.id.iv_photo)
    ImageView imgPhoto;
    @ViewById(R.id.iv_photo_delete)
    ImageButton ibDelete;
    /**
     * Kept in a field so the anonymous button listeners can dismiss the dialog built by the latest
     * delete tap.
     */
    Dialog dialog;

    AlbumImage photo;
    String albumid;

    @AfterViews
    void init(){
        setStatusBar(R.id.status_bar);

        // The photo extra is required, since its big image URI is read below without a check.
        photo = getIntent().getParcelableExtra("photo");
        albumid = getIntent().getStringExtra("albumid");

        String userId = getIntent().getStringExtra("userId");

        // Any non-empty userId hides the delete button; a missing or empty one leaves it visible.
        if (!TextUtils.isEmpty(userId)){
            ibDelete.setVisibility(View.GONE);
        }

        imgPhoto.setImageURI(Uri.parse(photo.getBigimage()));
    }

    @Click({R.id.img_back, R.id.iv_photo_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.iv_photo_delete:
                dialog = new Dialog(this,R.style.dialog);
                View alterview= CommonUtil.inflate(R.layout.custom_alert_dialog);
                ((TextView)alterview.findViewById(R.id.tv_alert_content)).setText("是否删除图片?");
                alterview.findViewById(R.id.tv_alert_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                alterview.findViewById(R.id.tv_alert_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        deletePhoto();
                    }
                });
                dialog.setContentView(alterview);
                dialog.show();
                // The width is changed after show(), through the dialog window's attributes,
                // fixing it at 240dp converted to pixels.
                WindowManager.LayoutParams layoutParams = dialog
                        .getWindow().getAttributes();
                layoutParams.width = CommonUtil.dip2px(240);
                dialog.getWindow().setAttributes(layoutParams);
                break;
        }
    }

    private void deletePhoto() {
        Http http = new Http(this);
        // The delete call takes a list of image ids; here it holds just this photo's id, sent with
        // the album id from the intent.
        ArrayList<String> delImgIdList = new ArrayList<>();
        delImgIdList.add(photo.getImageid());
        http.post(Wconstant.delImg(), RequestUtil.delImg(this, delImgIdList, albumid), new GsonHandler() {
            @Override
            public void onSuccess(Response respData) {
                super.onSuccess(respData);
                if (1 == respData.getResult()) {
                    // Result code 201 is set before finish() so the launching screen receives it
                    // when this one closes.
                    setResult(201);
                    finish();
                } else {
                    Toast.makeText(ViewPhotoActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A network failure only defers to the base handler; no toast is shown here.
                super.onFailure(i, headers, bytes, throwable);
            }
        });
    }
}
