/*
 * Reaches the settings screen through MainActivity's Me tab and checks its entries: about,
 * password management, feedback and logout. openSettings() walks this shared path and keeps the
 * main screen in a field, so the logout test can check that main finishes too. The feedback test
 * first shows that blank text is refused on the device with no request sent, then sends real text
 * and contact. The logout test confirms through the MaterialDialog positive button, then expects
 * the login form and no stored token.
 */
package com.renrotec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.easemob.chatuidemo.activity.LoginActivity;
import com.easemob.chatuidemo.activity.SettingActivity;
import com.renrotec.AppTestBase;
import com.renrotec.ui.AboutActivity_;
import com.renrotec.ui.PasswordManagerActivity;
import com.renrotec.ui.RespondActivity_;
import com.renrotec.util.Wconstant;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Settings, opened from the Me tab: about, feedback, password management and logging out. */
public class SettingsTest extends AppTestBase {
    /**
     * Set only by openSettings(); it is null in any test that does not call it.
     */
    private Activity main;

    private Activity openSettings() throws Exception {
        loggedIn();
        launch();
        main = next();
        click(main, "tab_user");
        click(main, "rel_setting");
        // Settings is started by main for a result, so it is taken from main's started-for-result
        // record.
        Activity settings = nextForResult(main);
        assertTrue(settings instanceof SettingActivity);
        return settings;
    }

    @Test
    public void aboutShowsTheVersionAndPasswordsOpenTheirManager() throws Exception {
        Activity settings = openSettings();
        click(settings, "rel_about");
        Activity about = next();
        assertTrue(about instanceof AboutActivity_);
        // Expects the about screen to show the version text "2.1".
        assertEquals("2.1", text(about, "tv_version"));
        // Clicks the settings screen again after about has opened; settings still exists because
        // about was started on top of it.
        click(settings, "rel_password");
        assertTrue(next() instanceof PasswordManagerActivity);
    }

    @Test
    public void feedbackIsSentWithItsTextAndAnEmptyOneIsRefused() throws Exception {
        Activity settings = openSettings();
        click(settings, "rel_feedback");
        Activity feedback = next();
        assertTrue(feedback instanceof RespondActivity_);
        // Two spaces count as empty. A prompt is shown, and backend.last("feedback") being null
        // proves no request went out.
        type(feedback, "et_content", "  ");
        click(feedback, "tv_send");
        assertTrue(shown(feedback, "呐！你的意见呢？"));
        assertNull(backend.last("feedback"));

        type(feedback, "et_content", "希望增加夜间模式");
        type(feedback, "et_contact", "13800000000");
        click(feedback, "tv_send");
        // Both the content and the contact field travel inside the body's "param" object.
        JSONObject param = new JSONObject(waitForRequest("feedback").body).getJSONObject("param");
        assertEquals("希望增加夜间模式", param.getString("content"));
        assertEquals("13800000000", param.getString("contact"));
        // The thank-you text is checked after the screen starts finishing, so it must outlive the
        // feedback screen.
        waitFor(feedback::isFinishing);
        assertTrue(shown(feedback, "谢谢，你的意见很重要"));
    }

    @Test
    public void logOutReturnsToTheLoginForm() throws Exception {
        Activity settings = openSettings();
        click(settings, "btn_logout");
        // The dialog is taken before its positive button is clicked, because clicking dismisses
        // it.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown(settings, "确定退出当前账号吗？"));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Lets the logout work queued by the click run before the finishing checks.
        idle();
        assertTrue(settings.isFinishing());
        // Main finishing too shows that logout closes the screens under settings, not just
        // settings itself.
        assertTrue(main.isFinishing());
        Activity login = next();
        assertTrue(login instanceof LoginActivity);
        view(login, "et_phone");
        // Accepts either a null or an empty token as logged out.
        assertTrue(Wconstant.getToken(app) == null || Wconstant.getToken(app).isEmpty());
    }
}
