/*
 * Covers the impression-label walls: another user's wall, where a label typed into et_label is
 * sent with addLabel, and the user's own wall. wall logs in and starts
 * OtherImpressionLabelActivity with the viewed id, the stranger flag and the existing labels.
 * labels reads the FlowLayout's children back as one comma-joined string, so order counts. A
 * success appends the label, clears the field and sets an OK result holding the whole list. A
 * refusal shows the server's desc and leaves both the labels and the typed text as they were.
 */
package com.renrotec.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renrotec.AppTestBase;
import com.renrotec.ui.OtherImpressionLabelActivity;
import com.renrotec.ui.UserImpressionActivity;
import com.renrotec.widget.FlowLayout;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Impression labels, started as a profile starts them: another user's wall, where I stick a
 * label (OtherImpressionLabelActivity, extras id / is_stranger / impression), and my own wall.
 */
public class ImpressionsTest extends AppTestBase {

    Activity wall(String id, String stranger, String... labels) throws Exception {
        loggedIn();
        return start(new Intent(app, OtherImpressionLabelActivity.class).putExtra("id", id)
                .putExtra("is_stranger", stranger)
                .putStringArrayListExtra("impression", new ArrayList<>(Arrays.asList(labels))));
    }

    /**
     * Every child of the flow is read as a TextView; an empty flow gives an empty string, which
     * the refusal test relies on.
     */
    static String labels(Activity a) {
        FlowLayout flow = (FlowLayout) view(a, "flow_impression");
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < flow.getChildCount(); i++) {
            s.append(i > 0 ? "," : "").append(((TextView) flow.getChildAt(i)).getText());
        }
        return s.toString();
    }

    @Test
    public void aLabelStuckOnAFriendIsSentShownAndHandedBack() throws Exception {
        // Id 200 is another user, and is_stranger 0 marks them as not a stranger, so the add-label
        // bar is available.
        Activity wall = wall("200", "0", "热心");
        assertEquals("印象墙", text(wall, "tv_title"));
        assertEquals("热心", labels(wall));
        type(wall, "et_label", "靠谱");
        click(wall, "bt_add_label");

        JSONObject param = new JSONObject(waitForRequest("addLabel").body).getJSONObject("param");
        assertEquals("200", param.getString("otherid"));
        // The label goes out as type 2 with a one-element JSON array, even though only a single
        // label can be typed at a time.
        assertEquals("2", param.getString("type"));
        assertEquals("[\"靠谱\"]", param.getJSONArray("label").toString());
        waitFor(() -> labels(wall).equals("热心,靠谱"));
        assertEquals("", text(wall, "et_label"));
        // The OK result is already set while the wall is open, so whichever screen started it
        // receives the extended list, here 热心 then 靠谱.
        assertEquals(Activity.RESULT_OK, shadowOf(wall).getResultCode());
        assertEquals(Arrays.asList("热心", "靠谱"),
                shadowOf(wall).getResultIntent().getStringArrayListExtra("impression"));
    }

    @Test
    public void noLabelCanBeStuckOnMyselfOrOnAStranger() throws Exception {
        // The bottom bar is hidden both for id 100, the logged-in user whose stored UserBean
        // MyProfileTest reads, and for any id whose is_stranger is 1.
        assertEquals(View.GONE, view(wall("100", "0"), "lin_bottom").getVisibility());
        assertEquals(View.GONE, view(wall("200", "1"), "lin_bottom").getVisibility());
    }

    @Test
    public void aRefusedLabelShowsTheServersWordsAndKeepsTheText() throws Exception {
        // The refusal answer is set before the wall opens, so it is already in place when the add
        // button is pressed.
        answer("addLabel", "{\"result\":0,\"desc\":\"今天已经贴过了\"}");
        Activity wall = wall("200", "0");
        type(wall, "et_label", "靠谱");
        click(wall, "bt_add_label");
        waitFor(() -> shown(wall, "今天已经贴过了"));
        assertEquals("", labels(wall));
        assertEquals("靠谱", text(wall, "et_label"));
    }

    @Test
    public void myImpressionWallShowsTheLabelsItIsGiven() throws Exception {
        loggedIn();
        Activity mine = start(new Intent(app, UserImpressionActivity.class)
                .putStringArrayListExtra("impression", new ArrayList<>(Arrays.asList("热心", "靠谱"))));
        assertEquals("印象墙", text(mine, "tv_title"));
        assertEquals("热心,靠谱", labels(mine));
        assertTrue(view(mine, "flow_impression").isShown());
        // The own wall only displays the labels it is given and, unlike the other wall, does not
        // finish itself.
        assertFalse(mine.isFinishing());
    }
}
