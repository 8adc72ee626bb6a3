/*
 * Feeds push messages into the app through JPush's message-received broadcast, then checks the
 * push history screen opened from the main screen. push builds the extra JSON the receiver reads,
 * with sourcetype setting the kind of message. The history groups messages by kind and shows the
 * newest content with an unread count. Tapping a row opens the screen for that kind, with the role
 * taken from the pushed params, and clears the row's unread badge.
 */
package com.renrotec.notices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.AppTestBase;
import com.renrotec.ui.PushMsgActivity_;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

/** The stored push messages, listed from the messages tab, each opening its source screen. */
public class PushHistoryTest extends AppTestBase {

    private void push(String sourcetype, String content, String roletype, long time) {
        // The msgid is built from sourcetype, so both homework pushes share "m3". params is itself
        // a JSON string, hence the escaped quotes; push("1", text, "2", t) gives params
        // {"roletype":"2"}.
        String extra = "{\"msgid\":\"m" + sourcetype + "\",\"sourcetype\":\"" + sourcetype + "\",\"sourceid\":\"s1\","
                + "\"msgcontent\":\"" + content + "\",\"pushtime\":\"" + time + "\","
                + "\"params\":\"{\\\"roletype\\\":\\\"" + roletype + "\\\"}\"}";
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        // idle lets the broadcast be delivered and handled before the next push or assertion.
        idle();
    }

    private static TextView unread(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(com.renrotec.R.id.unread_msg_number);
    }

    @Test
    public void theHistoryListsStoredPushesAndOpensTheirScreens() throws Exception {
        loggedIn();
        launch();
        Activity main = next();
        push("1", "王老师发布了新公告", "2", 1765929600000L);
        push("3", "数学作业已布置", "1", 1765933200000L);
        push("3", "语文作业已布置", "1", 1765936800000L);
        click(main, "rel_push_msg");
        Activity history = next();
        assertTrue(history instanceof PushMsgActivity_);
        assertEquals("家校通知", text(history, "tv_register"));
        RecyclerView list = ((UltimateRecyclerView) view(history, "recycler_view")).mRecyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Three pushes of two kinds give two rows. The two sourcetype "3" pushes share one row
        // that shows the later content and an unread count of 2.
        assertEquals(2, list.getAdapter().getItemCount()); // one row per kind, the latest message
        assertTrue(shown(history, "作业"));
        assertTrue(shown(history, "语文作业已布置"));
        assertEquals("2", unread(list, 0).getText().toString()); // two unread homework pushes
        assertTrue(shown(history, "公告"));
        assertTrue(shown(history, "王老师发布了新公告"));

        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // newest first: the homework
        idle();
        Intent tasks = shadowOf(app).getNextStartedActivity();
        assertEquals("com.renrotec.ui.TaskCenterActivity_", tasks.getComponent().getClassName());
        assertEquals(0, tasks.getIntExtra("type", -1));
        // The homework pushes carried roletype "1", which becomes type_task 1. The notice push's
        // roletype "2" becomes type_notify 2 below.
        assertEquals(1, tasks.getIntExtra("type_task", -1)); // as the teacher
        // Laying out again rebinds the row, so the badge shows the read state the click recorded.
        list.layout(0, 0, 480, 2000);
        assertEquals(View.GONE, unread(list, 0).getVisibility()); // read now

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        Intent notices = shadowOf(app).getNextStartedActivity();
        assertEquals("com.renrotec.ui.NotifiCenterActivity_", notices.getComponent().getClassName());
        assertEquals(1, notices.getIntExtra("type", -1));
        assertEquals(2, notices.getIntExtra("type_notify", -1)); // as the parent
    }
}
