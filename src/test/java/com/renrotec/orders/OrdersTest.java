/*
 * Covers the order-message list and the teacher's ratings page. The message screen sends its list
 * request with istearcher taken from the type extra and shows each message. When the list has
 * entries, it marks them read and sets RESULT_OK; an empty list shows the empty page and sends no
 * read request. The ratings page gets its TeacherComment list from the "comment" extra.
 */
package com.renrotec.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.renrotec.AppTestBase;
import com.renrotec.bean.TeacherComment;
import com.renrotec.ui.OrderMessageActivity;
import com.renrotec.ui.TeacherAppraiseActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;

/**
 * Order messages (as the teacher's order centre opens them, type "1") and the teacher's ratings
 * (as the teacher centre opens them, with the ratings in the "comment" extra).
 */
public class OrdersTest extends AppTestBase {

    @Test
    public void orderMessagesAreListedThenMarkedRead() throws Exception {
        loggedIn();
        answer("common/do/read", "{\"result\":1}");
        Activity messages = start(new Intent(app, OrderMessageActivity.class).putExtra("type", "1"));
        JSONObject param = new JSONObject(waitForRequest("order/getOrderMessageList").body).getJSONObject("param");
        // Type "1" yields istearcher "1", and limitid 0 asks for the first page.
        assertEquals("1", param.getString("istearcher"));
        assertEquals(0, param.getLong("limitid"));
        waitFor(() -> shown(messages, "家长申请退款"));
        assertTrue(shown(messages, "订单消息"));
        assertTrue(shown(messages, "家长已付款，请按时上课"));
        assertTrue(shown(messages, "订单号：20261201001"));
        // Marking the messages read sends sourcetype "4"; the test then waits for RESULT_OK.
        assertEquals("4", new JSONObject(waitForRequest("common/do/read").body).getJSONObject("param").getString("sourcetype"));
        waitFor(() -> shadowOf(messages).getResultCode() == Activity.RESULT_OK);
    }

    @Test
    public void noOrderMessagesShowTheEmptyPageAndMarkNothingRead() throws Exception {
        loggedIn();
        answer("order/getOrderMessageList", "{\"result\":1,\"hasnext\":0,\"data\":{\"ordermessagelist\":[]}}");
        Activity messages = start(new Intent(app, OrderMessageActivity.class).putExtra("type", "2"));
        waitForRequest("order/getOrderMessageList");
        waitFor(() -> shown(messages, "暂无内容"));
        // No read request is recorded at all for an empty list.
        assertFalse(backend.last("common/do/read") != null);
    }

    @Test
    public void myRatingsShowEachOptionWithItsShareAndVotes() {
        ArrayList<TeacherComment> ratings = new ArrayList<>();
        ratings.add(new Gson().fromJson("{\"options\":\"准时上课\",\"percent\":\"87.5%\",\"votes\":\"7\"}", TeacherComment.class));
        ratings.add(new Gson().fromJson("{\"options\":\"讲解清楚\",\"percent\":\"12.5%\",\"votes\":\"1\"}", TeacherComment.class));
        // The ratings go in as a parcelable list under "comment".
        Activity mine = start(new Intent(app, TeacherAppraiseActivity.class).putParcelableArrayListExtra("comment", ratings));
        assertTrue(shown(mine, "我的评价"));
        assertTrue(shown(mine, "准时上课"));
        assertTrue(shown(mine, "87.5%"));
        assertTrue(shown(mine, "(7)票"));
        assertTrue(shown(mine, "讲解清楚"));
    }
}
