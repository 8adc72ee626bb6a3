/*
 * Covers the moments visibility settings, opened from the user's own timeline, which load the
 * current choice first. Switching to private sends setFrdCircleShieldObjectNew at once and starts
 * SelectPrivateDynamicActivity for a result. The chosen friends, strangers and group members are
 * sent as a partpubdetail tree, and the result is listed back on the settings screen. A second
 * test switches moments off and checks that the choices row hides and no screen is started. Each
 * reply is arranged with answer before the click that triggers its request.
 */
package com.renrotec.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.renrotec.R;
import com.renrotec.ui.MineDynamicSettingActivity;
import com.renrotec.ui.SelectPrivateDynamicActivity;
import com.renrotec.ui.UserCircleActivity_;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Job 5: choose who may see my moments; the choice is sent and shown again. */
public class VisibilityTest extends MomentsTestBase {

    @Test
    public void theChosenViewersAreSentAndShown() throws Exception {
        loggedIn();
        Activity circle = start(new Intent(app, UserCircleActivity_.class)); // my timeline
        click(circle, "img_more");
        Activity settings = next();
        assertTrue(settings instanceof MineDynamicSettingActivity);
        waitForRequest("getFrdCircleShieldObjectNew");
        waitFor(() -> view(settings, "img_open").isShown());
        assertEquals("我的动态设置", text(settings, "tv_title"));
        // With the stub's default shield reply, only the open option is selected and the
        // choose-who row stays hidden.
        assertTrue(view(settings, "img_open").isSelected()); // open
        assertFalse(view(settings, "img_private").isSelected());
        assertFalse(view(settings, "rel_select").isShown());

        answer("setFrdCircleShieldObjectNew", "{\"result\":1,\"data\":{\"pub\":\"1\",\"partpub\":\"1\","
                + "\"partpubdetail\":{\"friend\":0,\"stranger\":0,\"objectmaillist\":[{\"objectname\":\"三年二班\",\"flag\":0,"
                + "\"objectmaillist\":[{\"objectname\":\"李老师\",\"flag\":0},{\"objectname\":\"张爸爸\",\"flag\":0}]}]}}}");
        // Setting pub "1" with partpub "1" is the private state. It is sent before the selection
        // screen opens, so the request count is 1 from here until the choice is confirmed.
        click(settings, "img_private"); // private: sent at once, then on to choosing who
        JSONObject toggled = new JSONObject(waitForRequest("setFrdCircleShieldObjectNew").body).getJSONObject("param");
        assertEquals("1", toggled.getString("pub"));
        assertEquals("1", toggled.getString("partpub"));
        Intent started = shadowOf(settings).getNextStartedActivityForResult().intent;
        Activity select = start(started);
        assertTrue(select instanceof SelectPrivateDynamicActivity);

        // Confirming with nothing chosen only shows the prompt, and the request count stays at 1.
        click(select, "bt_plus");
        assertTrue(shown(select, "请选择对象"));
        assertEquals(1, count("setFrdCircleShieldObjectNew"));

        ExpandableListView groups = (ExpandableListView) view(select, "elv_liaison");
        // Row 0 is the friends entry with its own check box. Row 1 is the group header, and
        // clicking it expands the group so its first member appears as row 2. The idle calls let
        // the expansion and the tap settle before the next row is read.
        groups.getChildAt(0).findViewById(R.id.check).performClick(); // 我的好友
        groups.performItemClick(groups.getChildAt(1), 1, 1); // opens 三年二班
        idle();
        groups.getChildAt(2).performClick(); // 李老师
        idle();
        answer("setFrdCircleShieldObjectNew", "{\"result\":1,\"data\":{\"pub\":\"1\",\"partpub\":\"1\","
                + "\"partpubdetail\":{\"friend\":1,\"stranger\":0,\"objectmaillist\":[{\"objectname\":\"三年二班\",\"flag\":0,"
                + "\"objectmaillist\":[{\"objectname\":\"李老师\",\"flag\":1},{\"objectname\":\"张爸爸\",\"flag\":0}]}]}}}");
        click(select, "bt_plus");
        waitFor(() -> count("setFrdCircleShieldObjectNew") == 2);
        JSONObject chosen = new JSONObject(backend.last("setFrdCircleShieldObjectNew").body)
                .getJSONObject("param").getJSONObject("partpubdetail");
        assertEquals(1, chosen.getInt("friend"));
        assertEquals(0, chosen.getInt("stranger"));
        JSONArray groupsSent = chosen.getJSONArray("objectmaillist");
        // Friends and strangers go out as the 0/1 ints friend and stranger, so only the one group
        // is in objectmaillist. Within it the tapped first member has flag 1 and the second has 0.
        assertEquals(1, groupsSent.length()); // the friends and strangers rows are not groups
        assertEquals(1, groupsSent.getJSONObject(0).getJSONArray("objectmaillist").getJSONObject(0).getInt("flag"));
        assertEquals(0, groupsSent.getJSONObject(0).getJSONArray("objectmaillist").getJSONObject(1).getInt("flag"));
        waitFor(select::isFinishing);

        // The selection screen's result is handed back to the settings screen. It lists each
        // chosen entry followed by ", ", hence the trailing separator.
        returnResult(settings, started, select);
        assertTrue(view(settings, "img_private").isSelected());
        assertEquals("我的好友, 三年二班, ", text(settings, "tv_select"));
    }

    @Test
    public void closingMyMomentsHidesTheChoices() throws Exception {
        loggedIn();
        answer("setFrdCircleShieldObjectNew", "{\"result\":1,\"data\":{\"pub\":\"0\",\"partpub\":\"0\"}}");
        Activity settings = start(new Intent(app, MineDynamicSettingActivity.class));
        waitFor(() -> view(settings, "img_open").isShown());
        click(settings, "img_open");
        assertEquals("0", new JSONObject(waitForRequest("setFrdCircleShieldObjectNew").body).getJSONObject("param").getString("pub"));
        // Turning moments off hides the protect section. The null next activity shows that, unlike
        // choosing private, this does not go on to the selection screen.
        waitFor(() -> !view(settings, "rel_protect").isShown());
        assertFalse(view(settings, "img_open").isSelected());
        assertFalse(view(settings, "rel_select").isShown());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
