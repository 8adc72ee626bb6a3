package com.renrotec.wallet;

import static com.renrotec.wallet.Taps.confirm;
import static com.renrotec.wallet.Taps.tapText;
import static com.renrotec.wallet.Taps.typeInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import com.allinpay.appayassistex.PayStandInActivity;
import com.google.gson.Gson;
import com.renrotec.AppTestBase;
import com.renrotec.bean.TaskItem;
import com.renrotec.ui.BillDetailActivity_;
import com.renrotec.ui.BillListActivity_;
import com.renrotec.ui.FeePayPreviewActivity_;
import com.renrotec.ui.GetCashApplyActivity_;
import com.renrotec.ui.UserAddNewAccount;
import com.renrotec.ui.WalletChargeActivity_;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The wallet: bills and their details, a new payee account, a withdrawal, a top-up and a fee paid
 * through allinpay. Each screen starts from the intent its caller builds.
 */
public class WalletTest extends AppTestBase {
    /**
     * One fee record shared by the withdrawal and fee-payment screens; limitid 31 is the id the
     * requests must carry, and withdrawmoney 495 is paidfee 500 less the 1% named in ratetip.
     */
    static TaskItem fee() {
        return new Gson().fromJson("{\"limitid\":31,\"feetype\":\"班费\",\"money\":\"50\",\"paidfee\":\"500\","
                + "\"withdrawmoney\":\"495\",\"ratetip\":\"手续费1%\",\"accountname\":\"王老师\","
                + "\"accountnum\":\"6222020000001234\",\"openbank\":\"中国工商银行\",\"toaccounttime\":\"3个工作日\"}", TaskItem.class);
    }

    @Test
    public void theBillHistoryListsTheBillsAndOpensOne() throws Exception {
        loggedIn();
        Activity bills = start(new Intent(app, BillListActivity_.class));
        // The first page of bills is asked for with limitid 0.
        assertEquals(0, new JSONObject(waitForRequest("common/task/billList").body).getJSONObject("param").getLong("limitid"));
        waitFor(() -> shown(bills, "审核中"));
        assertTrue(shown(bills, "提现到工商银行"));
        assertTrue(shown(bills, "120.5"));

        tapText(bills, "提现到工商银行");
        Activity detail = next();
        assertTrue(detail instanceof BillDetailActivity_);
        assertTrue(shown(detail, "交易成功"));
        assertTrue(shown(detail, "提现"));
        // A 16-digit card number shows only its first and last four digits, with eight stars
        // between.
        assertTrue(shown(detail, "6222********1234"));
        assertTrue(shown(detail, "收款方式"));
    }

