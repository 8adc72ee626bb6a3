/*
 * Shows a recycler list of phone contacts and lets the user re-upload the device address book. The
 * list comes from one of two sources. If the "query" extra is "1", queryList posts a request and
 * fills the list from the response; otherwise sendRequest() reads a serialized list from the
 * intent. The plus button reads every device phone number through the contacts provider and posts
 * them with sendRequest(ArrayList). That call refills the shared list field in place and refreshes
 * the adapter. showProgressDialog creates dlg right before each upload, and every callback of that
 * upload dismisses it.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.R;
import com.renrotec.adapter.AddContactFriendAdapter;
import com.renrotec.bean.PhoneContact;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_new_friend)
public class AddContactFriendActivity extends com.easemob.chatuidemo.activity.BaseActivity {
    @ViewById(R.id.recycler_view)
    UltimateRecyclerView mRecyclerView;
    @ViewById(R.id.toolbar)
    Toolbar bar;
    @ViewById(R.id.bt_plus)
    TextView btUpload;
    @ViewById
    TextView tv_register;
    List<PhoneContact> list;
    AddContactFriendAdapter simpleRecyclerViewAdapter;
    MaterialDialog dlg;
    /**
     * Used as both the slide duration and the start delay, so the toolbar waits 300 ms and then
     * slides for 300 ms.
     */
    private static final int ANIM_DURATION_TOOLBAR = 300;
    @TargetApi(14)
    private void startIntroAnimation() {
        // The runtime guard keeps the translation and animate calls off devices below API 14,
        // matching the @TargetApi(14) annotation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            int actionbarSize = bar.getHeight();
            bar.setTranslationY(-actionbarSize);
            // The toolbar is first shifted up by its own height, then animated back to translation
            // 0.
            bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(ANIM_DURATION_TOOLBAR);
        }
    }
    @AfterViews
    void init() {
        hideNavigation();
        setSupportActionBar(bar);
        // The action bar title is blanked because tv_register carries the visible heading.
        getSupportActionBar().setTitle("");
        tv_register.setText("添加手机联系人");
        btUpload.setVisibility(View.VISIBLE);
        mRecyclerView.setHasFixedSize(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        String flag=getIntent().getStringExtra("query");
        // The emptiness check runs first, so equals is never called on a null flag; a missing
        // extra or any value other than "1" falls through to sendRequest().
        if(!TextUtils.isEmpty(getIntent().getStringExtra("query"))&&flag.equals("1")){
            queryList();
        }else{
            sendRequest();
        }

    }

    void sendRequest(){
        // Requires the starting intent to carry a "list" extra holding PhoneContact items.
        list= (List<PhoneContact>) getIntent().getSerializableExtra("list");
        // An empty list hides the loading and error views and shows the empty view; the adapter is
        // still attached so a later upload can fill the same list.
        if(list.size()==0){
            findViewById(R.id.loading).setVisibility(View.GONE);
            findViewById(R.id.lin_err).setVisibility(View.GONE);
            findViewById(R.id.lin_empty).setVisibility(View.VISIBLE);
        }
        // The adapter wraps this same list object, so clear/addAll in the upload callback show up
        // after notifyDataSetChanged.
        simpleRecyclerViewAdapter = new AddContactFriendAdapter(AddContactFriendActivity.this, list);
        mRecyclerView.setAdapter(simpleRecyclerViewAdapter);

        simpleRecyclerViewAdapter.notifyDataSetChanged();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated; returning true only lets this hook set the status bar view.
        setStatusBar(R.id.ll_search_friend_statusbar);
        return true;
    }

    @Click({R.id.img_back,R.id.bt_plus})
    void btnClick(View v){
        switch (v.getId()){
            case R.id.bt_plus:
                getPhoneContacts();
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }
    void queryList(){
        Http http=new Http(getApplicationContext());
        // Posts to the same endpoint as the upload but with type "2" and no contacts; the upload
        // sends "1" plus the contact list.
        http.post(Wconstant.phoneContact(), RequestUtil.phoneContact(getApplicationContext(), "2"), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if(1==response.getResult()){
                    // The field is replaced by the response's list, so a new adapter is built; the
                    // old one still holds the previous list.
                    list=response.getData().getContacts();
                    if(list.size()==0){
                        findViewById(R.id.loading).setVisibility(View.GONE);
                        findViewById(R.id.lin_err).setVisibility(View.GONE);
                        findViewById(R.id.lin_empty).setVisibility(View.VISIBLE);
                    }
                    simpleRecyclerViewAdapter = new AddContactFriendAdapter(AddContactFriendActivity.this, list);
                    mRecyclerView.setAdapter(simpleRecyclerViewAdapter);
                    simpleRecyclerViewAdapter.notifyDataSetChanged();
                }else{
                    // On any result other than 1 the loading indicator is hidden and a generic
                    // failure message is shown, leaving the list unchanged.
                    mRecyclerView.findViewById(R.id.loading).setVisibility(View.GONE);
                    showMsg("请求失败",AddContactFriendActivity.this);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(statusCode, headers, bytes, throwable);
                mRecyclerView.findViewById(R.id.loading).setVisibility(View.GONE);
                showMsg("请求失败",AddContactFriendActivity.this);
            }
        });
    }
    /**
     * The index constants below must follow this column order: display name at 0, number at 1.
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID};

    private static final int PHONES_DISPLAY_NAME_INDEX = 0;

    private static final int PHONES_NUMBER_INDEX = 1;

    /**
     * Produces one entry per phone row, so a contact with two numbers yields two entries. Rows
     * with an empty number are skipped. A null cursor ends the method without showing a dialog or
     * uploading.
     */
    private void getPhoneContacts() {
        ArrayList<PhoneContact> contacts = new ArrayList<PhoneContact>();

        ContentResolver resolver = getContentResolver();

        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);

        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {

                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                if (TextUtils.isEmpty(phoneNumber))
                    continue;

                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);

                contacts.add(new PhoneContact(contactName, phoneNumber));

            }

            // The cursor is closed before the network call starts.
            phoneCursor.close();
            sendRequest(contacts);
        }
    }

    void sendRequest(ArrayList<PhoneContact> phoneContact){
        showProgressDialog();
        Http http=new Http(getApplicationContext());
        http.post(Wconstant.phoneContact(),RequestUtil.phoneContact(getApplicationContext(),phoneContact,"1"),new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if(1==response.getResult()){
                    dlg.dismiss();
                    // list is still null if neither init path has assigned it yet, for example
                    // while queryList is pending; an empty list and adapter are created so the
                    // lines below have something to fill.
                    if(list==null){
                        list=new ArrayList<PhoneContact>();
                        simpleRecyclerViewAdapter = new AddContactFriendAdapter(AddContactFriendActivity.this, list);
                        mRecyclerView.setAdapter(simpleRecyclerViewAdapter);
                    }
                    // A null contact list in the response leaves the current rows as they are.
                    // Otherwise the contents are replaced in place: 3 rows shown and 5 contacts
                    // returned gives 5 rows after the refresh.
                    if(response.getData().getContacts()!=null) {
                        list.clear();
                        list.addAll(response.getData().getContacts());
                    }
                    simpleRecyclerViewAdapter.notifyDataSetChanged();
                }else{
                    dlg.dismiss();
                    showMsg(response.getDesc(),AddContactFriendActivity.this);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(statusCode, headers, bytes, throwable);
                // The dialog is built non-cancelable, so every outcome must dismiss it here.
                dlg.dismiss();
                showMsg("上传失败,请检查网络",AddContactFriendActivity.this);
            }
        });
    }

    /**
     * Stores an indeterminate, non-cancelable dialog in dlg; the upload callbacks dismiss it
     * through that field, so a second call overwrites the reference.
     */
    public void showProgressDialog() {
        dlg = new MaterialDialog.Builder(this)
                .content("正在重新上传通讯录")
                .progress(true, 0)
                .negativeColorRes(R.color.text_0a)
                .titleColorRes(R.color.text_0a)
                .contentColorRes(R.color.text)
                .cancelable(false)
                .theme(Theme.LIGHT)
                .build();
        dlg.show();
    }

}
