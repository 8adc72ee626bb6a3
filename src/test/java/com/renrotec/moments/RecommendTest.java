/*
 * Drives the recommended-people screen end to end. A canned friendCircle reply with two
 * recommended users and one post is arranged before login and launch. The test opens the friends
 * tab and taps the header row to reach FriendsRecommendActivity_. It checks that each user's
 * nickname and label are listed and that the first row's follow button reflects its isattention of
 * "0". Tapping that button sends an attention request and flips the button text.
 */
package com.renrotec.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.ui.FriendsRecommendActivity_;

import org.json.JSONObject;
import org.junit.Test;

/** The people recommended above the feed, and following one of them. */
public class RecommendTest extends MomentsTestBase {

    @Test
    public void theRecommendedPeopleAreListedAndOneIsFollowed() throws Exception {
        // The reply is arranged before launch so it is ready when the feed loads; the first user
        // (userid 300) is not yet followed and the second already is.
        answer("friendCircle", "{\"result\":1,\"hasnext\":0,\"data\":{\"noreadmsg\":0,\"recommendlist\":["
                + "{\"userid\":\"300\",\"nickname\":\"赵老师\",\"headurl\":\"\",\"isattention\":\"0\",\"labels\":[\"数学\"]},"
                + "{\"userid\":\"301\",\"nickname\":\"钱妈妈\",\"headurl\":\"\",\"isattention\":\"1\",\"labels\":[]}],"
                + "\"friendCircleList\":[{\"id\":\"21\",\"limitid\":\"21\",\"click\":\"1\",\"userid\":\"7\",\"username\":\"王老师\","
                + "\"talkcontent\":\"今天春游\",\"datetime\":1700000000000,\"headurl\":\"\",\"imglist\":[],\"praiselist\":[],\"commentlist\":[]}]}}");
        loggedIn();
        launch();
        Activity main = next();
        click(main, "tab_friends");
        waitFor(() -> shown(main, "今天春游"));
        click(main, "rel_top");
        Activity people = next();
        assertTrue(people instanceof FriendsRecommendActivity_);
        assertEquals("与你相关的人", text(people, "tv_register"));
        RecyclerView list = ((UltimateRecyclerView) view(people, "recycler_view")).mRecyclerView;
        // The inner RecyclerView makes view holders only once it is measured and laid out; without
        // this, findViewHolderForAdapterPosition(0) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertTrue(shown(people, "赵老师"));
        assertTrue(shown(people, "数学"));
        assertTrue(shown(people, "钱妈妈"));
        TextView follow = list.findViewHolderForAdapterPosition(0).itemView.findViewById(
                people.getResources().getIdentifier("tv_follow", "id", people.getPackageName()));
        assertEquals("+关注", follow.getText().toString());

        follow.performClick();
        JSONObject param = new JSONObject(waitForRequest("attention").body).getJSONObject("param");
        // Type "0" asks to follow; TimelineTest expects "1" for the matching unfollow.
        assertEquals("300", param.getString("otherid"));
        assertEquals("0", param.getString("type"));
        waitFor(() -> follow.getText().toString().equals("取消关注"));
    }
}
