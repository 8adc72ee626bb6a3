/*
 * Fakes the device phone book with a content provider registered under the contacts authority,
 * then drives the upload screen. The upload sends phoneContact/list with type 1 and two of the
 * three rows, stores HAS_UPLOAD as 1 and finishes. The next screen lists the contacts. One contact
 * offers 加好友, which sends phoneContact/applyAddNewFrd and then reads 已申请. The other offers an
 * invite, which starts an SMS to their number with the invite_sms text.
 */
package com.renrotec.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.renrotec.AppTestBase;
import com.renrotec.stub.BackendStub;
import com.renrotec.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The phone's contacts: uploaded (phoneContact/list), then one added as a friend and one invited by SMS. */
public class PhoneContactsTest extends AppTestBase {

    /** The phone book of the device. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Returning true reports the provider as loaded; it keeps no state.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // MatrixCursor.addRow needs exactly as many values as the projection has columns, so
            // the query must ask for three columns in the order name, number, id.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] {"张三", "13700000001", 1});
            c.addRow(new Object[] {"李四", "13700000002", 2});
            // A contact with an empty number; the shown assertions count only two contacts sent.
            c.addRow(new Object[] {"无号码", "", 3});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The write methods change nothing and report no row or zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Gives the tv_add button of the row showing name, or null while that row is not laid out, so
     * callers can poll it.
     */
    View add(Activity a, String name) {
        View row = NewFriendsTest.row(a, name);
        return row == null ? null : row.findViewById(app.getResources().getIdentifier("tv_add", "id", app.getPackageName()));
    }

    @Test
    public void thePhoneBookIsUploadedAndOneContactAddedAndAnotherInvited() throws Exception {
        loggedIn();
        // The provider is registered before the screen starts, so any contacts query under
        // ContactsContract.AUTHORITY reaches this fake.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        Activity upload = start(new Intent().setClassName(app, "com.renrotec.ui.UploadContactActivity_"));
        click(upload, "bt_plus");
        BackendStub.Request request = waitForRequest("phoneContact/list");
        JSONObject param = new JSONObject(request.body).getJSONObject("param");
        assertEquals("1", param.getString("type"));
        JSONArray sent = param.getJSONArray("contacts");
        assertEquals(2, sent.length());
        assertEquals("13700000002", sent.getJSONObject(1).getString("phone"));
        waitFor(upload::isFinishing);
        // HAS_UPLOAD must read 1 after the upload; 0 is the default returned when the key is
        // missing.
        assertEquals("1", CommonUtil.getStringData(app, "HAS_UPLOAD", "0"));

        Activity found = next();
        assertEquals("添加手机联系人", text(found, "tv_register"));
        waitFor(() -> add(found, "张三") != null);
        assertEquals("加好友", ((TextView) add(found, "张三")).getText().toString());
        assertEquals("邀请ta使用微狐", ((TextView) add(found, "李四")).getText().toString());

        add(found, "张三").performClick();
        BackendStub.Request ask = waitForRequest("phoneContact/applyAddNewFrd");
        JSONObject askParam = new JSONObject(ask.body).getJSONObject("param");
        // The request carries the contact's user id 601 as otherid and the contact record id c1 as
        // id.
        assertEquals("601", askParam.getString("otherid"));
        assertEquals("c1", askParam.getString("id"));
        waitFor(() -> "已申请".equals(((TextView) add(found, "张三")).getText().toString()));

        add(found, "李四").performClick();
        // The invite leaves the app, so it is read as the next started intent: ACTION_VIEW on an
        // smsto URI with the invite_sms string as sms_body.
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("smsto:13700000002", sms.getDataString());
        assertEquals(app.getString(app.getResources().getIdentifier("invite_sms", "string", app.getPackageName())),
                sms.getStringExtra("sms_body"));
    }
}
