/*
 * Checks the personal timeline screen in its two modes, chosen by whether the intent carries an
 * otherid extra. Without otherid the screen asks for the signed-in user's posts, shows the
 * settings icon and hides the follow button. With otherid the request carries it, the title and
 * icons change, and the follow button toggles through two attention requests. Each test waits for
 * the personalCirclelist request before it checks the rendered rows.
 */
package com.renrotec.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.stub.BackendStub;
import com.renrotec.ui.UserCircleActivity_;
import com.renrotec.ui.UserCircleDetail_;

import org.json.JSONObject;
import org.junit.Test;

/** Job 2: a user's timeline, mine and another's; follow and unfollow from it. */
public class TimelineTest extends MomentsTestBase {

    @Test
    public void myTimelineListsMyPostsAndOpensOne() throws Exception {
        loggedIn();
        Activity circle = start(new Intent(app, UserCircleActivity_.class)); // as the Me tab opens it
        BackendStub.Request request = waitForRequest("personalCirclelist");
        JSONObject param = new JSONObject(request.body).getJSONObject("param");
        // The own-timeline request leaves otherid out entirely rather than sending an empty value,
        // and a limitdate of 0 asks for the first page.
        assertFalse(param.has("otherid"));
        assertEquals(0, param.getLong("limitdate"));
        waitFor(() -> shown(circle, "运动会拿了第一"));
        assertTrue(shown(circle, "周末去爬山[ee_36]"));
        assertEquals("我的动态", text(circle, "tv_register"));
        assertEquals("小明妈妈", text(circle, "tv_name"));
        assertTrue(view(circle, "img_more").isShown());
        assertFalse(view(circle, "tv_follow").isShown());

        RecyclerView list = ((UltimateRecyclerView) view(circle, "recycler_view")).mRecyclerView;
        // Adapter position 0 is the profile header, so position 2 is the second post, whose id t2
        // must arrive as the detail screen's talkid extra.
        list.findViewHolderForAdapterPosition(2).itemView.performClick(); // the second post; 0 is the header
        Activity detail = next();
        assertTrue(detail instanceof UserCircleDetail_);
        assertEquals("t2", detail.getIntent().getStringExtra("talkid"));
    }

    @Test
    public void anotherUsersTimelineCanBeFollowedAndUnfollowed() throws Exception {
        loggedIn();
        answer("personalCirclelist", "{\"result\":1,\"hasnext\":0,\"data\":{\"userid\":\"200\",\"nickname\":\"李老师\","
                + "\"headurl\":\"\",\"isattention\":\"0\",\"friendCircleList\":[{\"id\":\"t9\",\"userid\":\"200\","
                + "\"username\":\"李老师\",\"talkcontent\":\"明天春游\",\"datetime\":1765929600000,\"imglist\":[],"
                + "\"praiselist\":[],\"commentlist\":[]}]}}");
        // Arranged before the first tap so that both follow requests get a reply with result 1.
        answer("attention", "{\"result\":1,\"desc\":\"成功\"}");
        // as another user's profile opens it
        Activity circle = start(new Intent(app, UserCircleActivity_.class).putExtra("otherid", "200"));
        BackendStub.Request request = waitForRequest("personalCirclelist");
        assertEquals("200", new JSONObject(request.body).getJSONObject("param").getString("otherid"));
        waitFor(() -> shown(circle, "明天春游"));
        assertEquals("ta的动态", text(circle, "tv_register"));
        assertFalse(view(circle, "img_more").isShown());
        assertEquals("关注ta", text(circle, "tv_follow"));

        click(circle, "tv_follow");
        JSONObject follow = new JSONObject(waitForRequest("attention").body).getJSONObject("param");
        assertEquals("200", follow.getString("otherid"));
        // Type "0" follows; the second tap below must send "1" to unfollow, and the button goes
        // back to its first text.
        assertEquals("0", follow.getString("type"));
        waitFor(() -> text(circle, "tv_follow").equals("取消关注"));

        click(circle, "tv_follow");
        // Two attention requests are expected in all, and the last one recorded by the backend
        // carries the unfollow type.
        waitFor(() -> count("attention") == 2);
        assertEquals("1", new JSONObject(backend.last("attention").body).getJSONObject("param").getString("type"));
        waitFor(() -> text(circle, "tv_follow").equals("关注ta"));
    }
}
