package com.easemob.chatuidemo.activity;

import android.os.Bundle;

/**
 * A BaseActivity whose status bar stays opaque.
 */
public class BaseNotFullActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFull(false);
        super.onCreate(savedInstanceState);
    }
}
