package com.easemob.chatuidemo.activity;

import android.os.Bundle;

/**
 * The settings screen (issue 3 fills it in); the password change closes it through activityInstance.
 */
public class SettingActivity extends BaseActivity {
    public static SettingActivity activityInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityInstance == this) {
            activityInstance = null;
        }
    }
}
