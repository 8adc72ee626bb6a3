/*
 * Checks two lists that each open a post's detail. Mentions of the user come from the
 * getRelateMeList request; opening one marks it read on the server through readRelateMeByTalkId.
 * Circle notices are read from the user's local database; opening one marks the stored row read
 * and loads talkDetail.
 */
package com.renrotec.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.bean.JpushCircleMsg;
import com.renrotec.ui.CircleHintActivity_;
import com.renrotec.ui.FriendsHintActivity_;
import com.renrotec.ui.UserCircleDetail_;

import org.json.JSONObject;
import org.junit.Test;

/** Job 4: mentions of me and circle notices list and open their posts. */
public class MentionsAndNoticesTest extends MomentsTestBase {

    @Test
    public void mentionsOfMeListAndOpenTheirPost() throws Exception {
        loggedIn();
        Activity hints = start(new Intent(app, FriendsHintActivity_.class)); // as the feed's hint row opens it
        waitForRequest("getRelateMeList");
        // The list fills only after the request answers, so the test waits for a row's text to
        // appear.
        waitFor(() -> shown(hints, "赞了你的动态"));
        assertEquals("@我的消息", text(hints, "tv_register"));
        assertTrue(shown(hints, "李老师"));

        // UltimateRecyclerView exposes its inner RecyclerView as mRecyclerView. Position 0 has a
        // view holder only because the earlier wait let the list lay out.
        RecyclerView list = ((UltimateRecyclerView) view(hints, "recycler_view")).mRecyclerView;
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = next();
        assertTrue(detail instanceof UserCircleDetail_);
        assertEquals("t1", detail.getIntent().getStringExtra("talkid"));
        // subtype 1 must come with the praise tab (lin_zan) selected.
        assertEquals(1, detail.getIntent().getIntExtra("subtype", -1)); // a praise opens the praise tab
        assertTrue(view(detail, "lin_zan").isSelected());
        assertEquals("t1", new JSONObject(waitForRequest("readRelateMeByTalkId").body).getJSONObject("param").getString("talkid"));
    }

    @Test
    public void circleNoticesListTheStoredPushesAndOpenTheirPost() throws Exception {
        loggedIn();
        // as jPushReceiver stores a circle push (sourcetype 12) for the signed-in user
        DbUtils db = DbUtils.create(app, "100");
        db.saveOrUpdate(new Gson().fromJson("{\"msgid\":\"m1\",\"sourcetype\":\"12\",\"sourceid\":\"t1\","
                + "\"msgcontent\":\"评论了你的动态\",\"pushtime\":\"1765933200000\","
                + "\"params\":\"{\\\"data\\\":{\\\"nickname\\\":\\\"李老师\\\"}}\"}", JpushCircleMsg.class));
        Activity notices = start(new Intent(app, CircleHintActivity_.class));
        // Asserted right after start with no wait, because the notices come from the local
        // database rather than a request.
        assertTrue(shown(notices, "李老师"));
        assertTrue(shown(notices, "评论了你的动态"));

        ((LinearLayout) view(notices, "lin_content")).getChildAt(0).performClick();
        Activity detail = next();
        assertTrue(detail instanceof UserCircleDetail_);
        assertEquals("t1", detail.getIntent().getStringExtra("talkid"));
        // The row read back from the same database must now be marked read.
        assertTrue(db.findAll(JpushCircleMsg.class).get(0).is_read());
        waitForRequest("talkDetail");
    }
}
