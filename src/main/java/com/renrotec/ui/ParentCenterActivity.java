/*
 * Shows the parent's profile page: after the views are bound it hides navigation, installs the
 * toolbar and requests the parent's name, phone and ID check status. Rows on the page open child
 * management, profile editing and class management. The logout row asks for confirmation, then
 * finishes with RESULT_OK. The layout and view fields are wired by AndroidAnnotations, which
 * generates an underscored subclass of this activity.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renrotec.R;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 个人中心
 */
@EActivity(R.layout.activity_parent_center)
public class ParentCenterActivity extends com.easemob.chatuidemo.activity.BaseActivity {
    private static final int ANIM_DURATION_TOOLBAR = 300;
    @ViewById(R.id.toolbar) Toolbar bar;
    @ViewById TextView tv_name;
    @ViewById TextView tv_tel;
    @ViewById TextView tv_verify;

    /**
     * Slides the toolbar in from above, doing nothing below API 14. It starts shifted up by its
     * own height and returns to 0 over 300 ms after a 300 ms delay; a 56 px toolbar moves from -56
     * to 0.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void startIntroAnimation() {
        if (Build.VERSION.SDK_INT < 14) {
            return;
        }

        int actionbarSize = bar.getHeight();
        bar.setTranslationY(-actionbarSize);
        bar.animate()
                .translationY(0)
                .setDuration(ANIM_DURATION_TOOLBAR)
                .setStartDelay(300);
    }

    /**
     * Runs once the injected views are bound, so bar and the text views are non-null here.
     */
    @AfterViews
    void init() {
        hideNavigation();
        setSupportActionBar(bar);
        getSupportActionBar().setTitle("");
        sendRequest();
    }

    void sendRequest() {
        // Uses the application context, so the request is not tied to this activity instance.
        Http http = new Http(getApplicationContext());
        http.post(Wconstant.parentInfo(), RequestUtil.childList(getApplicationContext()), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // Only a result of 1 fills the fields; any other result leaves the layout's
                // default text.
                if (response.getResult() == 1) {
                    tv_name.setText(response.getData().getName());
                    tv_tel.setText(response.getData().getPhone());
                    // An idcardstatus of "1" shows the verified text; other values leave the label
                    // unchanged.
                    if(response.getData().getIdcardstatus().equals("1")){
                        tv_verify.setText("已验证");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                showMsg("请求失败", ParentCenterActivity.this);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Used only to set up the status bar; no menu items are inflated, and returning true still
        // lets the menu be shown.
        setStatusBar(R.id.favor_status_bar);
        return true;
    }

    @Click({R.id.img_back, R.id.rel_child, R.id.rel_info, R.id.rel_appraise, R.id.rel_out})
    void btnClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rel_child:
                // Underscored classes are the generated AndroidAnnotations subclasses; the
                // class-management screen is a plain activity, so it is started directly.
                startActivity(new Intent(ParentCenterActivity.this, ChildManageActivity_.class));
                break;
            case R.id.rel_info:
                startActivity(new Intent(ParentCenterActivity.this, ParentInfoActivity_.class));
                break;
            case R.id.rel_appraise:
                startActivity(new Intent(ParentCenterActivity.this, ParentDemandManagerActivity.class));
                break;
            case R.id.rel_out:
                exitLogin();
                break;
        }
    }


    /**
     * Only the positive button acts: RESULT_OK goes to the activity that started this one for a
     * result, and the page closes.
     */
    public void exitLogin() {
        showDialog("提示", "是否退出当前家长身份?", this, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
