/*
 * Displays the current user's QR code with the avatar and nickname passed in the launching intent.
 * init serializes the MyQRCode extra to JSON, Base64-encodes it behind a fixed prefix and renders
 * the result into bitmap. The more button opens a small popup under the toolbar. Its save item
 * writes that bitmap to a JPEG file, and its cancel item just closes the popup.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renrotec.R;
import com.renrotec.bean.MyQRCode;
import com.renrotec.util.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.jivesoftware.smack.util.Base64Encoder;

@EActivity(R.layout.activity_my_qrcode)
public class MyQRcodeActivity extends com.easemob.chatuidemo.activity.BaseActivity implements View.OnClickListener {
    private static final int ANIM_DURATION_TOOLBAR = 300;
    @ViewById
    TextView tv_name;
    @ViewById
    ImageView img_head, img_code;
    @ViewById(R.id.toolbar)
    Toolbar bar;
    private PopupWindow popWindow;
    /**
     * QR image built in init and kept so the popup's save action can write it. It is null if
     * creation returned nothing.
     */
    Bitmap bitmap;

    @TargetApi(14)
    private void startIntroAnimation() {
        if (Build.VERSION.SDK_INT >= 14) {
            int actionbarSize = bar.getHeight();
            bar.setTranslationY(-actionbarSize);
            bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR)
                    .setStartDelay(300);
        }
    }

    @AfterViews
    void init() {
        hideNavigation();
        this.setSupportActionBar(bar);
        getSupportActionBar().setTitle("");
        MyQRCode code = (MyQRCode) getIntent().getSerializableExtra("code");
        Gson gson = new Gson();
        String str = gson.toJson(code, MyQRCode.class);
        // The payload is the prefix followed by the Base64 of the JSON, so reading it back means
        // stripping the prefix, Base64-decoding and parsing the JSON as MyQRCode.
        bitmap = CommonUtil.createQRImage("ivfox_qrcode_user:" + Base64Encoder.getInstance().encode(str));
        img_code.setImageBitmap(bitmap);
        String url = getIntent().getStringExtra("headurl");
        // The avatar is set only when a URL was passed; otherwise the layout's own image stays.
        if (!TextUtils.isEmpty(url))
            img_head.setImageURI(Uri.parse(url));
        tv_name.setText(getIntent().getStringExtra("nickname"));
    }
    /**
     * Builds a new popup on every tap of the more button. The empty BitmapDrawable background lets
     * touches outside the popup and the back key dismiss it.
     */
    private void createPopWindow() {
        View shareView = LayoutInflater.from(this).inflate(R.layout.my_qrcode, null);
        shareView.findViewById(R.id.lin_save).setOnClickListener(this);
        shareView.findViewById(R.id.lin_cancel).setOnClickListener(this);
        popWindow = new PopupWindow(CommonUtil.dip2px(200), ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setContentView(shareView);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        // The x offset right-aligns the 200 dp popup, minus 20 px, under the toolbar. On a 1080 px
        // screen at density 3 the popup is 600 px wide, x is 480 and it is shown at 460.
        int x = CommonUtil.getScreen(this)[0] - CommonUtil.dip2px(200);
        popWindow.showAsDropDown(bar, x - 20, 0);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setStatusBar(R.id.favor_status_bar);
        return true;
    }

    @Click({R.id.img_back, R.id.ib_more})
    void btnClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                this.finish();
                break;
            case R.id.ib_more:
                createPopWindow();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_save:
                // Without a bitmap a failure message is shown instead. The popup is dismissed
                // either way.
                if (bitmap != null)
                    savaBitmap(bitmap);
                else showMsg("保存失败", this);
                popWindow.dismiss();
                break;
            case R.id.lin_cancel:

                popWindow.dismiss();
                break;

        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to the path from CommonUtil.getPhotoFileName and
     * shows that path. On an IOException the trace is printed and no message is shown.
     */
    public void savaBitmap(Bitmap bitmap) {
        File f = new File(CommonUtil.getPhotoFileName());
        try {
            f.createNewFile();
            FileOutputStream fOut = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            showMsg("保存至" + f.getPath(), this);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
