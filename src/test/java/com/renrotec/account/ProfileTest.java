/*
 * Drives RegisterNewActivity_, opened with a nick extra, across its fragment pages: sex, avatar,
 * then interest tags and signature. It then checks the multipart updateUserInfoNew request that
 * the pages produce. param cuts the JSON out of that body. The skip test checks the same request
 * with no file part and no sex.
 */
package com.renrotec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.easemob.chatuidemo.activity.MainActivity;
import com.renrotec.ui.RegisterNewActivity;
import com.renrotec.ui.RegisterNewActivity_;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The profile pages after registration: sex, avatar, interest tags and signature. */
public class ProfileTest extends AccountTestBase {
    /**
     * Starts from the stored session of user 100 and passes nick, which must come back as nickname
     * in the request.
     */
    RegisterNewActivity profile() throws Exception {
        loggedIn();
        // as RegisterStep2Activity opens it after registering
        return (RegisterNewActivity) start(new Intent(app, RegisterNewActivity_.class).putExtra("nick", "小红"));
    }

    static void clickIn(Fragment page, String id) {
        // The page buttons live in each fragment's own view, so they are looked up there. idle
        // then runs the work the click posted, such as switching pages.
        page.getView().findViewById(page.getResources().getIdentifier(id, "id", page.getContext().getPackageName())).performClick();
        idle();
    }

    /** The jsonparam part of the multipart body. */
    static JSONObject param(String body) throws Exception {
        assertTrue(body, body.contains("name=\"jsonparam\""));
        // The JSON runs from the first {"header" to the last closing brace, so nothing after the
        // jsonparam object in the body may contain a closing brace.
        return new JSONObject(body.substring(body.indexOf("{\"header\""), body.lastIndexOf('}') + 1)).getJSONObject("param");
    }

    @Test
    public void finishTheProfileSendsSexAvatarTagsAndSignatureThenOpensTheMainScreen() throws Exception {
        RegisterNewActivity a = profile();
        assertEquals("选择您的性别", text(a, "tv_register"));
        clickIn(a.frag1, "img_female");
        // Choosing a sex disables iv_user_sex.
        assertFalse(view(a, "iv_user_sex").isEnabled());
        clickIn(a.frag1, "btn_next");
        assertEquals("设置您的头像", text(a, "tv_register"));

        clickIn(a.frag2, "img_head");
        // Tapping the avatar starts a picker for a result; the test answers with a SELECTED_PHOTOS
        // list holding one temporary file.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        File head = File.createTempFile("head", ".png");
        Files.write(head.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(head.getPath());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
        // The picked path becomes the activity's file, which is later uploaded under that file's
        // name.
        assertEquals(head, a.file);
        clickIn(a.frag2, "btn_next");
        assertEquals("定制唯一的你", text(a, "tv_register"));

        ViewGroup system = (ViewGroup) view(a, "flow_system_recommend");
        // The recommended tags load from the backend, so the test waits until both are shown.
        waitFor(() -> system.getChildCount() == 2);
        system.getChildAt(0).performClick();
        EditText tag = (EditText) view(a, "add_edit");
        tag.setText("摄影");
        tag.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The interest area ends with 3 children, while interestlist carries only the two tags.
        assertEquals(3, ((ViewGroup) view(a, "flow_user_interest")).getChildCount());
        type(a, "et_sign", "爱读书");
        clickIn(a.frag3, "btn_ok");

        String body = waitForRequest("updateUserInfoNew").body;
        assertTrue(body.contains("name=\"files\"; filename=\"" + head.getName() + "\""));
        JSONObject param = param(body);
        assertEquals("小红", param.getString("nickname"));
        // Choosing img_female sends sex as "0".
        assertEquals("0", param.getString("sex"));
        assertEquals("爱读书", param.getString("sign"));
        assertEquals("[\"阅读\",\"摄影\"]", param.getJSONArray("interestlist").toString());
        waitFor(a::isFinishing);
        // The toast is read after the activity finishes, and the main screen is the next one
        // started.
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void skippingSendsTheNicknameAlone() throws Exception {
        RegisterNewActivity a = profile();
        click(a, "tv_skip");
        String body = waitForRequest("updateUserInfoNew").body;
        // Skipping sends no file part and no sex, and the nickname still comes from the nick
        // extra.
        assertFalse(body.contains("name=\"files\""));
        assertEquals("小红", param(body).getString("nickname"));
        assertFalse(param(body).has("sex"));
        waitFor(a::isFinishing);
        assertTrue(next() instanceof MainActivity);
    }
}
