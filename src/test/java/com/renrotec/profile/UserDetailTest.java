/*
 * Tests another user's profile screen. It is opened logged in with a userId, and its
 * selfInfoDetail answer is read from selfInfoDetail.json in the data directory. profile applies
 * pairs of plain string replacements to that JSON, so one test can turn the stranger into a
 * pending requester or a friend. Each flow clicks a control, reads the param of the request it
 * sends (applyAddNewFrd, addNewFrd, attention, chgFrdRemark or delFrd), then waits for the screen
 * to reflect the answer. menu opens the more dialog and taps one of its items.
 */
package com.renrotec.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.lidroid.xutils.DbUtils;
import com.renrotec.AppTestBase;
import com.renrotec.R;
import com.renrotec.bean.Friend;
import com.renrotec.ui.OtherImpressionLabelActivity;
import com.renrotec.ui.UserDetailActivity_;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Another user's profile, opened with the userId extra as lists of people open it. */
public class UserDetailTest extends AppTestBase {

    Activity profile(String... changes) throws Exception {
        // The file is read whole and decoded as UTF-8, so the Chinese text survives the
        // replacements.
        String json = new String(java.nio.file.Files.readAllBytes(new java.io.File(data, "selfInfoDetail.json").toPath()), "UTF-8");
        // Arguments come in pairs, old text then new, stepped by two. An odd count makes changes[i
        // + 1] throw, and old text that is absent leaves the JSON unchanged.
        for (int i = 0; i < changes.length; i += 2) {
            json = json.replace(changes[i], changes[i + 1]);
        }
        answer("selfInfoDetail", json);
        loggedIn();
        Activity a = start(new Intent(app, UserDetailActivity_.class).putExtra("userId", "200"));
        // The name field filling is the sign that the detail answer has reached the screen.
        waitFor(() -> text(a, "tv_name").length() > 0);
        return a;
    }

    JSONObject param(String path) throws Exception {
        return new JSONObject(waitForRequest(path).body).getJSONObject("param");
    }

    static void menu(Activity a, int item) {
        click(a, "img_more");
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        idle();
    }

    @Test
    public void aStrangerIsShownAskedToBeAFriendAndFollowedThenUnfollowed() throws Exception {
        Activity p = profile();
        assertEquals("200", param("selfInfoDetail").getString("otherid"));
        assertEquals("李老师", text(p, "tv_name"));
        assertEquals("微狐号：wf200", text(p, "tv_wfnumber"));
        assertTrue(shown(p, "篮球"));
        // A stranger has no remark row, and the row is GONE rather than merely invisible.
        assertEquals(View.GONE, view(p, "lin_remark").getVisibility());

        click(p, "bt_apply_refuse");
        assertEquals("200", param("applyAddNewFrd").getString("otherid"));
        waitFor(() -> shown(p, "申请发送成功"));

        // For a stranger, the follow item sends attention type 0 first and type 1 once followed;
        // after following, the result intent carries IS_ATTENTION 1.
        menu(p, R.id.tv_follow);
        assertEquals("0", param("attention").getString("type"));
        waitFor(() -> text(p, "tv_follow").equals("取消关注"));
        assertEquals("1", shadowOf(p).getResultIntent().getStringExtra("IS_ATTENTION"));
        // Clearing the recorded requests means the check that follows cannot be met by the first
        // attention request.
        backend.requests().clear();
        menu(p, R.id.tv_follow);
        assertEquals("1", param("attention").getString("type"));
        waitFor(() -> text(p, "tv_follow").equals("关注ta"));
    }

    @Test
    public void aFriendRequestIsAccepted() throws Exception {
        // Swapping addfrdstatus from 0 to 3 turns the button into accepting this user's friend
        // request.
        Activity p = profile("\"addfrdstatus\":\"0\"", "\"addfrdstatus\":\"3\"");
        assertEquals("同意加好友申请", text(p, "bt_apply_refuse"));
        click(p, "bt_apply_refuse");
        assertEquals("200", param("addNewFrd").getString("otherid"));
        waitFor(() -> !view(p, "bt_apply_refuse").isEnabled());
        assertEquals("已同意", text(p, "bt_apply_refuse"));
    }

    @Test
    public void aFriendGetsARemarkNameBlockedMomentsAChatAndIsDeleted() throws Exception {
        Activity p = profile("\"isfriend\":\"0\"", "\"isfriend\":\"1\"");
        // The friend row is saved in the local database first, because the remark change is
        // checked against this row's nickname.
        DbUtils contacts = DbUtils.create(app);
        contacts.saveOrUpdate(new Friend("13900000000", "h.jpg", "李老师", "200"));
        assertTrue(view(p, "lin_remark").isShown());
        click(p, "lin_remark");
        Dialog remark = ShadowDialog.getLatestDialog();
        TextView name = (TextView) remark.findViewById(R.id.et_change_group_name);
        // A name of only spaces is refused with an error on the field, so the check trims before
        // testing for empty.
        name.setText("  ");
        remark.findViewById(R.id.tv_ok).performClick();
        assertEquals("备注名不能为空", name.getError().toString());
        name.setText("李老师(数学)");
        remark.findViewById(R.id.tv_ok).performClick();
        idle();
        assertEquals("李老师(数学)", text(p, "tv_remark"));
        JSONObject chg = param("chgFrdRemark");
        assertEquals("200", chg.getString("friendid"));
        assertEquals("李老师(数学)", chg.getString("remark"));
        // The database is polled until the nickname matches. findById's checked exception is
        // rethrown as an AssertionError so the lambda fits the wait.
        waitFor(() -> {
            try {
                return "李老师(数学)".equals(contacts.findById(Friend.class, "200").getNickname());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        menu(p, R.id.tv_follow);
        // For a friend, the same follow item sends attention type 3 and relabels itself 取消屏蔽.
        assertEquals("3", param("attention").getString("type"));
        waitFor(() -> text(p, "tv_follow").equals("取消屏蔽"));

        click(p, "btn_send");
        // The chat is started for a result, and the Friend it carries comes from the saved row, as
        // its loginsign 13900000000 shows.
        Intent chat = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("13900000000", ((Friend) chat.getSerializableExtra("userId")).getLoginsign());

        menu(p, R.id.tv_delete);
        assertEquals("200", param("delFrd").getString("otherid"));
        waitFor(p::isFinishing);
    }

    @Test
    public void impressionsStuckOnTheWallShowOnTheProfile() throws Exception {
        Activity p = profile();
        click(p, "lin_impress");
        Intent wall = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(OtherImpressionLabelActivity.class.getName(), wall.getComponent().getClassName());
        assertEquals("200", wall.getStringExtra("id"));
        assertEquals("0", wall.getStringExtra("is_stranger"));
        // The wall's result is delivered directly, and the returned impressions must then appear
        // on the profile.
        shadowOf(p).receiveResult(wall, Activity.RESULT_OK, new Intent().putStringArrayListExtra("impression",
                new java.util.ArrayList<>(java.util.Arrays.asList("耐心", "幽默"))));
        assertTrue(shown(p, "幽默"));
    }

    @Test
    public void aFailedLoadSaysSo() throws Exception {
        answer("selfInfoDetail", "{\"result\":0,\"desc\":\"用户不存在\"}");
        loggedIn();
        Activity a = start(new Intent(app, UserDetailActivity_.class).putExtra("userId", "999"));
        waitFor(() -> shown(a, "用户不存在"));
        // After a failed load, the send button stays disabled.
        assertFalse(view(a, "btn_send").isEnabled());
    }
}
