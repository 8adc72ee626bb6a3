/*
 * Collects user feedback. The text field updates a live character counter, and the send action
 * rejects blank text, then posts the content, optional contact and the push registration ID. A
 * progress dialog covers the request and is dismissed in both callbacks; success shows a thank-you
 * and closes the screen, and any other outcome leaves the input in place with an error message.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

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

@EActivity(R.layout.activity_respond)
public class RespondActivity extends com.easemob.chatuidemo.activity.BaseActivity
{

    /**
     * Serves as both the animation duration and its start delay, 300 ms each.
     */
    private static final int ANIM_DURATION_TOOLBAR = 300;
    @ViewById(R.id.toolbar)
    Toolbar bar;
    @ViewById
    EditText et_content;
    @ViewById
    EditText et_contact;
    @ViewById
    TextView tv_content;

    /**
     * Offsets the toolbar by its own height only, without a status bar term, then slides it back
     * to 0.
     */
    @TargetApi(14)
    private void startIntroAnimation()
    {
        if (android.os.Build.VERSION.SDK_INT >= 14)
        {
            int actionbarSize = bar.getHeight();
            bar.setTranslationY(-actionbarSize);
            bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR)
                    .setStartDelay(ANIM_DURATION_TOOLBAR);
        }
    }

    @AfterViews
    void init()
    {
        hideNavigation();
        setSupportActionBar(bar);
        getSupportActionBar().setTitle("");
        // Keeps tv_content showing the current length of et_content after every edit.
        et_content.addTextChangedListener(new MyTextWatcher(tv_content, et_content));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Only sets the status bar; returning true without inflating anything gives an empty
        // options menu.
        setStatusBar(R.id.favor_status_bar);
        return true;
    }

    @Click( {R.id.img_back, R.id.tv_send})
    void btnClick(View v)
    {
        switch (v.getId())
        {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_send:
                feedback();
                break;
        }
    }

    /**
     * Holds the counter view and the field it counts; only afterTextChanged does any work.
     */
    class MyTextWatcher implements TextWatcher
    {

        TextView tv;
        EditText et;

        public MyTextWatcher(TextView tv, EditText et)
        {
            this.tv = tv;
            this.et = et;

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Reads the length from the stored EditText rather than s; with 37 characters the
            // counter reads "(37/500)". The 500 limit is only displayed here and is not checked.
            int count = et.getText().length();
            tv.setText("(" + count + "/500)");
        }
    }

    /**
     * 反馈意见
     */
    void feedback()
    {
        String content = et_content.getText().toString();
        // Rejects empty text and text made only of ASCII spaces: "   " becomes "" after replace
        // and is refused, while text of tabs or newlines passes.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.replace(" ", "")))
        {
            et_content.setError("呐！你的意见呢？");
            return;
        }
        // Contact is optional and is sent even when empty.
        String contact = et_contact.getText().toString();
        String jpushid = JPushInterface.getRegistrationID(this);
        request(content, contact, jpushid);

    }

    /**
     * 请求数据
     */
    private void request(String content, String contact, String jpushid)
    {
        // The dialog is dismissed in both onSuccess and onFailure, so it never outlives the
        // request.
        showProgressDialog(this);
        Http http = new Http(this);
        http.post(Wconstant.feedback(), RequestUtil.feedback(this, content, contact, jpushid), new GsonHandler()
        {
            @Override
            public void onSuccess(Response response)
            {
                super.onSuccess(response);
                dismissDialog();
                // A result of 1 closes the screen; any other result keeps the typed feedback so
                // the user can retry.
                if (response.getResult() == 1)
                {
                    toast("谢谢，你的意见很重要", RespondActivity.this);
                    finish();
                }
                else
                {
                    showMsg("反馈失败", RespondActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable)
            {
                super.onFailure(statusCode, headers, bytes, throwable);
                dismissDialog();
                showMsg("请求失败，请稍后重试", RespondActivity.this);
            }
        });
    }
}
