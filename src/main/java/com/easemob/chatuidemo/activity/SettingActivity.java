/*
 * Wires each settings row to its screen and puts logout behind a confirmation dialog. Logout signs
 * out through the application, finishes the running MainActivity through its static reference,
 * then reopens LoginActivity and finishes itself. activityInstance follows the same rule as
 * MainActivity: it is set in onCreate and cleared in onDestroy only if it still points here.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.easemob.chatuidemo.DemoApplication;
import com.renrotec.R;
import com.renrotec.ui.AboutActivity_;
import com.renrotec.ui.HelpActivity_;
import com.renrotec.ui.PasswordManagerActivity;
import com.renrotec.ui.RespondActivity_;

/**
 * Settings: password management, about, feedback, help, and logging out.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    public static SettingActivity activityInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;
        setContentView(R.layout.activity_setting);
        setStatusBar(R.id.status_bar);
        ((TextView) findViewById(R.id.tv_title)).setText("设置");
        // The shared title bar's plus button has no use on this screen, so it is hidden.
        findViewById(R.id.img_plus).setVisibility(View.GONE);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.rel_password).setOnClickListener(this);
        findViewById(R.id.rel_about).setOnClickListener(this);
        findViewById(R.id.rel_feedback).setOnClickListener(this);
        findViewById(R.id.rel_help).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rel_password:
                startActivity(new Intent(this, PasswordManagerActivity.class));
                break;
            case R.id.rel_about:
                startActivity(new Intent(this, AboutActivity_.class));
                break;
            case R.id.rel_feedback:
                startActivity(new Intent(this, RespondActivity_.class));
                break;
            case R.id.rel_help:
                startActivity(new Intent(this, HelpActivity_.class));
                break;
            case R.id.btn_logout:
                // Only the positive button runs logout; any other way of closing the dialog
                // changes nothing.
                showDialog("退出登录", "确定退出当前账号吗？", this, new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        logout();
                    }
                });
                break;
        }
    }

    private void logout() {
        DemoApplication.getInstance().logout(null);
        // MainActivity has to be finished explicitly. LoginActivity finished itself after opening
        // main, so no instance remains for CLEAR_TOP to clear the stack down to.
        if (MainActivity.activityInstance != null) {
            MainActivity.activityInstance.finish();
        }
        // LoginActivity runs its start-up checks again, so it shows the form only if the stored
        // token is empty by then.
        startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityInstance == this) {
            activityInstance = null;
        }
    }
}
