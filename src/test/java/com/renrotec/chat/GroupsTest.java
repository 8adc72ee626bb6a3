/*
 * Exercises the groups screen started as MyGroupActivity_, which loads myGrp. It also covers the
 * group-building screen, opened from there or from a group chat. myGroups waits until a known
 * group row exists, finding rows with NewFriendsTest.row. pick clicks a named friend in the
 * selection list at that row's adapter position. Leaving, creating and adding members are each
 * checked through the request body sent. The list, the row lookups or the screen finishing then
 * confirm the outcome. When opened with existing members, the add screen leaves those members out
 * of its choices.
 */
package com.renrotec.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.renrotec.AppTestBase;
import com.renrotec.bean.GroupUserInfo;
import com.renrotec.stub.BackendStub;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;

/** My groups (myGrp): the list, a group's chat, leaving, creating a group from friends, adding members from its chat. */
public class GroupsTest extends AppTestBase {

    /**
     * Shared start: the myGrp request must be sent and the 足球群 row must exist before a test acts.
     */
    Activity myGroups() throws Exception {
        loggedIn();
        Activity groups = start(new Intent().setClassName(app, "com.renrotec.ui.MyGroupActivity_"));
        waitForRequest("myGrp");
        waitFor(() -> NewFriendsTest.row(groups, "足球群") != null);
        return groups;
    }

    @Test
    public void myGroupsAreListedFilteredByPinyinAndOneOpensItsChat() throws Exception {
        Activity groups = myGroups();
        assertNotNull(NewFriendsTest.row(groups, "家长群"));
        // The filter matches typed pinyin, not only characters, so zuqiu hides the other group.
        type(groups, "et_search", "zuqiu");
        assertNull(NewFriendsTest.row(groups, "家长群"));
        NewFriendsTest.row(groups, "足球群").performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("g-2", chat.getStringExtra("groupId"));
        assertEquals(2, chat.getIntExtra("chatType", 0));
        assertEquals("足球群", chat.getStringExtra("groupName"));
    }

    @Test
    public void aGroupIsLeftFromItsMenu() throws Exception {
        Activity groups = myGroups();
        // Each row has its own menu icon, which opens a PopupMenu whose first item leaves the
        // group.
        NewFriendsTest.row(groups, "家长群").findViewById(app.getResources().getIdentifier("img_menu", "id", app.getPackageName())).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("退出该群", menu.getMenu().getItem(0).getTitle().toString());
        // The click listener is called directly, since Robolectric shows no real popup to tap.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        BackendStub.Request request = waitForRequest("delGrp");
        assertEquals("g-1", new JSONObject(request.body).getJSONObject("param").getString("groupid"));
        // Only the left group's row is gone; the other stays listed.
        assertNull(NewFriendsTest.row(groups, "家长群"));
        assertNotNull(NewFriendsTest.row(groups, "足球群"));
    }

    /**
     * getPositionForView turns the found row into its adapter position, so pick works whatever
     * order the list holds.
     */
    static void pick(Activity a, String name) {
        ListView list = (ListView) view(a, "recycler_view");
        android.view.View row = Rows.row(list, name);
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    @Test
    public void aGroupIsCreatedFromFriends() throws Exception {
        Activity groups = myGroups();
        click(groups, "tv_create");
        Activity create = next();
        waitForRequest("mailList");
        waitFor(() -> Rows.row((ListView) view(create, "recycler_view"), "王老师") != null);
        click(create, "tv_create");
        // Creating with nobody picked is refused locally with a toast, and no creatGrp request is
        // sent.
        assertTrue(shown(create, "一个人的群哪能叫做群~"));
        assertNull(backend.last("creatGrp"));

        pick(create, "王老师");
        pick(create, "李老师");
        click(create, "tv_create");
        BackendStub.Request request = waitForRequest("creatGrp");
        JSONArray members = new JSONObject(request.body).getJSONObject("param").getJSONArray("list");
        assertEquals(2, members.length());
        // The member list holds user ids in an order the test does not check, hence the contains
        // test on the JSON text.
        assertTrue(members.toString().contains("\"203\"") && members.toString().contains("\"201\""));
        waitFor(create::isFinishing);
    }

    @Test
    public void friendsAreAddedToAGroupLeavingOutItsMembers() throws Exception {
        loggedIn();
        // Gson fills only loginsign, which is enough for the screen to match that friend and leave
        // them out.
        GroupUserInfo member = new com.google.gson.Gson().fromJson("{\"loginsign\":\"13900000201\"}", GroupUserInfo.class);
        ArrayList<GroupUserInfo> members = new ArrayList<GroupUserInfo>();
        members.add(member);
        Activity add = start(new Intent().setClassName(app, "com.renrotec.ui.NewGroupActivity_")
                .putExtra("groupId", "g-1").putExtra("groupMember", members));
        // With groupId passed, the create screen acts as an add screen, as its button label shows.
        assertEquals("添加", text(add, "tv_create"));
        waitForRequest("mailList");
        ListView list = (ListView) view(add, "recycler_view");
        waitFor(() -> Rows.row(list, "王老师") != null);
        assertNull(Rows.row(list, "李老师"));
    }

    @Test
    public void aGroupsChatAddsMembers() throws Exception {
        Activity groups = myGroups();
        NewFriendsTest.row(groups, "足球群").performClick();
        Activity chat = next();
        click(chat, "tv_add_member");
        Activity add = next();
        assertEquals("添加", text(add, "tv_create"));
        waitForRequest("mailList");
        waitFor(() -> Rows.row((ListView) view(add, "recycler_view"), "刘阿姨") != null);
        pick(add, "刘阿姨");
        click(add, "tv_create");
        // The group id comes from the chat the screen was opened from, and the list holds the
        // picked friend's id.
        JSONObject param = new JSONObject(waitForRequest("addGrpMbr").body).getJSONObject("param");
        assertEquals("g-2", param.getString("groupid"));
        assertEquals("202", param.getJSONArray("list").getString(0));
        waitFor(add::isFinishing);
    }
}