    @Test
    public void aNewPayeeAccountGetsItsBankFromTheCardAndIsSentAfterConfirming() throws Exception {
        loggedIn();
        Activity add = start(new Intent(app, UserAddNewAccount.class));
        assertTrue(shown(add, "添加收款账户"));
        click(add, "bt_add");
        // Pressing add on the empty form shows the missing-payee message instead of going on.
        assertTrue(shown(add, "要告诉我谁是收款人呐~"));

        type(add, "et_account_name", "王老师");
        type(add, "et_account_number", "6222020000001234");
        // The bank field is filled in from the card number alone, with no request checked.
        assertEquals("中国工商银行", text(add, "et_card_bank"));
        click(add, "bt_add");
        assertTrue(shown(add, "卡号：6222020000001234"));
        // The confirm step comes first: nothing is sent until confirm(), and the reply is set only
        // after this check.
        assertNull(backend.last("newAddAccount"));
        answer("newAddAccount", "{\"result\":1}");
        confirm();
        JSONObject param = new JSONObject(waitForRequest("newAddAccount").body).getJSONObject("param");
        assertEquals("王老师", param.getString("name"));
        assertEquals("6222020000001234", param.getString("number"));
        assertEquals("中国工商银行", param.getString("openbank"));
        waitFor(add::isFinishing);
        // After a successful add the screen finishes with RESULT_OK, so its caller can refresh.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    @Test
    public void aWithdrawalIsSentWithThePayPasswordInTheCiphertext() throws Exception {
        loggedIn();
        answer("withdrawals", "{\"result\":1}");
        Activity apply = start(new Intent(app, GetCashApplyActivity_.class).putExtra("data", fee()));
        assertTrue(shown(apply, "495"));
        assertTrue(shown(apply, "手续费1%"));
        click(apply, "tv_send");
        typeInDialog("et_change_group_name", "123456");
        // The pay password field of the dialog must mask its input.
        assertTrue(((TextView) Taps.dialog().findViewById(app.getResources().getIdentifier("et_change_group_name", "id",
                app.getPackageName()))).getTransformationMethod() instanceof PasswordTransformationMethod);
        confirm();
        JSONObject sent = Taps.decrypt(new JSONObject(waitForRequest("withdrawals").body)
                .getJSONObject("param").getString("ciphertext"));
        // The numeric limitid 31 of the fee goes out as the string "31" under sourceid, next to
        // the password and the 495 to withdraw.
        assertEquals("31", sent.getString("sourceid"));
        assertEquals("123456", sent.getString("paypassword"));
        assertEquals("495", sent.getString("money"));
        waitFor(() -> shown(apply, "提现申请成功"));
        // A second confirm closes the success dialog, which finishes the screen with RESULT_OK.
        confirm();
        assertTrue(apply.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
    }

    @Test
    public void aRefusedWithdrawalShowsTheServersWords() throws Exception {
        loggedIn();
        answer("withdrawals", "{\"result\":0,\"desc\":\"支付密码错误\"}");
        Activity apply = start(new Intent(app, GetCashApplyActivity_.class).putExtra("data", fee()));
        click(apply, "tv_send");
        typeInDialog("et_change_group_name", "000000");
        confirm();
        // A refused withdrawal shows the server's desc after a fixed failure prefix, and the
        // screen stays open.
        waitFor(() -> shown(apply, "提现失败,支付密码错误"));
        assertFalse(apply.isFinishing());
    }

    @Test
    public void aTopUpNeedsAnAmountThenAsksForAnOrder() throws Exception {
        loggedIn();
        Activity charge = start(new Intent(app, WalletChargeActivity_.class));
        click(charge, "btn_next");
        assertTrue(shown(charge, "请输入充值金额"));
        // An empty amount is refused on the screen before any order number is asked for.
        assertNull(backend.last("alipay/recharge/getOrderNo"));
        type(charge, "et_money", "100");
        click(charge, "btn_next");
        // The typed amount is sent as the string "100", not as a number.
        assertEquals("100", new JSONObject(waitForRequest("alipay/recharge/getOrderNo").body).getJSONObject("param").getString("money"));
    }

    @Test
    public void aFeePaidThroughAllinpayIsAnsweredUnpaidAndTheScreenStays() throws Exception {
        loggedIn();
        answer("iparent/task/getPayData", "{\"result\":1,\"data\":{\"orderNo\":\"P31\",\"orderAmount\":\"5000\"}}");
        Activity pay = start(new Intent(app, FeePayPreviewActivity_.class).putExtra("data", fee()));
        assertTrue(shown(pay, "50元"));
        click(pay, "tv_send");
        assertEquals(31, new JSONObject(waitForRequest("iparent/task/getPayData").body).getJSONObject("param").getLong("limitid"));
        // The payment screen is started for a result only after the pay data arrives, so the test
        // waits for it.
        waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(PayStandInActivity.class.getName(), started.intent.getComponent().getClassName());
        PayStandInActivity billing = Robolectric.buildActivity(PayStandInActivity.class, started.intent).setup().get();
        shadowOf(pay).receiveResult(started.intent, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
        // Runs the work the result delivery queued, so the toast exists before it is read.
        idle();
        assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
    }
}
