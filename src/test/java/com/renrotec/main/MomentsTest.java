/*
 * Exercises the moments feed: paging by limitid, opening a post's detail, commenting with an
 * emoticon, refusing empty comments and the hint row shown after writing a post. item searches the
 * view tree for exact text and climbs to the enclosing DynamicItemVIew, so per-post buttons such
 * as btn_comment can be found. post builds one feed entry whose id and limitid match and whose
 * text is "动态" plus the id. frame runs the main looper for 50 ms so that focus and layout settle.
 */
package com.renrotec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.CustomUltimateRecyclerview;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.AppTestBase;
import com.renrotec.stub.BackendStub;
import com.renrotec.ui.UserCircleDetail_;
import com.renrotec.widget.friends.view.DynamicItemVIew;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;

/** The moments tab: the feed, its next page, opening a post, and commenting on one. */
public class MomentsTest extends AppTestBase {

    /**
     * Returns the main screen with the default feed shown, once its first post text has appeared.
     */
    private Activity openMoments() throws Exception {
        loggedIn();
        launch();
        Activity main = next();
        click(main, "tab_friends");
        waitFor(() -> shown(main, "今天春游"));
        return main;
    }

    /** Lets a frame pass, so that views just shown are laid out and take the focus they asked for. */
    private static void frame() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    /**
     * Search is depth-first and returns the first match. The matching text must sit inside a
     * DynamicItemVIew, because the climb only stops there.
     */
    private static View item(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (!(v instanceof DynamicItemVIew)) {
                v = (View) v.getParent();
            }
            return v;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = item(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when no TextView under root has exactly this text.
        return null;
    }

    /**
     * For example, post(30) has id and limitid "30", the text "动态30", and empty picture, like and
     * comment lists.
     */
    private static String post(int id) {
        return "{\"id\":\"" + id + "\",\"limitid\":\"" + id + "\",\"click\":\"1\",\"userid\":\"7\",\"username\":\"王老师\","
                + "\"talkcontent\":\"动态" + id + "\",\"datetime\":1700000000000,\"imglist\":[],\"praiselist\":[],\"commentlist\":[]}";
    }

    @Test
    public void theFeedListsPostsLoadsTheNextPageAndOpensAPost() throws Exception {
        StringBuilder page = new StringBuilder();
        // This builds ten posts, ids 30 down to 21, with a comma before each but the first.
        for (int id = 30; id > 20; id--) {
            page.append(id < 30 ? "," : "").append(post(id));
        }
        answer("friendCircle", "{\"result\":1,\"hasnext\":1,\"data\":{\"friendCircleList\":[" + page + "]}}");
        loggedIn();
        launch();
        Activity main = next();
        click(main, "tab_friends");
        waitFor(() -> shown(main, "动态30"));
        assertTrue(shown(main, "王老师"));
        // The first page is asked for with limitid 0.
        assertEquals(0, new JSONObject(backend.last("friendCircle").body).getJSONObject("param").getLong("limitid"));

        // The second answer is set before the load starts. Its hasnext of 0 ends the paging.
        answer("friendCircle", "{\"result\":1,\"hasnext\":0,\"data\":{\"friendCircleList\":[" + post(9) + "]}}");
        CustomUltimateRecyclerview list = (CustomUltimateRecyclerview) view(main, "prvDynamicList");
        // The load-more listener is a private field of UltimateRecyclerView. It is called
        // directly, in place of a scroll to the bottom.
        Field f = UltimateRecyclerView.class.getDeclaredField("onLoadMoreListener");
        f.setAccessible(true);
        ((UltimateRecyclerView.OnLoadMoreListener) f.get(list)).loadMore(10, 10);
        waitFor(() -> backend.requests().stream().filter(r -> r.path.equals("friendCircle")).count() == 2);
        // The next page asks for limitid 21, the id of the last post on the first page.
        assertEquals(21, new JSONObject(backend.last("friendCircle").body).getJSONObject("param").getLong("limitid"));
        // Scrolling to position 11 brings the appended post into the bound range, so its text can
        // show.
        list.mRecyclerView.scrollToPosition(11);
        waitFor(() -> shown(main, "动态9"));

        list.mRecyclerView.scrollToPosition(0);
        idle();
        // Clicking the post opens UserCircleDetail_, with the post id as talkid.
        item(main.getWindow().getDecorView(), "动态30").performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(UserCircleDetail_.class.getName(), detail.getComponent().getClassName());
        assertEquals("30", detail.getStringExtra("talkid"));
    }

    @Test
    public void aCommentWithAnEmojiIsSentAndShownUnderThePost() throws Exception {
        Activity main = openMoments();
        View post = item(main.getWindow().getDecorView(), "今天春游");
        post.findViewById(main.getResources().getIdentifier("btn_comment", "id", main.getPackageName())).performClick();
        idle();
        assertTrue(view(main, "rel_input").isShown());
        // A frame passes so the comment field shown by btn_comment can take the focus.
        frame();
        // Robolectric's activity doesn't follow the window's focus: hand it the focused field
        shadowOf(main).setCurrentFocus(main.getWindow().getCurrentFocus());
        type(main, "etInput", "真好");
        click(main, "iv_emoticons_normal");
        ViewPager faces = (ViewPager) view(main, "vPager");
        AdapterView<?> grid = (AdapterView<?>) faces.getChildAt(0)
                .findViewById(main.getResources().getIdentifier("gridview", "id", main.getPackageName()));
        // The first face on the first emoticon page appends its code "[ee_36]" to the typed text.
        grid.performItemClick(null, 0, 0);
        assertEquals("真好[ee_36]", ((TextView) view(main, "etInput")).getText().toString());

        click(main, "btn_send");
        BackendStub.Request sent = waitForRequest("friendCircleComment");
        JSONObject param = new JSONObject(sent.body).getJSONObject("param");
        assertEquals("真好[ee_36]", param.getString("content"));
        assertEquals("21", param.getString("sourceid"));
        // The new comment appears under the post as name, a full-width colon, then the content.
        // The input row hides after sending.
        waitFor(() -> shown(main, "小明妈妈：真好[ee_36]"));
        assertFalse(view(main, "rel_input").isShown());
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        Activity main = openMoments();
        View post = item(main.getWindow().getDecorView(), "周末愉快");
        post.findViewById(main.getResources().getIdentifier("btn_comment", "id", main.getPackageName())).performClick();
        idle();
        // The first send has an empty field and the second has only spaces; neither may post.
        click(main, "btn_send");
        type(main, "etInput", "   ");
        click(main, "btn_send");
        // The sleep and idle give any background request time to reach the backend before the
        // check that none did.
        Thread.sleep(300);
        idle();
        assertNull(backend.last("friendCircleComment"));
        // The post's existing comment is still there, so the feed was left as it was.
        assertTrue(shown(main, "王老师：赞"));
    }

    @Test
    public void aPostWrittenFromTheFeedShowsTheHintRowOnReturn() throws Exception {
        Activity main = openMoments();
        click(main, "img_publish");
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // tv_text in the publish menu chooses a text-only post, which starts SendTextActivity for
        // a result with IS_TEXT true.
        menu.findViewById(main.getResources().getIdentifier("tv_text", "id", "com.renrotec")).performClick();
        idle();
        Intent write = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(com.renrotec.ui.SendTextActivity.class.getName(), write.getComponent().getClassName());
        assertTrue(write.getBooleanExtra("IS_TEXT", false));
        int hint = main.getResources().getIdentifier("rel_hint", "id", "com.renrotec");
        CustomUltimateRecyclerview list = (CustomUltimateRecyclerview) view(main, "prvDynamicList");
        // The hint row lives in the adapter's custom header. It stays GONE until a RESULT_OK comes
        // back from the writer.
        View header = ((com.marshalchen.ultimaterecyclerview.UltimateViewAdapter<?>) list.mRecyclerView.getAdapter())
                .getCustomHeaderView();
        assertEquals(View.GONE, header.findViewById(hint).getVisibility());
        shadowOf(main).receiveResult(write, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(View.VISIBLE, header.findViewById(hint).getVisibility());
    }
}
