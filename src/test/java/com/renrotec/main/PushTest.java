/*
 * Drives push messages through the app's broadcast receiver by sending JPush intents to the
 * application. Each test then checks what followed: the feedback request sent to the backend, the
 * notification recorded by Robolectric's NotificationManager shadow, or the screen that a tap or a
 * MainActivity start with push extras opens. push() builds the JSON extra, so tests vary only the
 * action and the sourcetype. Every test but one signs in first; the logged-out test only skips the
 * guide.
 */
package com.renrotec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.easemob.chatuidemo.activity.LoginActivity;
import com.easemob.chatuidemo.activity.MainActivity;
import com.renrotec.AppTestBase;
import com.renrotec.ui.attendance.ParentLeaveDetailActivity;

import org.json.JSONObject;
import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

/** Push messages through jPushReceiver: the notification, its tap, and the badges they leave. */
public class PushTest extends AppTestBase {

    /**
     * Sends a push with the fixed ids msgid "m1" and sourceid "s1". The params field is a JSON
     * object written as a string ("{}"), not a nested object.
     */
    private void push(String action, String sourcetype) {
        String extra = "{\"msgid\":\"m1\",\"sourcetype\":\"" + sourcetype + "\",\"sourceid\":\"s1\","
                + "\"msgcontent\":\"王老师发布了新通知\",\"params\":\"{}\"}";
        // EXTRA_MESSAGE carries the same text as msgcontent, so the notification text can come
        // from either one.
        app.sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extra)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "王老师发布了新通知"));
        // Runs the main looper so the receiver's queued work finishes before any assertion reads
        // its effects.
        idle();
    }

    @Test
    public void aPushRaisesTheNotificationAndItsTapOpensTheMainScreen() throws Exception {
        loggedIn();
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "2");
        // The feedback body wraps its fields under "param". Finding msgid "m1" from push() shows
        // that the receiver acknowledges the message it got.
        JSONObject param = new JSONObject(waitForRequest("push/feedback").body).getJSONObject("param");
        assertEquals("m1", param.getString("msgid"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected, so posting it twice would also fail here.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("示例应用", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("王老师发布了新通知", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The PendingIntent shadow returns the intent the tap would fire, and starting that intent
        // replays the tap.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        Activity main = start(tap);
        assertTrue(main instanceof MainActivity);
        // Opening from a push is expected to show both the push dot and the chat dot.
        assertTrue(view(main, "iv_push_dot").isShown());
        assertTrue(view(main, "iv_chat_dot").isShown());
    }

    @Test
    public void aPushWithoutASourceTypeStillRaisesItsNotification() throws Exception {
        loggedIn();
        // This extra has no sourcetype key, which checks that the receiver still posts a
        // notification without it.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"msgid\":\"m2\",\"msgcontent\":\"新消息\",\"params\":\"{}\"}")
                .putExtra(JPushInterface.EXTRA_MESSAGE, "新消息"));
        idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void aLeaveNoticeOpensTheLeaveDetailOfTheUsersRole() throws Exception {
        loggedIn();
        // params is an escaped JSON string holding roletype "2". With sourcetype 9, the test
        // expects this to select ParentLeaveDetailActivity and to pass sourceid "L7" on as the
        // leaveId extra.
        String extra = "{\"msgid\":\"m2\",\"sourcetype\":\"9\",\"sourceid\":\"L7\",\"msgcontent\":\"请假\","
                + "\"params\":\"{\\\"roletype\\\":\\\"2\\\"}\"}";
        start(new Intent(app, MainActivity.class).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        // Reads the activity that MainActivity started from its push extra, without creating that
        // activity.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ParentLeaveDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("L7", detail.getStringExtra("leaveId"));
    }

    @Test
    public void aMomentsNoticeOpensTheStoredMomentsNotices() throws Exception {
        loggedIn();
        String extra = "{\"msgid\":\"m3\",\"sourcetype\":\"12\",\"sourceid\":\"t1\",\"msgcontent\":\"赞了你\",\"params\":\"{}\"}";
        start(new Intent(app, MainActivity.class).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        assertEquals(com.renrotec.ui.CircleHintActivity_.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingAPushWhenLoggedOutOpensTheLoginForm() throws Exception {
        skipGuide();
        // No loggedIn() call here, and the action is the notification-opened one rather than
        // message-received.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "2");
        Activity login = next();
        assertTrue(login instanceof LoginActivity);
        view(login, "et_phone");
    }

    @Test
    public void aNewFollowerMarksTheMeTabUntilTheFollowersAreSeen() throws Exception {
        loggedIn();
        launch();
        Activity main = next();
        // The push arrives while the main screen is already showing, so the dot must appear on a
        // live screen and not only on a fresh start.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "16");
        assertTrue(view(main, "iv_user_dot").isShown());
        // The order matters: the tab dot comes first, opening the tab shows the new-follower mark,
        // and visiting the followers clears both.
        click(main, "tab_user");
        assertTrue(view(main, "iv_focus_new").isShown());
        click(main, "rel_focus_me");
        // Both marks must become GONE, not merely invisible.
        assertEquals(View.GONE, view(main, "iv_focus_new").getVisibility());
        assertEquals(View.GONE, view(main, "iv_user_dot").getVisibility());
    }
}
