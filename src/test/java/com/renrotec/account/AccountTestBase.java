package com.renrotec.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.renrotec.AppTestBase;
import com.renrotec.ui.StartTest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Duration;

/** What the account tests share: screens started after a request, the code step, sent secrets. */
abstract class AccountTestBase extends AppTestBase {
    /** Opens the next screen once the app has asked for it (after a request, say). */
    protected Activity nextStarted() {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return next();
    }

    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The RSA-sealed part of a request body, opened. */
    protected static JSONObject secret(String body) throws Exception {
        return new JSONObject(StartTest.decrypt(new JSONObject(body).getJSONObject("param").getString("ciphertext")));
    }

    /** The question list that setUserQa seals in chunks, opened and joined. */
    protected static JSONArray questions(String body) throws Exception {
        JSONArray chunks = new JSONObject(body).getJSONObject("param").getJSONArray("ciphertextlist");
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < chunks.length(); i++) {
            json.append(StartTest.decrypt(chunks.getString(i)));
        }
        return new JSONObject(json.toString()).getJSONArray("list");
    }

    /** The code screen of the password flows: asks a code for the business, sends it, opens the next screen. */
    protected Activity confirmByCode(Activity code, String business) {
        click(code, "btn_get_verify");
        String asked = waitForRequest("sms/securityCode/send").body;
        assertTrue(asked, asked.contains("mobile=13800000000") && asked.contains("businesstype=" + business));
        waitFor(() -> text(code, "btn_get_verify").equals("120s"));
        type(code, "et_verify_code", "123456");
        click(code, "btn_next");
        String sent = waitForRequest("sms/securityCode/validate").body;
        assertTrue(sent, sent.contains("content=123456") && sent.contains("businesstype=" + business));
        return nextStarted();
    }
}
