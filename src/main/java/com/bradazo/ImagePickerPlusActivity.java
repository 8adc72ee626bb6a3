package com.bradazo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.renrotec.R;

/**
 * The multi-picture picker (draft, for the build: the moments issue brings the picking);
 * it returns nothing picked.
 */
public class ImagePickerPlusActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_bar);
        setStatusBar(R.id.status_bar);
        ((TextView) findViewById(R.id.tv_title)).setText("选择图片");
        findViewById(R.id.img_plus).setVisibility(View.GONE);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
