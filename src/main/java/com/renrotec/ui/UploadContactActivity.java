/*
 * Reads the device's phone contacts, uploads them and then opens a screen listing the server's
 * matches. Tapping bt_plus runs getPhoneContacts, which walks the ContactsContract phone rows,
 * keeps those with a number and hands the list to sendRequest. The ActionProcessButton's progress
 * tracks the upload: 1 while sending, 100 on success, and -1 on failure, reset to 0 two seconds
 * later. On success a "HAS_UPLOAD" flag is cached as "1", AddContactFriendActivity_ is started
 * with the returned contacts, and this activity finishes.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.dd.processbutton.iml.ActionProcessButton;
import com.renrotec.R;
import com.renrotec.bean.PhoneContact;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_upload_contact)
public class UploadContactActivity extends com.easemob.chatuidemo.activity.BaseActivity {

    @ViewById
    ActionProcessButton bt_plus;
    @ViewById(R.id.toolbar)
    Toolbar bar;

    /**
     * The column order here fixes the cursor indexes, so the index constants below must follow it.
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,   //联系人名称
            ContactsContract.CommonDataKinds.Phone.NUMBER,          //联系人手机号码
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,//获取联系人的ID
    };

    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;

    /**
     * Length in milliseconds of the toolbar slide-in, also used as its start delay.
     */
    private static final int ANIM_DURATION_TOOLBAR = 300;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void startIntroAnimation() {
        // The version check keeps the property-animation calls off older platforms; @TargetApi
        // only silences the lint warning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // The height is read at call time, so before layout it is 0 and the slide has no
            // visible offset.
            int actionbarSize = bar.getHeight();
            bar.setTranslationY(-actionbarSize);
            // The toolbar starts one bar height above its place and returns to 0 over 300 ms after
            // a 300 ms delay.
            bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);
        }
    }

    @AfterViews
    void init() {
        hideNavigation();// 隐藏导航覆盖view
        setSupportActionBar(bar);
        // The empty title stops the action bar from showing the activity label inside the custom
        // toolbar.
        getSupportActionBar().setTitle("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setStatusBar(R.id.ll_search_friend_statusbar);
        return true;
    }

    //按钮点击事件
    @Click({R.id.img_back, R.id.bt_plus})
    void btnClick(View v) {
        switch (v.getId()) {
            case R.id.img_back://返回上一界面
                finish();
                break;
            case R.id.bt_plus://上传
                getPhoneContacts();
                break;
        }
    }

    // 得到手机通讯录联系人信息
    private void getPhoneContacts() {
        ArrayList<PhoneContact> contacts = new ArrayList<>();
        ContentResolver resolver = getContentResolver();
        //手机联系人
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        // A null cursor ends the method silently, so no request is sent and the button stays in
        // its idle state.
        if (phoneCursor != null) {
            // Each row is one phone number, so a contact with two numbers yields two entries with
            // the same name.
            while (phoneCursor.moveToNext()) {
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                // Rows with a null or empty number are skipped; a null display name is still kept.
                if (TextUtils.isEmpty(phoneNumber)) {
                    continue;
                }
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                //保存数据
                contacts.add(new PhoneContact(contactName, phoneNumber));
            }
            // The cursor is closed before the request starts, so the upload never holds it open.
            phoneCursor.close();
            sendRequest(contacts);
        }
    }

    void sendRequest(ArrayList<PhoneContact> list) {
        // Progress 1 switches the button to its busy state until a callback sets 100 or -1.
        bt_plus.setProgress(1);
        Http http = new Http(getApplicationContext());
        http.post(Wconstant.phoneContact(), RequestUtil.phoneContact(getApplicationContext(), list, "1"), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (response.getResult() == 1) {
                    bt_plus.setProgress(100);
                    // The flag is cached under "HAS_UPLOAD" so that a completed upload can be
                    // detected later.
                    CommonUtil.cacheStringData(getApplicationContext(), "HAS_UPLOAD","1");
                    Intent intent=new Intent(UploadContactActivity.this,AddContactFriendActivity_.class);
                    intent.putExtra("list", response.getData().getContacts());
                    startActivity(intent);
                    // Finishing here means pressing back on the next screen skips this one.
                    finish();
                } else {
                    bt_plus.setProgress(-1);
                    // After 2000 ms the button returns to 0, its idle state, so the user can tap
                    // it again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bt_plus.setProgress(0);
                        }
                    }, 2000);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, java.lang.Throwable error) {
                super.onFailure(statusCode, headers, responseString, error);
                bt_plus.setProgress(-1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bt_plus.setProgress(0);
                    }
                }, 2000);
                // A network failure also shows a message; a non-1 result only shows the button's
                // error state.
                showMsg("请求失败", UploadContactActivity.this);
            }
        });
    }
}
