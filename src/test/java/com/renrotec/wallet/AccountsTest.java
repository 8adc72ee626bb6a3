/*
 * Drives the payee-account list and a withdrawal's progress screen against queued backend replies.
 * Deleting an account sends its id only after the dialog is confirmed. Adding an account first
 * checks the pay password, which is sent as an RSA ciphertext that Taps.decrypt reads back. Only a
 * result of 1 opens the add screen for a result. The progress screen asks for the task's status
 * and shows each step time, the failure message and a retry option.
 */
package com.renrotec.wallet;

import static com.renrotec.wallet.Taps.confirm;
import static com.renrotec.wallet.Taps.decrypt;
import static com.renrotec.wallet.Taps.find;
import static com.renrotec.wallet.Taps.typeInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renrotec.AppTestBase;
import com.renrotec.ui.GetCashActivity_;
import com.renrotec.ui.UserAccountActivity;
import com.renrotec.ui.UserAddNewAccount;
import com.renrotec.util.CommonUtil;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Payee accounts (list, delete, add behind the pay password) and a withdrawal's progress.
 */
public class AccountsTest extends AppTestBase {
    /**
     * One school account and one personal account, where the personal account's id 5 is what a
     * delete should send.
     */
    static final String ACCOUNTS = "{\"result\":1,\"data\":{\"schoollist\":[{\"id\":1,\"isschool\":1,\"name\":\"实验小学\",\"number\":\"6222020000009999\",\"openbank\":\"中国工商银行\"}],"
            + "\"personallist\":[{\"id\":5,\"isschool\":0,\"name\":\"王老师\",\"number\":\"6217000000001234\",\"openbank\":\"中国建设银行\"}]}}";

    @Test
    public void aPersonalAccountIsDeletedAfterConfirming() throws Exception {
        loggedIn();
        answer("accountList", ACCOUNTS);
        answer("deleteAccount", "{\"result\":1}");
        Activity accounts = start(new Intent(app, UserAccountActivity.class));
        waitFor(() -> shown(accounts, "王老师"));
        assertTrue(shown(accounts, "收款账户"));
        assertTrue(shown(accounts, "学校账户"));
        // The test starts from the name's TextView and climbs until it reaches the long-clickable
        // list row.
        View row = find(accounts.getWindow().getDecorView(), "王老师");
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        idle();
        // A long press only opens the confirm dialog, so no delete request is sent yet.
        assertNull(backend.last("deleteAccount"));
        confirm();
        assertEquals("5", new JSONObject(waitForRequest("deleteAccount").body).getJSONObject("param").getString("accountid"));
        waitFor(() -> !shown(accounts, "王老师"));
    }

    @Test
    public void aNewAccountNeedsTheRightPayPassword() throws Exception {
        loggedIn();
        // Caching haspaypwd as 1 makes the plus button ask for the pay password in a dialog.
        CommonUtil.cacheIntData(app, "haspaypwd", 1);
        answer("accountList", ACCOUNTS);
        answer("checkPayPwd", "{\"result\":0,\"desc\":\"支付密码错误\"}");
        Activity accounts = start(new Intent(app, UserAccountActivity.class));
        waitFor(() -> shown(accounts, "王老师"));
        click(accounts, "img_plus");
        typeInDialog("et_change_group_name", "000000");
        confirm();
        JSONObject sent = decrypt(new JSONObject(waitForRequest("checkPayPwd").body).getJSONObject("param").getString("ciphertext"));
        assertEquals("000000", sent.getString("paypassword"));
        waitFor(() -> shown(accounts, "支付密码错误"));
        // A wrong pay password shows the server's message and opens no add screen.
        assertNull(shadowOf(accounts).peekNextStartedActivityForResult());

        // A new answer replaces the refusal, so the second try with 123456 passes.
        answer("checkPayPwd", "{\"result\":1}");
        click(accounts, "img_plus");
        typeInDialog("et_change_group_name", "123456");
        confirm();
        waitFor(() -> shadowOf(accounts).peekNextStartedActivityForResult() != null);
        // On success the add screen is started for a result, and the check compares its component
        // class name.
        assertEquals(UserAddNewAccount.class.getName(),
                shadowOf(accounts).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aWithdrawalsProgressShowsEachStepAndAFailure() throws Exception {
        loggedIn();
        // Status "0" marks a failed withdrawal, with errormsg as the reason and four step times in
        // statushistory.
        answer("withdrawStatus", "{\"result\":1,\"data\":{\"status\":\"0\",\"errormsg\":\"账户信息有误\","
                + "\"statushistory\":[\"1765000000000\",\"1765100000000\",\"1765200000000\",\"1765300000000\"]}}");
        Activity progress = start(new Intent(app, GetCashActivity_.class).putExtra("taskid", "31").putExtra("task", WalletTest.fee()));
        // The status request is sent with the taskid extra, "31".
        assertEquals("31", new JSONObject(waitForRequest("withdrawStatus").body).getJSONObject("param").getString("taskid"));
        waitFor(() -> shown(progress, "账户信息有误"));
        assertTrue(text(progress, "tv_final").startsWith("交易失败"));
        // The first history entry is shown in tv_time0, formatted by CommonUtil.getTime.
        assertEquals(CommonUtil.getTime(1765000000000L), text(progress, "tv_time0"));
        assertTrue(view(progress, "tv_retry").isShown());
    }
}
