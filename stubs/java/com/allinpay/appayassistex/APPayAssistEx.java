/* Stand-in for the allinpay payment assistant (not served by any registry): billing that always answers unpaid, through PayStandInActivity. */
package com.allinpay.appayassistex;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class APPayAssistEx {

    public static final int REQUEST_CODE_APPAY = 1356;
    public static final String RESULT_EXTRA = "result";

    /**
     * Starts PayStandInActivity for request code 1356; it returns RESULT_OK with the extra
     * "result": a JSON answer that the payment failed.
     */
    public static void startPay(Activity activity, String payData, String serverMode) {
        Intent intent = new Intent(activity, PayStandInActivity.class);
        intent.putExtra(RESULT_EXTRA, unpaidResult(payData).toString());
        intent.putExtra("serverMode", serverMode);
        activity.startActivityForResult(intent, REQUEST_CODE_APPAY);
    }

    /** The failed-payment answer, with the amount and order number taken from payData if there. */
    static JSONObject unpaidResult(String payData) {
        JSONObject order = new JSONObject();
        if (payData != null) {
            try {
                order = new JSONObject(payData);
            } catch (JSONException e) {
                order = new JSONObject();
            }
        }
        JSONObject result = new JSONObject();
        try {
            result.put("payResult", "01");
            result.put("allinpay_pay_res", "allinpay_pay_fail");
            result.put("payAmount", order.optString("orderAmount", order.optString("payAmount", "")));
            result.put("payTime",
                    new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
            result.put("payOrderId", order.optString("orderNo", order.optString("payOrderId", "")));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }
}
