/*
 * Covers the pay password and its security questions, reached from the password hub.
 * hub(haspaypwd) caches 0 (no pay password yet) or 1 (one exists), and that value changes the
 * hub's label and which screens follow. The DeviceSpinner shadow makes a selection made in code
 * report only on the next layout, which choose lets run through later(100). Sent answers and
 * passwords are read by opening the sealed request bodies with questions and secret.
 */
package com.renrotec.account;

import com.renrotec.DeviceSpinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.dd.processbutton.iml.ActionProcessButton;
import com.renrotec.stub.BackendStub;
import com.renrotec.ui.ChangeLoginPswActivity;
import com.renrotec.ui.PasswordManagerActivity;
import com.renrotec.ui.SetPswProtectActivity;
import com.renrotec.util.CommonUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** The pay password and its two security questions, from the password hub. */
@Config(shadows = DeviceSpinner.class)
public class PayPasswordTest extends AccountTestBase {
    /**
     * haspaypwd must be cached before the hub starts because the hub reads it to pick its label.
     */
    Activity hub(int haspaypwd) throws Exception {
        loggedIn();
        CommonUtil.cacheIntData(app, "haspaypwd", haspaypwd);
        // settings opens the hub
        return start(new Intent(app, PasswordManagerActivity.class));
    }

    /** Picks a question as the dropdown does. */
    static void choose(Activity a, String spinner, int position) {
        ((Spinner) view(a, spinner)).setSelection(position);
        // Runs the looper 100 ms ahead so the spinner lays out and reports the new selection.
        later(100);
    }

    /**
     * The set-questions screen and the check-answers screen share these field ids and the submit
     * button.
     */
    static void answer(Activity a, String answer1, String answer2) {
        type(a, "et_psw_protect_1", answer1);
        type(a, "et_psw_protect_2", answer2);
        click(a, "btn_next");
    }

    /** Whether the screen's button shows its request went through. */
    static boolean done(Activity a) {
        // waitFor polls this because the request's reply arrives off the main thread.
        return ((ActionProcessButton) view(a, "btn_next")).getProgress() == 100;
    }

    @Test
    public void setAPayPasswordWithTwoSecurityQuestions() throws Exception {
        Activity hub = hub(0);
        assertEquals("设置支付密码", text(hub, "tv_change_pay_psw"));
        // With no pay password set, the security question row is hidden.
        assertFalse(view(hub, "ll_psw_protect").isShown());
        click(hub, "ll_change_pay_psw");
        Activity questions = next();
        assertTrue(questions instanceof SetPswProtectActivity);
        assertEquals("请先设置密保问题", text(questions, "tv_psw_protect_nofi"));
        // Submitting answers before any question is chosen must be refused with a message.
        answer(questions, "王芳", "北京");
        assertTrue(shown(questions, "请选择密保问题一"));
        choose(questions, "sp_psw_protect_1", 1);
        // Both spinners are on position 1; the same question twice must be refused, and no
        // setUserQa request is sent.
        choose(questions, "sp_psw_protect_2", 1);
        click(questions, "btn_next");
        assertTrue(shown(questions, "请选择不同的密保问题"));
        assertNull(backend.last("setUserQa"));
        // Position 4 makes the second question differ, so the next submit goes through.
        choose(questions, "sp_psw_protect_2", 4);
        click(questions, "btn_next");
        JSONArray qa = questions(waitForRequest("setUserQa").body);
        // Each sealed entry carries the question's code, its text and the answer, in that key
        // order.
        assertEquals("{\"code\":\"1\",\"name\":\"您母亲的姓名是？\",\"answer\":\"王芳\"}", qa.getJSONObject(0).toString());
        assertEquals("4", qa.getJSONObject(1).getString("code"));
        assertEquals("北京", qa.getJSONObject(1).getString("answer"));

        // The code screen opens only after setUserQa succeeds, so the test waits for the start.
        Activity code = nextStarted();
        assertEquals("设置支付密码", text(code, "tv_title"));
        Activity pay = confirmByCode(code, "setPayPwd");
        assertEquals("输入支付密码", text(pay, "tv_password"));
        type(pay, "et_change_psw", "135790");
        type(pay, "et_verify_code", "135790");
        click(pay, "btn_next");
        assertEquals("135790", secret(waitForRequest("setPayPwd").body).getString("paypwd"));
        // The app caches haspaypwd as 1 once setPayPwd succeeds, and later(500) lets the delayed
        // finishes run.
        waitFor(() -> CommonUtil.getIntData(app, "haspaypwd", 0) == 1);
        later(500);
        assertTrue(pay.isFinishing() && code.isFinishing() && questions.isFinishing());
        // The hub stays open while the three screens it led to close.
        assertFalse(hub.isFinishing());
    }

