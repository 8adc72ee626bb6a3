/*
 * Shows one image in a zoomable PhotoView. Local paths are decoded directly and other uris go to
 * Universal Image Loader. Tapping the image or pressing back both finish without setting a result,
 * so the delete button is the only way to return RESULT_OK.
 */
package com.easemob.chatuidemo.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.renrotec.R;
import com.renrotec.util.ImageUtil;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 全屏看大图：传入 uri（本地路径或网址）；delete 为 true 时可删除，删除后返回 RESULT_OK。
 */
public class ShowBigImage extends BaseActivity implements View.OnClickListener {

    private PhotoView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_image);
        image = (PhotoView) findViewById(R.id.image);
        Uri uri = getIntent().getParcelableExtra("uri");
        boolean delete = getIntent().getBooleanExtra("delete", false);
        // With no uri the view stays empty, but tap and back still close the screen.
        if (uri != null) {
            // A uri with no scheme, such as a bare file path, or with the file scheme is decoded
            // from its path. Any other scheme, such as http, is loaded by the image loader.
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                image.setImageBitmap(ImageUtil.getimage(uri.getPath()));
            } else {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri.toString(), image);
            }
        }
        image.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
        View btDelete = findViewById(R.id.tv_delete);
        // The "delete" extra defaults to false, so the button stays GONE unless the caller asks
        // for it.
        btDelete.setVisibility(delete ? View.VISIBLE : View.GONE);
        btDelete.setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }
}
