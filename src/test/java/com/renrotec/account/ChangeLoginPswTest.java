/*
 * Drives a change of the login password. The flow goes from the password hub through the SMS code
 * screen to the new-password screen, and the mismatch message must appear before the matching pair
 * is sent. Afterwards all three screens must be finishing and the login screen opened. The stored
 * user 100 must be gone and the token empty.
 */
package com.renrotec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.easemob.chatuidemo.activity.LoginActivity;
import com.renrotec.bean.UserBean;
import com.renrotec.ui.PasswordManagerActivity;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.Wconstant;

import org.junit.Test;

/** The login password changed from the password hub: SMS code, new password, then the login form. */
public class ChangeLoginPswTest extends AccountTestBase {
    @Test
    public void changeTheLoginPasswordThenLogInAgain() throws Exception {
        loggedIn();
        // settings opens the hub
        Activity hub = start(new Intent(app, PasswordManagerActivity.class));
        assertEquals("密码管理", text(hub, "tv_title"));
        click(hub, "ll_change_login_psw");
        Activity code = next();
        assertEquals("修改登录密码", text(code, "tv_title"));
        assertEquals("138****0000", text(code, "tv_user_phone"));

        Activity change = confirmByCode(code, "updatePwd");
        assertEquals("新登录密码　", text(change, "tv_password"));
        // The et_verify_code field on this screen holds the confirmation of the new password.
        type(change, "et_change_psw", "newpass1");
        type(change, "et_verify_code", "newpass2");
        click(change, "btn_next");
        // Mismatched entries are refused on screen before any updatePwd request is made.
        assertTrue(shown(change, "两次输入的密码不一致"));
        type(change, "et_verify_code", "newpass1");
        click(change, "btn_next");
        // The new password travels inside the RSA-sealed ciphertext, so it is read back through
        // secret.
        assertEquals("newpass1", secret(waitForRequest("updatePwd").body).getString("newpwd"));

        // The updatePwd reply is handled off the main thread, so the test waits for the screen to
        // finish.
        waitFor(change::isFinishing);
        assertTrue(hub.isFinishing());
        assertTrue(code.isFinishing());
        assertTrue(next() instanceof LoginActivity);
        assertNull(CommonUtil.getDbUtils().findById(UserBean.class, "100"));
        assertTrue(TextUtils.isEmpty(Wconstant.getToken(app)));
    }
}
