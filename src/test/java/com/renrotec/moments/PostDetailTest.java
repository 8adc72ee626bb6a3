/*
 * Opens UserCircleDetail_ for post t1 as the user's own post and drives praise, comment, reply,
 * delete and report. openPost() waits for the talkDetail request and then for the more button,
 * which shows once the detail has loaded. answer() replaces a request's reply. The praise test
 * swaps in PRAISED before clicking, so the reload after praising shows one praise. The report test
 * swaps in another user's post before opening it. Request counts from count() are used to detect
 * reloads.
 */
package com.renrotec.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renrotec.R;
import com.renrotec.ui.ReportActivity;
import com.renrotec.ui.UserCircleDetail_;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: a post's detail: praise and un-praise, comment and reply, delete my post, report another's. */
public class PostDetailTest extends MomentsTestBase {

    /**
     * A post by user 100 with ipraised set to 1 and a single praise entry by that same user.
     */
    static final String PRAISED = "{\"result\":1,\"data\":{\"userid\":\"100\",\"username\":\"小明妈妈\",\"headurl\":\"\","
            + "\"talkcontent\":\"周末去爬山\",\"datetime\":1765929600000,\"ipraised\":1,\"imglist\":[],"
            + "\"praiselist\":[{\"praiserid\":\"100\",\"praisernickname\":\"小明妈妈\",\"praiserheadurl\":\"\"}],\"commentlist\":[]}}";

    /** The detail as my timeline opens it. */
    Activity openPost() throws Exception {
        loggedIn();
        // IS_SELF marks the detail as opened from the user's own timeline.
        Activity detail = start(new Intent(app, UserCircleDetail_.class).putExtra("talkid", "t1").putExtra("IS_SELF", true));
        assertEquals("t1", new JSONObject(waitForRequest("talkDetail").body).getJSONObject("param").getString("talkid"));
        // The more button showing is the sign that the detail has loaded.
        waitFor(() -> view(detail, "iv_news_more").isShown());
        return detail;
    }

    @Test
    public void aPostCanBePraisedAndUnpraised() throws Exception {
        Activity detail = openPost();
        assertEquals("点赞  0", text(detail, "tv_zan_count"));
        // Before praising, the test expects tvGreet to be selected.
        assertTrue(view(detail, "tvGreet").isSelected()); // not praised yet

        // Answered before the click, so the reload after praising receives PRAISED.
        answer("talkDetail", PRAISED);
        click(detail, "tvGreet");
        // A praise sends type "1"; the second click below sends type "0".
        assertEquals("1", new JSONObject(waitForRequest("pointPraise").body).getJSONObject("param").getString("type"));
        waitFor(() -> text(detail, "tv_zan_count").equals("点赞  1"));
        // Opening the praise list shows the one praiser from PRAISED.
        click(detail, "lin_zan");
        assertTrue(shown(detail, "小明妈妈"));

        click(detail, "tvGreet");
        // Waiting for a count of 2 makes backend.last return the second, un-praise request.
        waitFor(() -> count("pointPraise") == 2);
        assertEquals("0", new JSONObject(backend.last("pointPraise").body).getJSONObject("param").getString("type"));
    }

    @Test
    public void aCommentAndAReplyAreSent() throws Exception {
        Activity detail = openPost();
        // The default detail answer carries one comment.
        assertEquals("评论  1", text(detail, "tv_comm_count"));
        assertTrue(shown(detail, "真好"));

        click(detail, "tvComment");
        assertTrue(view(detail, "rel_input").isShown());
        click(detail, "btn_send");
        // Sending empty input sets an error on the field instead of sending a request.
        assertEquals("请输入评论", ((TextView) view(detail, "etInput")).getError().toString());
        type(detail, "etInput", "风景真美");
        click(detail, "btn_send");
        JSONObject comment = new JSONObject(waitForRequest("friendCircleComment").body).getJSONObject("param");
        assertEquals("风景真美", comment.getString("content"));
        assertEquals("t1", comment.getString("sourceid"));
        // A top-level comment carries no replaybyid key at all.
        assertFalse(comment.has("replaybyid"));
        // A second talkDetail request shows that the comment reloads the post.
        waitFor(() -> count("talkDetail") == 2);

        ((LinearLayout) view(detail, "lin_comm_container")).getChildAt(0).performClick(); // 李老师's comment
        idle();
        assertEquals("回复李老师：", ((TextView) view(detail, "etInput")).getHint().toString());
        type(detail, "etInput", "谢谢");
        click(detail, "btn_send");
        waitFor(() -> count("friendCircleComment") == 2);
        JSONObject reply = new JSONObject(backend.last("friendCircleComment").body).getJSONObject("param");
        assertEquals("谢谢", reply.getString("content"));
        assertEquals("t1", reply.getString("sourceid"));
        assertEquals("c1", reply.getString("replaybyid"));
    }

    @Test
    public void myOwnPostCanBeDeleted() throws Exception {
        Activity detail = openPost();
        click(detail, "iv_news_more");
        Dialog menu = ShadowDialog.getLatestDialog();
        // The menu uses the same tv_follow view for delete on an own post and for report on
        // another user's post.
        TextView delete = (TextView) menu.findViewById(R.id.tv_follow);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        idle();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown(detail, "确定删除吗？"));
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("t1", new JSONObject(waitForRequest("delTalk").body).getJSONObject("param").getString("talkid"));
        waitFor(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The detail finishes with RESULT_OK after the delete succeeds.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void someoneElsesPostCanBeReported() throws Exception {
        // A post by user 200 is answered before openPost(), so the menu offers report instead of
        // delete; the report request is answered with success.
        answer("talkDetail", "{\"result\":1,\"data\":{\"userid\":\"200\",\"username\":\"李老师\",\"headurl\":\"\","
                + "\"talkcontent\":\"明天春游\",\"datetime\":1765929600000,\"imglist\":[],\"praiselist\":[],\"commentlist\":[]}}");
        answer("report", "{\"result\":1,\"desc\":\"成功\"}");
        Activity detail = openPost();
        click(detail, "iv_news_more");
        TextView report = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_follow);
        assertEquals("举报", report.getText().toString());
        report.performClick();
        Activity reportScreen = next();
        assertTrue(reportScreen instanceof ReportActivity);
        // The report button stays disabled until a reason is chosen.
        assertFalse(view(reportScreen, "btn_report").isEnabled()); // no reason chosen yet

        ListView reasons = (ListView) view(reportScreen, "lv_select_report");
        // Choosing position 1 is expected to send type "4", the post id t1 and that row's reason
        // text.
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        idle();
        assertTrue(view(reportScreen, "btn_report").isEnabled());
        click(reportScreen, "btn_report");
        JSONObject param = new JSONObject(waitForRequest("report").body).getJSONObject("param");
        assertEquals("4", param.getString("type"));
        assertEquals("t1", param.getString("id"));
        assertEquals("欺诈骗钱", param.getString("reason"));
        waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
