/*
 * Checks the address book activity, which loads friends from mailList into a ListView of letter
 * headers and friend rows. open waits until the adapter holds four entries. Rows exist as views
 * only after layout, so the helper measures and lays out the list again after each change, such as
 * filtering. Opening a profile is checked through the intent started for a result. Deletion calls
 * onContextItemSelected directly with a hand-built menu item instead of a long press.
 */
package com.renrotec.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renrotec.AppTestBase;
import com.renrotec.bean.Friend;
import com.renrotec.stub.BackendStub;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

/** The address book (通讯录): friends from mailList under their letters, a name filter, a profile, deleting a friend. */
public class ContactListTest extends AppTestBase {

    Activity open() throws Exception {
        loggedIn();
        Activity list = start(new Intent().setClassName(app, "com.easemob.chatuidemo.activity.ContactlistActivity"));
        waitForRequest("mailList");
        ListView lv = (ListView) view(list, "list");
        // The four entries are headers and friends together; later row positions assume a header
        // comes before the L friends.
        waitFor(() -> lv.getAdapter().getCount() == 4);
        return list;
    }

    /** Lays the list out so its rows exist as views. */
    static void layout(Activity a) {
        ListView lv = (ListView) view(a, "list");
        // A measure spec of 0 means unspecified, and with a tall fixed layout every row gets room,
        // so rows past a normal screen are created too.
        lv.measure(0, 0);
        lv.layout(0, 0, 480, 2000);
    }

    @Test
    public void friendsAreListedUnderTheirLettersFilteredByNameAndOpenTheirProfile() throws Exception {
        Activity list = open();
        layout(list);
        assertEquals("通讯录", text(list, "tv_title"));
        assertTrue(shown(list, "L"));
        assertTrue(shown(list, "W"));
        assertTrue(shown(list, "李老师"));
        assertTrue(shown(list, "王老师"));

        type(list, "query", "王");
        // The filter is applied on the main looper, so idle and a new layout are needed before the
        // rows change.
        idle();
        layout(list);
        assertTrue(shown(list, "王老师"));
        assertFalse(shown(list, "李老师"));

        ListView lv = (ListView) view(list, "list");
        // After filtering, position 0 is the W header and position 1 is the first friend under it,
        // whose id 203 goes into the profile intent.
        lv.performItemClick(lv.getChildAt(1), 1, lv.getItemIdAtPosition(1));
        Intent profile = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("com.renrotec.ui.UserDetailActivity_", profile.getComponent().getClassName());
        assertEquals("203", profile.getStringExtra("userId"));
    }

    @Test
    public void aDeletedFriendLeavesTheListAfterTheServerAgrees() throws Exception {
        Activity list = open();
        ListView lv = (ListView) view(list, "list");
        // the context menu of the third row (李老师 and 刘阿姨 under L, after the header row)
        ContextMenu.ContextMenuInfo row = new AdapterView.AdapterContextMenuInfo(null, 2, lv.getItemIdAtPosition(2));
        // The item id is looked up by resource name. getMenuInfo is overridden because the fake
        // menu item has no row of its own.
        MenuItem delete = new RoboMenuItem(app.getResources().getIdentifier("delete_contact", "id", app.getPackageName())) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return row;
            }
        };
        list.onContextItemSelected(delete);
        BackendStub.Request request = waitForRequest("delFrd");
        assertEquals("202", new JSONObject(request.body).getJSONObject("param").getString("otherid"));
        // The row goes only after the delFrd reply, taking the adapter from four entries to three.
        waitFor(() -> lv.getAdapter().getCount() == 3);
        assertTrue(shown(list, "删除成功"));
    }
}
