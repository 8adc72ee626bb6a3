/*
 * Tests the interest and identity tag editors. Each is started logged in with a string-list extra
 * of the current tags, while sysLabel answers with two suggestions, 足球 and 音乐. Tags are read back
 * from a FlowLayout's text children, skipping the EditText used for typing; addTag types into
 * add_edit and fires the Done action. Saving clicks bt_plus and reads the addLabel param, whose
 * type, otherid and label array are checked along with the result intent. A refusal must show the
 * server's desc and keep the screen open.
 */
package com.renrotec.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.renrotec.AppTestBase;
import com.renrotec.ui.UserInterestActivity;
import com.renrotec.ui.UserStatusActivity;
import com.renrotec.widget.FlowLayout;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The interest tag and identity tag editors, started with my current tags as my profile starts
 * them: suggestions, typed tags, removal, and the addLabel request of each.
 */
public class TagEditorsTest extends AppTestBase {

    Activity open(Class<?> screen, String key, String... tags) throws Exception {
        loggedIn();
        // The answer is set before start because the suggestions load as the screen opens; open is
        // the only place it is set, so every test sees the same two suggestions.
        answer("sysLabel", "{\"result\":1,\"data\":{\"syslabels\":[\"足球\",\"音乐\"]}}");
        return start(new Intent(app, screen).putStringArrayListExtra(key, new ArrayList<>(Arrays.asList(tags))));
    }

    static void addTag(Activity a, String tag) {
        EditText edit = (EditText) view(a, "add_edit");
        edit.setText(tag);
        // Calls onEditorAction with IME_ACTION_DONE directly, as the keyboard's Done key would,
        // then idles so the new tag view exists before it is read.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    static String tags(Activity a, String flow) {
        FlowLayout f = (FlowLayout) view(a, flow);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < f.getChildCount(); i++) {
            // The flow holds the typing box among the tag views, so EditText children are skipped
            // and the rest are joined with commas, e.g. 读书,足球,旅行.
            if (!(f.getChildAt(i) instanceof EditText)) {
                s.append(s.length() > 0 ? "," : "").append(((TextView) f.getChildAt(i)).getText());
            }
        }
        return s.toString();
    }

    JSONObject savedLabels(Activity a) throws Exception {
        click(a, "bt_plus");
        return new JSONObject(waitForRequest("addLabel").body).getJSONObject("param");
    }

    @Test
    public void interestsAreChosenFromSuggestionsTypedAndSaved() throws Exception {
        Activity interests = open(UserInterestActivity.class, "interest", "读书");
        // The recommend flow appears only once the sysLabel answer is handled, so the test waits
        // for the view itself.
        waitFor(() -> interests.findViewById(com.renrotec.R.id.flow_system_recommend) != null);
        assertEquals("个性标签", text(interests, "tv_title"));
        assertEquals("保存", text(interests, "bt_plus"));
        assertEquals("足球,音乐", tags(interests, "flow_system_recommend"));
        assertEquals("读书", tags(interests, "flow_user_interest"));

        TextView football = (TextView) ((FlowLayout) view(interests, "flow_system_recommend")).getChildAt(0);
        football.performClick();
        assertTrue(football.isSelected());
        addTag(interests, "旅行");
        // The order follows the adding: the starting 读书, then the tapped suggestion 足球, then the
        // typed 旅行. The label array and the result list must keep that order.
        assertEquals("读书,足球,旅行", tags(interests, "flow_user_interest"));

        JSONObject param = savedLabels(interests);
        assertEquals("1", param.getString("type"));
        assertEquals("100", param.getString("otherid"));
        assertEquals("[\"读书\",\"足球\",\"旅行\"]", param.getJSONArray("label").toString());
        waitFor(interests::isFinishing);
        assertEquals(Arrays.asList("读书", "足球", "旅行"),
                shadowOf(interests).getResultIntent().getStringArrayListExtra("interest"));
    }

    @Test
    public void aTagIsMarkedByTheFirstTapAndRemovedByTheSecond() throws Exception {
        Activity interests = open(UserInterestActivity.class, "interest", "读书", "足球");
        // Waiting for two children means both suggestions are built. 足球 is already selected
        // because it is among the starting tags.
        waitFor(() -> ((FlowLayout) view(interests, "flow_system_recommend")).getChildCount() == 2);
        TextView football = (TextView) ((FlowLayout) view(interests, "flow_system_recommend")).getChildAt(0);
        assertTrue(football.isSelected());
        TextView tag = (TextView) ((FlowLayout) view(interests, "flow_user_interest")).getChildAt(1);
        // The first tap only marks the tag by appending x to its text. The second tap removes it,
        // which also clears the selected state of the matching suggestion.
        tag.performClick();
        assertEquals("足球x", tag.getText().toString());
        tag.performClick();
        assertEquals("读书", tags(interests, "flow_user_interest"));
        assertFalse(football.isSelected());
        assertEquals("[\"读书\"]", savedLabels(interests).getJSONArray("label").toString());
    }

    @Test
    public void identityTagsAreTypedUpToFiveAndSaved() throws Exception {
        Activity status = open(UserStatusActivity.class, "proefeesion", "教师");
        assertEquals("身份", text(status, "tv_title"));
        // Four typed tags plus the starting 教师 make five, after which add_edit is hidden and no
        // more can be typed.
        for (String tag : new String[] {"家长", "班主任", "教练", "作家"}) {
            addTag(status, tag);
        }
        assertFalse(view(status, "add_edit").isShown());
        assertEquals("教师,家长,班主任,教练,作家", tags(status, "flow_user_status"));

        JSONObject param = savedLabels(status);
        assertEquals("3", param.getString("type"));
        assertEquals(5, param.getJSONArray("label").length());
        waitFor(status::isFinishing);
        assertEquals(5, shadowOf(status).getResultIntent().getStringArrayListExtra("proefeesion").size());
    }

    @Test
    public void aRefusedSaveShowsTheServersWordsAndStays() throws Exception {
        // The refusal is answered before open, so the first save fails; the screen shows the desc
        // text and does not finish.
        answer("addLabel", "{\"result\":0,\"desc\":\"标签含有敏感词\"}");
        Activity status = open(UserStatusActivity.class, "proefeesion", "教师");
        click(status, "bt_plus");
        waitFor(() -> shown(status, "标签含有敏感词"));
        assertFalse(status.isFinishing());
    }
}
