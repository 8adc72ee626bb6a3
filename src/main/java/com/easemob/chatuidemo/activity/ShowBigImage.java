package com.easemob.chatuidemo.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * A picture full screen (extra "uri"); with extra "delete" a long press deletes it (RESULT_OK).
 */
public class ShowBigImage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(0xFF000000);
        setContentView(image);
        Uri uri = getIntent().getParcelableExtra("uri");
        if (uri != null) {
            image.setImageURI(uri);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getIntent().getBooleanExtra("delete", false)) {
            image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    setResult(RESULT_OK);
                    finish();
                    return true;
                }
            });
        }
    }
}