    @Test
    public void changeThePayPasswordAfterTheSecurityAnswers() throws Exception {
        Activity hub = hub(1);
        assertEquals("修改支付密码", text(hub, "tv_change_pay_psw"));
        click(hub, "ll_change_pay_psw");
        Activity check = next();
        // The check screen loads the stored questions from the backend, so the test waits for
        // their text to appear.
        waitFor(() -> shown(check, "您父亲的姓名是？"));
        assertTrue(shown(check, "您的出生地是？"));
        // tv_hint stays hidden here, while the change-questions flow shows it.
        assertFalse(view(check, "tv_hint").isShown());
        answer(check, "王强", "上海");
        JSONArray qa = questions(waitForRequest("verifyAnswers").body);
        assertEquals("王强", qa.getJSONObject(0).getString("answer"));
        assertEquals("上海", qa.getJSONObject(1).getString("answer"));

        Activity code = nextStarted();
        assertEquals("修改支付密码", text(code, "tv_title"));
        Activity pay = confirmByCode(code, "updatePayPwd");
        // Changing the pay password reuses ChangeLoginPswActivity for the new-password step.
        assertTrue(pay instanceof ChangeLoginPswActivity);
        type(pay, "et_change_psw", "246800");
        type(pay, "et_verify_code", "246800");
        click(pay, "btn_next");
        assertEquals("246800", secret(waitForRequest("updatePayPwd").body).getString("newpaypwd"));
        waitFor(() -> done(pay));
        later(500);
        assertTrue(pay.isFinishing() && code.isFinishing() && check.isFinishing());
    }

    @Test
    public void changeTheSecurityQuestionsAfterTheOldAnswers() throws Exception {
        Activity hub = hub(1);
        click(hub, "ll_change_psw_protect");
        Activity check = next();
        waitFor(() -> view(check, "tv_hint").isShown());
        answer(check, "王强", "上海");
        waitForRequest("verifyAnswers");

        Activity questions = nextStarted();
        assertEquals("修改密保问题", text(questions, "tv_title"));
        waitFor(() -> shown(questions, "请设置新密保问题"));
        // The spinners open on the stored questions, at positions 2 and 4.
        assertEquals(2, ((Spinner) view(questions, "sp_psw_protect_1")).getSelectedItemPosition());
        assertEquals(4, ((Spinner) view(questions, "sp_psw_protect_2")).getSelectedItemPosition());
        // Only the first question changes; the second keeps position 4, and both are sent.
        choose(questions, "sp_psw_protect_1", 3);
        answer(questions, "实验小学", "广州");
        JSONArray qa = questions(waitForRequest("setUserQa").body);
        assertEquals("{\"code\":\"3\",\"name\":\"您小学的校名是？\",\"answer\":\"实验小学\"}", qa.getJSONObject(0).toString());
        assertEquals("{\"code\":\"4\",\"name\":\"您的出生地是？\",\"answer\":\"广州\"}", qa.getJSONObject(1).toString());
        waitFor(() -> done(questions));
        // A full second of looper time lets both screens' delayed finishes run.
        later(1000);
        assertTrue(questions.isFinishing() && check.isFinishing());
    }

    @Test
    public void aWrongAnswerIsRefusedAndTheRetrySendsTwoAnswers() throws Exception {
        // The backend is set to refuse verifyAnswers before the screen opens.
        answer("verifyAnswers", "{\"result\":0,\"desc\":\"密保答案不正确\"}");
        Activity hub = hub(1);
        click(hub, "ll_change_psw_protect");
        Activity check = next();
        waitFor(() -> shown(check, "您父亲的姓名是？"));
        // An empty submit shows a message and sends nothing.
        click(check, "btn_next");
        assertTrue(shown(check, "告诉我答案吧，别让我猜"));
        answer(check, "李四", "上海");
        waitFor(() -> shown(check, "密保答案不正确"));
        // A refused answer opens no screen and keeps the check screen open.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(check.isFinishing());

        // the retry with the right answers sends just these two
        answer("verifyAnswers", "{\"result\":1}");
        // The refused request is kept so the wait can tell the retry's request apart from it.
        BackendStub.Request wrong = backend.last("verifyAnswers");
        answer(check, "王强", "上海");
        waitFor(() -> backend.last("verifyAnswers") != wrong);
        JSONArray qa = questions(backend.last("verifyAnswers").body);
        // The retry sends exactly two answers, with nothing carried over from the refused attempt.
        assertEquals(2, qa.length());
        assertEquals("王强", qa.getJSONObject(0).getString("answer"));
        assertTrue(nextStarted() instanceof SetPswProtectActivity);
    }
}
