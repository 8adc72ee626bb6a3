/*
 * Shows the name and phone number of the contact passed in the intent extra "contact", and opens
 * an SMS draft inviting them. AndroidAnnotations generates the subclass that sets the layout,
 * binds the @ViewById fields and calls init once the views exist; back and send clicks reach
 * onClick.
 */
package com.easemob.chatuidemo.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.renrotec.R;
import com.renrotec.bean.PhoneContact;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_contact_detail)
public class ContactDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Duration in milliseconds, used together with a 300 ms start delay.
     */
    private static final int ANIM_DURATION_TOOLBAR = 300;

    @ViewById
    TextView tv_wfnumber;
    @ViewById(R.id.toolbar)
    Toolbar bar;
    @ViewById(R.id.tv_name)
    TextView tvName;
    PhoneContact contact;

    @TargetApi(14)
    private void startIntroAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            int actionbarSize = bar.getHeight();

            bar.setTranslationY(-actionbarSize);

            bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setStatusBar(R.id.user_detail_status_bar);
        return true;
    }

    @AfterViews
    void init() {
        setSupportActionBar(bar);
        getSupportActionBar().setTitle("");
        // The extra must hold a PhoneContact, because its name and phone are read right away.
        contact = (PhoneContact) getIntent().getSerializableExtra("contact");
        tvName.setText(contact.getName());
        tv_wfnumber.setText("手机号：" + contact.getPhone());
    }

    @Override
    @Click({R.id.img_back,R.id.btn_send})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_send:
                sendsms(contact.getPhone(), getResources().getString(R.string.invite_sms));
                break;
            default:
                break;
        }
    }

    private void sendsms(String number, String message) {

        // ACTION_VIEW on an smsto URI opens a messaging app with the recipient and the sms_body
        // text filled in; the user still sends it.
        Uri uri = Uri.parse("smsto:" + number);
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
        sendIntent.putExtra("sms_body", message);
        startActivity(sendIntent);
    }

}
