/*
 * Lets the user edit one name field and submit it to the server. Once views are bound, init fills
 * the field from the launching intent's "username" extra, and the save click checks that the
 * trimmed text is not empty before sendEdit posts it. A result code of 1 caches the name locally
 * under "teachername" and hands it back to the caller as a "username" extra with RESULT_OK. Any
 * other result, or a network failure, shows a message and leaves the screen open so the user can
 * retry.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.renrotec.R;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_userinfo_username)
public class UserInfoUsernameActivity extends com.easemob.chatuidemo.activity.BaseActivity{

    @ViewById
    EditText et_content;
    @ViewById(R.id.toolbar)
    Toolbar bar;
    private static final int ANIM_DURATION_TOOLBAR = 300;
    /**
     * Moves the toolbar up by its own height, then slides it back to 0 over 300 ms after a 300 ms
     * delay; before layout getHeight is 0, so nothing visibly moves.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void startIntroAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            int actionbarSize = bar.getHeight();
            bar.setTranslationY(-actionbarSize);

            bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);
        }

    }

    /**
     * Runs after AndroidAnnotations has injected et_content and bar, so both are usable here but
     * not earlier.
     */
    @AfterViews
    void init(){
        hideNavigation();
        setSupportActionBar(bar);
        getSupportActionBar().setTitle("");
        et_content.setText(getIntent().getStringExtra("username"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setStatusBar(R.id.favor_status_bar);
        return true;
    }

    /**
     * One handler serves both views and switches on the clicked id.
     */
    @Click({R.id.img_back,R.id.tv_save})
    void btnClick(View v){
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_save:

                // A whitespace-only entry is rejected, but the text is sent untrimmed, so "  Ann "
                // goes to the server with its spaces.
                if(et_content.getText().toString().trim().length()>0){
                    sendEdit(et_content.getText().toString());
                }else{
                    et_content.setError("告诉我你的姓名呗");
                }

                break;
        }
    }

    void sendEdit(final String username){
        showProgressDialog(this);
        Http http = new Http(getApplicationContext());
        // Only the username argument of the update request is filled; every other field is passed
        // as null.
        http.post(Wconstant.updateUserInfo(), RequestUtil.updateUserInfo(getApplicationContext(), null, username, null, null, null, null),new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // The dialog is dismissed on every branch, so a failed save never leaves the
                // progress dialog showing.
                if(response.getResult()==1){
                    dismissDialog();
                    toast("修改成功", UserInfoUsernameActivity.this);
                    CommonUtil.cacheStringData(UserInfoUsernameActivity.this, "teachername", username);
                    Intent intent = new Intent();
                    // The reply carries the field's current text, which matches the sent username
                    // unless it was edited while the request was running.
                    intent.putExtra("username", et_content.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }else{
                    showMsg("请求失败", UserInfoUsernameActivity.this);
                    dismissDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                showMsg("请求失败", UserInfoUsernameActivity.this);
                dismissDialog();
            }
        });
    }
}
