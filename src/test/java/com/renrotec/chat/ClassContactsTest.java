/*
 * Covers the class address book screen, which loads mailListClass/getList into an
 * ExpandableListView. open waits for both the request and the adapter before any test touches
 * rows. Expanding a class and clicking a member opens a card activity. The card fetches the
 * member's info and can start a chat with that member. Search reads classes stored locally by a
 * separate thread. The status toggle posts isNoDisturbing and copies the status into stored
 * preferences.
 */
package com.renrotec.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.renrotec.AppTestBase;
import com.renrotec.stub.BackendStub;
import com.renrotec.ui.ClassAndPSDetailActivity;
import com.renrotec.util.CommonUtil;

import org.json.JSONObject;
import org.junit.Test;

/** The class address book (mailListClass/getList): a class opens, a member's card, search, pausing home-school contact. */
public class ClassContactsTest extends AppTestBase {

    /**
     * Shared start for all three tests. The adapter is set only after the list arrives, so waiting
     * for the request alone is not enough.
     */
    Activity open() throws Exception {
        loggedIn();
        Activity classes = start(new Intent().setClassName(app, "com.easemob.chatuidemo.activity.ContactClassActivity"));
        waitForRequest("mailListClass/getList");
        waitFor(() -> ((ExpandableListView) view(classes, "elv_liaison")).getExpandableListAdapter() != null);
        return classes;
    }

    @Test
    public void aClassOpensToItsMembersAndAMembersCardStartsAChat() throws Exception {
        EMChatManager.getInstance().login("13800000000", "md5", null);
        Activity classes = open();
        ExpandableListView elv = (ExpandableListView) view(classes, "elv_liaison");
        // Lays the list out so row views exist for the text checks and row lookups.
        Rows.layout(elv);
        assertTrue(shown(classes, "三年二班"));
        assertTrue(shown(classes, "四年一班"));
        assertTrue(shown(classes, "等待审核"));

        View group = Rows.row(elv, "三年二班");
        // Clicking a group header expands it; idle lets the child rows be added before looking for
        // a member.
        elv.performItemClick(group, elv.getPositionForView(group), 0);
        idle();
        View member = Rows.row(elv, "王老师");
        assertNotNull(member);
        member.performClick();
        Intent card = shadowOf(app).getNextStartedActivity();
        assertEquals(ClassAndPSDetailActivity.class.getName(), card.getComponent().getClassName());
        // The card intent must carry the clicked class's id as groupid.
        assertEquals("c1", card.getStringExtra("groupid"));

        Activity detail = start(card);
        BackendStub.Request request = waitForRequest("mailListClass/getMbrInfo");
        // The user id sent is the one behind the clicked row, and the card fills in once the reply
        // arrives.
        assertEquals("301", new JSONObject(request.body).getJSONObject("param").getString("userid"));
        waitFor(() -> "微狐号：v301".equals(text(detail, "tv_wfnumber")));
        assertEquals("班主任", text(detail, "tv_teacher_course"));
        click(detail, "bt_apply_ok");
        Activity chat = next();
        assertTrue(chat instanceof ChatActivity);
        assertEquals("王老师", text(chat, "tv_title"));
        type(chat, "et_sendmessage", "王老师好");
        click(chat, "btn_send");
        type(chat, "et_sendmessage", "请问作业是什么");
        click(chat, "btn_send");
        // Both messages reach the SDK conversation keyed by the member's login sign, not by the
        // numeric user id the card fetched.
        assertEquals(2, EMChatManager.getInstance().getConversation("13900000301").getMsgCount());
        assertEquals(2, ((ListView) view(chat, "list")).getAdapter().getCount());
    }

    @Test
    public void classContactsAreFoundBySearch() throws Exception {
        Activity classes = open();
        // the list is written to the local class tables on a thread of its own
        Thread.sleep(500);
        click(classes, "search_bar_view");
        Activity search = next();
        type(search, "et_search", "红");
        ListView result = (ListView) view(search, "lv_search");
        // Results arrive asynchronously, so the count is polled rather than read once.
        waitFor(() -> result.getAdapter().getCount() == 1);
        Rows.layout(result);
        assertTrue(shown(search, "小红妈妈"));
    }

    @Test
    public void homeSchoolContactIsPausedAndResumed() throws Exception {
        Activity classes = open();
        // The current status is fetched first, so the toggle starts from a known value.
        waitForRequest("getIsNoDisturbing");
        click(classes, "iv_ps_liaison_status");
        BackendStub.Request pause = waitForRequest("isNoDisturbing");
        assertEquals(1, new JSONObject(pause.body).getJSONObject("param").getInt("status"));
        // The new status is written to stored data after the request, with 1 for paused and 0 for
        // resumed.
        waitFor(() -> "1".equals(CommonUtil.getStringData(app, "isNoDisturbing", "")));

        // Clearing the recorded requests makes last return the resume call rather than the earlier
        // pause.
        backend.requests().clear();
        click(classes, "iv_ps_liaison_status");
        waitFor(() -> "0".equals(CommonUtil.getStringData(app, "isNoDisturbing", "")));
        assertEquals(0, new JSONObject(backend.last("isNoDisturbing").body).getJSONObject("param").getInt("status"));
    }
}
