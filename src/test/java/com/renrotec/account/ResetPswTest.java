/*
 * Walks the forgotten-password flow from the login screen, which stays open while the reset screen
 * requests a forgotPwd SMS code. New passwords that differ are refused on the device before any
 * validation request. A matching pair sends validate and then forgetPwd, whose decoded body must
 * hold the phone and the new password. The screen then closes with a success toast.
 */
package com.renrotec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A forgotten password reset by SMS code, from the login form. */
public class ResetPswTest extends AccountTestBase {
    @Test
    public void resetAForgottenPasswordBySmsCode() throws Exception {
        skipGuide();
        Activity login = launch();
        click(login, "tv_forget_psw");
        // Unlike the register link, this one leaves the login activity running underneath.
        assertFalse(login.isFinishing());
        Activity reset = next();
        type(reset, "et_phone", "13800000000");
        click(reset, "btn_get_verify");
        assertTrue(waitForRequest("sms/securityCode/send").body.contains("businesstype=forgotPwd"));
        waitFor(() -> text(reset, "btn_get_verify").equals("120s"));

        type(reset, "et_verify", "123456");
        type(reset, "et_reset_psw", "newpass1");
        type(reset, "et_check_psw", "newpass2");
        click(reset, "btn_reset");
        // The mismatch is caught locally: the toast shows and the validate endpoint is never
        // called.
        assertTrue(shown(reset, "纳尼？两次密码不一样"));
        assertNull(backend.last("sms/securityCode/validate"));

        type(reset, "et_check_psw", "newpass1");
        click(reset, "btn_reset");
        String check = waitForRequest("sms/securityCode/validate").body;
        assertTrue(check, check.contains("businesstype=forgotPwd") && check.contains("content=123456"));
        // forgetPwd is awaited after validate, because the reset is only sent once the code has
        // been checked.
        JSONObject sent = secret(waitForRequest("forgetPwd").body);
        assertEquals("13800000000", sent.getString("phone"));
        assertEquals("newpass1", sent.getString("password"));
        waitFor(reset::isFinishing);
        assertEquals("yeah，密码修改成功", ShadowToast.getTextOfLatestToast());
    }
}
