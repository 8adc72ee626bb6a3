package com.renrotec.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.renrotec.R;

/**
 * The QR code scanner (draft, for the build: the chat issue brings the scanning).
 */
public class MipcaActivityCapture extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_bar);
        setStatusBar(R.id.status_bar);
        ((TextView) findViewById(R.id.tv_title)).setText("扫一扫");
        findViewById(R.id.img_plus).setVisibility(View.GONE);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
