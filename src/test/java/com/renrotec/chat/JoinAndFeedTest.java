/*
 * Drives the i-code entry screen against canned checkCode replies. An empty code is refused
 * locally. A typed code is trimmed and sent, and the reply's type picks the next screen. Type 1
 * opens the class join screen for a result, and the code screen closes only when that result comes
 * back OK. Type 2 with an empty nojoinchildrenlist opens the add-child screen instead. The feed
 * test loads common/vfmessages into rows and checks that a clicked row opens the news detail with
 * that item's link.
 */
package com.renrotec.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renrotec.AppTestBase;
import com.renrotec.stub.BackendStub;

import org.json.JSONObject;
import org.junit.Test;

/** Joining a class with a typed i-code (iteacher/class/checkCode) and the app's message feed (common/vfmessages). */
public class JoinAndFeedTest extends AppTestBase {

    @Test
    public void aTeacherCodeLeadsToJoiningTheClassAndTheScreenClosesWhenJoined() throws Exception {
        loggedIn();
        // The canned reply is set before the screen starts, so it is in place for the first
        // checkCode call.
        answer("iteacher/class/checkCode", "{\"result\":1,\"desc\":\"\",\"data\":{\"type\":\"1\"}}");
        Activity code = start(new Intent().setClassName(app, "com.renrotec.ui.InputICodeActivity"));
        assertEquals("加入班级", text(code, "tv_title"));
        click(code, "bt_check_i_code");
        assertTrue(shown(code, "请输入班级邀请码"));
        assertNull(backend.last("iteacher/class/checkCode"));

        // The spaces around the code are deliberate; the request must carry the trimmed value.
        type(code, "et_input_i_code", " T12345 ");
        click(code, "bt_check_i_code");
        BackendStub.Request request = waitForRequest("iteacher/class/checkCode");
        assertEquals("T12345", new JSONObject(request.body).getJSONObject("param").getString("icode"));
        // The join screen starts only after the reply arrives, so the test polls for the started
        // intent.
        waitFor(() -> shadowOf(code).peekNextStartedActivityForResult() != null);
        Intent join = shadowOf(code).getNextStartedActivityForResult().intent;
        assertEquals("com.renrotec.ui.teacherclass.JoinClassActivity", join.getComponent().getClassName());
        assertEquals("T12345", join.getStringExtra("iCode"));
        assertFalse(code.isFinishing());
        // The result is handed back by hand, and the screen finishes only once RESULT_OK arrives.
        shadowOf(code).receiveResult(join, Activity.RESULT_OK, null);
        assertTrue(code.isFinishing());
    }

    @Test
    public void aParentCodeWithNoChildToJoinLeadsToAddingAChild() throws Exception {
        loggedIn();
        // Type 2 with an empty nojoinchildrenlist sends the code to the add-child screen under the
        // extra code, not iCode.
        answer("iteacher/class/checkCode", "{\"result\":1,\"desc\":\"\",\"data\":{\"type\":\"2\",\"nojoinchildrenlist\":[]}}");
        Activity code = start(new Intent().setClassName(app, "com.renrotec.ui.InputICodeActivity"));
        type(code, "et_input_i_code", "P777");
        click(code, "bt_check_i_code");
        waitFor(() -> shadowOf(code).peekNextStartedActivityForResult() != null);
        Intent add = shadowOf(code).getNextStartedActivityForResult().intent;
        assertEquals("com.renrotec.ui.AddChildActivity_", add.getComponent().getClassName());
        assertEquals("P777", add.getStringExtra("code"));
    }

    @Test
    public void theMessageFeedListsWhatTheServerSendsAndOpensAnItem() throws Exception {
        loggedIn();
        Activity feed = start(new Intent().setClassName(app, "com.renrotec.ui.VfMsgActivity_"));
        // The screen's title sits in the view whose id is tv_register.
        assertEquals("微狐消息", text(feed, "tv_register"));
        waitForRequest("common/vfmessages");
        waitFor(() -> NewFriendsTest.row(feed, "寒假安全提醒") != null);
        // Rows.has checks that one item's row also shows that item's summary text.
        assertTrue(Rows.has(NewFriendsTest.row(feed, "微狐2.0上线了"), "家校沟通更方便"));
        NewFriendsTest.row(feed, "寒假安全提醒").performClick();
        Intent news = shadowOf(app).getNextStartedActivity();
        assertEquals("com.renrotec.ui.NewsDetailActivity", news.getComponent().getClassName());
        // The link extra comes from the clicked item in the feed reply.
        assertEquals("https://app.example/news/2", news.getStringExtra("NewsLink"));
    }
}
