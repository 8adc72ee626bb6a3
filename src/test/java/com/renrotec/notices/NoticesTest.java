/*
 * Exercises the notice centre and its detail screen for both roles. centre starts
 * NotifiCenterActivity_ with the two extras and waits for the center request and the first item's
 * text. tapRow then lays the list out and opens a row. The parent path reads a teacher message, is
 * refused an empty reply, then sends text plus an emoji as a comment. The teacher path deletes a
 * notice through a confirmation dialog, and an empty list shows a hint for the role. find is a
 * general depth-first search, used here to reach the emoji grid inside the pager.
 */
package com.renrotec.notices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.AppTestBase;
import com.renrotec.ui.NotifiCenterActivity_;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The notice centre, started as the homes start it: teacher messages for a parent (type 2,
 * type_notify 2), notices for a teacher (type 1, type_notify 1).
 */
public class NoticesTest extends AppTestBase {

    /** Lays the list out and taps its row at the position. */
    static void tapRow(Activity a, int position) {
        UltimateRecyclerView list = (UltimateRecyclerView) view(a, "recycler_view");
        // RecyclerView makes view holders only after measure and layout, so exact 480 by 800 specs
        // are given; otherwise findViewHolderForAdapterPosition returns null and the click fails.
        // idle then runs the work the click queued.
        list.mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.mRecyclerView.layout(0, 0, 480, 800);
        list.mRecyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Returns the first view of the given type in pre-order, checking the root before its
     * children. Returns null when no view in the tree matches.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Logs in and opens the centre with type and type_notify as given. It returns once the center
     * request has been made and the default reply's row text is visible, so callers can tap row 0
     * straight away.
     */
    Activity centre(int type, int person) throws Exception {
        loggedIn();
        Activity centre = start(new Intent(app, NotifiCenterActivity_.class).putExtra("type", type).putExtra("type_notify", person));
        waitForRequest("iteacher/notification/center");
        waitFor(() -> shown(centre, "期中寄语"));
        return centre;
    }

    @Test
    public void aParentReadsATeacherMessageAndRepliesWithAnEmoji() throws Exception {
        Activity centre = centre(2, 2);
        assertEquals("教师寄语", text(centre, "tv_register"));
        assertEquals(View.GONE, view(centre, "img_publish").getVisibility());
        // The parent role reaches the backend as roletype "2", matching type_notify 2.
        assertEquals("2", new JSONObject(backend.last("iteacher/notification/center").body).getJSONObject("param").getString("roletype"));
        assertTrue(shown(centre, "小明"));

        tapRow(centre, 0);
        Activity detail = next();
        waitForRequest("iteacher/notification/info");
        waitFor(() -> shown(detail, "小红妈妈"));
        assertTrue(shown(detail, "孩子们进步很大"));
        assertEquals("1", text(detail, "tv_reply_count"));

        click(detail, "btn_send");
        // Sending with an empty box sets an error on the field instead of sending, so no comment
        // request is awaited until text is typed.
        assertEquals("请输入内容", ((android.widget.TextView) view(detail, "et_content")).getError().toString());
        type(detail, "et_content", "谢谢老师");
        click(detail, "iv_emoticons_normal");
        assertEquals(View.VISIBLE, view(detail, "ll_face_container").getVisibility());
        // The decor view is laid out so the face pager builds its pages; before that, find reaches
        // no AdapterView inside vPager. Item 0 of the first page appends [ee_36] after the typed
        // text.
        detail.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        detail.getWindow().getDecorView().layout(0, 0, 480, 800);
        AdapterView<?> emoji = find(view(detail, "vPager"), AdapterView.class);
        emoji.performItemClick(null, 0, 0);
        assertEquals("谢谢老师[ee_36]", text(detail, "et_content"));
        click(detail, "btn_send");
        JSONObject param = new JSONObject(waitForRequest("common/comment/send").body).getJSONObject("param");
        assertEquals("谢谢老师[ee_36]", param.getString("content"));
        // n31 is the id of the item in the default center reply, which is why both the comment
        // here and the delete below name it.
        assertEquals("n31", param.getString("sourceid"));
        waitFor(() -> text(detail, "et_content").isEmpty());
    }

    @Test
    public void aTeacherOpensANoticeAndDeletesIt() throws Exception {
        Activity centre = centre(1, 1);
        assertEquals("公告", text(centre, "tv_register"));
        assertEquals(View.VISIBLE, view(centre, "img_publish").getVisibility());
        assertTrue(shown(centre, "一年级1班"));
        tapRow(centre, 0);
        Activity detail = next();
        assertEquals(View.GONE, view(detail, "rel_relpy").getVisibility());
        click(detail, "img_del");
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown(detail, "确定删除此条通知？"));
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        JSONObject param = new JSONObject(waitForRequest("iteacher/notification/delNotification").body).getJSONObject("param");
        assertEquals("n31", param.getString("notificationid"));
        waitFor(detail::isFinishing);
        assertTrue(shown(detail, "删除成功"));
    }

    @Test
    public void anEmptyCentreShowsTheHintForTheRole() throws Exception {
        answer("iteacher/notification/center", "{\"result\":1,\"data\":{\"centerlist\":[]}}");
        loggedIn();
        // With type 1 and type_notify 2, the empty hint follows type_notify and shows the parent
        // guide string.
        Activity centre = start(new Intent(app, NotifiCenterActivity_.class).putExtra("type", 1).putExtra("type_notify", 2));
        waitForRequest("iteacher/notification/center");
        waitFor(() -> view(centre, "lin_empty").getVisibility() == View.VISIBLE);
        assertEquals(centre.getString(com.renrotec.R.string.guide_noti_parent), text(centre, "tv_hint"));
    }
}
