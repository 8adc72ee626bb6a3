/*
 * Drives registration through the UI under Robolectric. The login screen's register link closes
 * the login activity and opens a phone step, which asks for an SMS code and starts a countdown. A
 * valid code leads to a nickname-and-password step, and the test checks that step's request field
 * by field. step1 is the shared start for both tests, so its checks on the code request and the
 * login-sign lookup run each time. A canned validate reply that fails keeps the user on the first
 * step, and no regist request is sent.
 */
package com.renrotec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.renrotec.ui.RegisterNewActivity;
import com.renrotec.util.Wconstant;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Registration from the login form: the phone's SMS code, then nickname and password. */
public class RegisterTest extends AccountTestBase {
    /**
     * Leaves the first step with a code already requested. The send request must carry the
     * register business type, and the checkLoginSign body must name the typed phone. The button
     * must reach the text 120s, which shows the countdown has begun.
     */
    Activity step1() throws Exception {
        skipGuide();
        Activity login = launch();
        click(login, "tv_register");
        assertTrue(login.isFinishing());
        Activity step1 = next();
        type(step1, "et_phone", "13900000000");
        click(step1, "btn_get_verify");
        assertTrue(waitForRequest("sms/securityCode/send").body.contains("businesstype=register"));
        // optString gives an empty string instead of throwing when the key is absent, so a missing
        // username shows up as a failed comparison rather than an exception.
        assertEquals("13900000000", new JSONObject(backend.last("checkLoginSign").body).getJSONObject("param").optString("username"));
        waitFor(() -> text(step1, "btn_get_verify").equals("120s"));
        return step1;
    }

    @Test
    public void registerWithTheSmsCodeLogsInAndOpensTheProfilePages() throws Exception {
        Activity step1 = step1();
        type(step1, "et_verify", "123456");
        click(step1, "btn_register");
        assertTrue(waitForRequest("sms/securityCode/validate").body.contains("content=123456"));
        waitFor(step1::isFinishing);

        Activity step2 = next();
        type(step2, "et_nickname", "小红");
        type(step2, "et_psw1", "secret1");
        type(step2, "et_psw2", "secret1");
        click(step2, "btn_register");
        // The regist body is read through secret before its fields are compared, unlike the plain
        // JSON checked in step1.
        JSONObject sent = secret(waitForRequest("regist").body);
        assertEquals("13900000000", sent.getString("username"));
        assertEquals("secret1", sent.getString("password"));
        assertEquals("小红", sent.getString("nickname"));
        waitFor(step2::isFinishing);
        assertEquals("哈哈，注册成功啦~", ShadowToast.getTextOfLatestToast());
        // A stored token shows that registering also logged the user in.
        assertEquals("token-101", Wconstant.getToken(app));

        Activity profile = next();
        assertTrue(profile instanceof RegisterNewActivity);
        assertEquals("小红", text(profile, "tv_name"));
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        // The failing reply is set before anything is clicked, so the later validate call gets
        // result 0 and this desc.
        answer("sms/securityCode/validate", "{\"result\":0,\"desc\":\"验证码不正确\"}");
        Activity step1 = step1();
        type(step1, "et_verify", "654321");
        click(step1, "btn_register");
        waitFor(() -> shown(step1, "验证码不正确"));
        assertFalse(step1.isFinishing());
        // The button keeps its first-step label and no regist request exists, so a refused code
        // stops the flow before the second step.
        assertEquals("下一步", text(step1, "btn_register"));
        assertNull(backend.last("regist"));
    }
}
