/*
 * Lets a parent enter a class invitation code and check it with the server as a parent code, type
 * "2", together with the optional childid extra. With a child id, success only shows a
 * confirmation and closes. Without one, the returned list of children not yet in the class decides
 * between choosing a child and adding one, and the code is passed on before this screen closes.
 * bt_plus shows loading, then complete or error, and returns to idle after 2000 ms.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.dd.processbutton.iml.ActionProcessButton;
import com.renrotec.R;
import com.renrotec.bean.NoJoinChild;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_join_class_parent)
public class JoinClassParentActivity extends com.easemob.chatuidemo.activity.BaseActivity {

    @ViewById(R.id.toolbar)
    Toolbar bar;

    private static final int ANIM_DURATION_TOOLBAR = 300;
    @ViewById
    EditText et_input_i_code;
    @ViewById
    ActionProcessButton bt_plus;

    /**
     * Slides the toolbar in from above its own height over 300 ms after a 300 ms delay. It only
     * has an effect once the toolbar has been laid out.
     */
    @TargetApi(14)
    private void startIntroAnimation() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            int actionbarSize = bar.getHeight();
            bar.setTranslationY(-actionbarSize);
            bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);
        }
    }

    /**
     * Child to enroll, from the "childid" extra. Null or empty means the parent still has to pick
     * or add a child.
     */
    String childid;

    @AfterViews
    void init() {
        hideNavigation();
        // The toolbar becomes the action bar with an empty title, so only the layout's own views
        // label the screen.
        setSupportActionBar(bar);
        getSupportActionBar().setTitle("");
        childid = getIntent().getStringExtra("childid");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The status bar view is set up here, when the menu is first created. Returning true with
        // no items leaves the menu empty.
        setStatusBar(R.id.favor_status_bar);

        return true;
    }

    @Click({R.id.img_back, R.id.bt_plus})
    void btnClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.bt_plus:
                // Input is not trimmed, so only a truly empty field triggers the error; spaces are
                // sent as typed.
                String code = et_input_i_code.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    et_input_i_code.setError("要填写6位班级邀请码");
                } else {
                    checkICode(code, childid);
                }

                break;


        }
    }

    public void checkICode(final String iCode, final String childrenid) {
        bt_plus.setProgress(1);
        Http http = new Http(JoinClassParentActivity.this);
        http.post(Wconstant.checkCode(), RequestUtil.checkCode("2", iCode, childrenid),
                new GsonHandler() {
                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);
                        if (null != response && response.getResult() == 1) {
                            // With a known child, the request alone completes the application, so
                            // the screen just confirms and closes.
                            if (!TextUtils.isEmpty(childrenid)) {
                                //已有孩子
                                showMsg("申请已发送啦，去逛逛其他的吧！",JoinClassParentActivity.this);
                                finish();
                            } else {
                                Intent intent;
                                // The returned list must be non-null. Any unjoined children go to
                                // the selection screen with the list; none goes straight to adding
                                // a child.
                                ArrayList<NoJoinChild> list = response.getData().getNojoinchildrenlist();
                                if (list.size() > 0) {
                                    intent = new Intent(JoinClassParentActivity.this, JoinClassParentSelectChildActivity2_.class);
                                    intent.putExtra("childrenlist", list);
                                } else {
                                    intent = new Intent(getApplicationContext(), AddChildActivity_.class);
                                }
                                intent.putExtra("code", iCode);
                                // Started without a result, and this screen finishes right after,
                                // so the next screen's outcome does not come back here.
                                startActivity(intent);

                                finish();
                            }

                            bt_plus.setProgress(100);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    bt_plus.setProgress(0);
                                }
                            }, 2000);

                        } else {
                            // A null response skips the message and only shows the error state.
                            if (response != null) {
                                showMsg(response.getDesc(), JoinClassParentActivity.this);
                            }
                            bt_plus.setProgress(-1);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    bt_plus.setProgress(0);
                                }
                            }, 2000);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        // Network failure shows the shared connection-failure text, then the error
                        // state, and the screen stays open for a retry.
                        showMsg(getResources().getString(R.string.connect_failuer_show), JoinClassParentActivity.this);

                        bt_plus.setProgress(-1);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                bt_plus.setProgress(0);
                            }
                        }, 2000);
                    }
                });
    }
}
