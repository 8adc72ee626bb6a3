/*
 * Checks the balance the wallet screen shows and the paying of a VIP plan from that balance. The
 * backend replies are set up before each screen starts, and the rest of the test waits on what the
 * screen shows. Both VIP tests reach the pay dialog the same way: one plan at 30, a quantity of 2
 * typed, then the charge button. The dialog's fields are found through the resource-name lookup in
 * `in`.
 */
package com.renrotec.wallet;

import static com.renrotec.wallet.Taps.decrypt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.renrotec.AppTestBase;
import com.renrotec.ui.VIPActivity;
import com.renrotec.ui.WalletActivity_;
import com.renrotec.util.CommonUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The balance from the wallet entry, and buying VIP with the balance.
 */
public class WalletBalanceTest extends AppTestBase {
    /**
     * Finds a view in a dialog by its id name, looked up as an "id" resource of the dialog
     * context's own package, so tests can name views by string without the app's R class.
     */
    static android.view.View in(Dialog d, String id) {
        return d.findViewById(d.getContext().getResources().getIdentifier(id, "id", d.getContext().getPackageName()));
    }

    @Test
    public void theWalletShowsTheBalanceAndOpensTheBills() throws Exception {
        loggedIn();
        // The balance comes back as the string "88.5" and has to reach the bill screen as "￥88.5".
        answer("alipay/getWalletBalance", "{\"result\":1,\"data\":{\"walletbalance\":\"88.5\"}}");
        Activity w = start(new Intent(app, WalletActivity_.class));
        click(w, "tv_money");
        Activity b = next();
        waitFor(() -> shown(b, "￥88.5"));
        click(b, "tv_history");
        assertTrue(next() instanceof com.renrotec.ui.BillListActivity_);
    }

    @Test
    public void vipIsBoughtWithTheBalance() throws Exception {
        loggedIn();
        // Marks a pay password as already set before the VIP screen opens; the test then pays
        // through the password field of the pay dialog.
        CommonUtil.cacheIntData(app, "haspaypwd", 1);
        answer("vip/vipInit", "{\"result\":1,\"data\":{\"chargestandardlist\":[{\"code\":\"V1\",\"name\":\"月卡\",\"money\":30}],\"privilegelist\":[\"专属标识\"],\"vipresultmsg\":\"开通VIP享特权\"}}");
        answer("alipay/getWalletBalance", "{\"result\":1,\"data\":{\"walletbalance\":\"100\"}}");
        answer("vip/vipCharge", "{\"result\":1,\"data\":{\"successmsg\":\"开通成功\",\"viplevel\":2}}");
        Activity vip = start(new Intent(app, VIPActivity.class));
        waitFor(() -> shown(vip, "1、专属标识"));
        assertTrue(shown(vip, "开通VIP享特权"));
        // Quantity 2 of plan V1 at 30 each is what the dialog shows as the amount: 2 × 30 = 60.
        type(vip, "et_money", "2");
        click(vip, "bt_vip_charge");
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("支付金额:￥60", ((TextView) in(pay, "tv_pay_number")).getText().toString());
        // The balance arrives after the dialog opens, so the test waits; 100 is not below the 60
        // owed, so the balance itself is shown.
        waitFor(() -> "当前余额:100元".equals(((TextView) in(pay, "tv_remainder")).getText().toString()));
        ((TextView) in(pay, "et_pay_password")).setText("123456");
        in(pay, "tv_alert_ok").performClick();
        // The charge request carries its fields only inside param.ciphertext, so the plan code,
        // quantity and pay password are checked after decrypting it.
        JSONObject sent = decrypt(new JSONObject(waitForRequest("vip/vipCharge").body).getJSONObject("param").getString("ciphertext"));
        assertEquals("V1", sent.getString("code"));
        assertEquals("2", sent.getString("purchasenum"));
        assertEquals("123456", sent.getString("paypassword"));
        waitFor(() -> shown(vip, "开通成功"));
        // The viplevel of 2 from the charge reply has to end up cached on the device.
        assertEquals(2, CommonUtil.getIntData(app, "viplevel", 0));
    }

    @Test
    public void aBalanceBelowThePriceIsShownInThePayDialog() throws Exception {
        loggedIn();
        CommonUtil.cacheIntData(app, "haspaypwd", 1);
        answer("vip/vipInit", "{\"result\":1,\"data\":{\"chargestandardlist\":[{\"code\":\"V1\",\"name\":\"月卡\",\"money\":30}],\"privilegelist\":[\"专属标识\"]}}");
        // A balance of 50 against the same 60 owed (2 × 30) turns the balance line into the
        // not-enough-balance text.
        answer("alipay/getWalletBalance", "{\"result\":1,\"data\":{\"walletbalance\":\"50\"}}");
        Activity vip = start(new Intent(app, VIPActivity.class));
        waitFor(() -> shown(vip, "1、专属标识"));
        type(vip, "et_money", "2");
        click(vip, "bt_vip_charge");
        Dialog pay = ShadowDialog.getLatestDialog();
        waitFor(() -> "账户余额不足".equals(((TextView) in(pay, "tv_remainder")).getText().toString()));
    }
}
