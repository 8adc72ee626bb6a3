/* Stand-in for SMSSDK (not served by any registry): makes a 4-digit code per phone, logs it instead of sending it, and checks the code submitted against it. */
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSSDK {

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final String TAG = "SMSSDK";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final List<EventHandler> HANDLERS = new ArrayList<EventHandler>();
    /** Codes not yet used, by phone. */
    private static final Map<String, String> PENDING = new HashMap<String, String>();
    /** The last code "sent", by phone, kept after use. */
    private static final Map<String, String> SENT = new HashMap<String, String>();
    private static String appKey;

    public static synchronized void initSDK(Context context, String key, String secret) {
        appKey = key;
    }

    public static synchronized void registerEventHandler(EventHandler handler) {
        if (handler != null && !HANDLERS.contains(handler)) {
            HANDLERS.add(handler);
        }
    }

    public static synchronized void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    /** Makes a new code for the phone and logs it; the handlers hear of it on the calling thread. */
    public static void getVerificationCode(String country, String phone) {
        if (phone == null || phone.length() == 0) {
            notifyHandlers(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR,
                    new IllegalArgumentException("no phone number"));
            return;
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        synchronized (SMSSDK.class) {
            PENDING.put(phone, code);
            SENT.put(phone, code);
        }
        Log.i(TAG, "verification code for +" + country + " " + phone + ": " + code);
        notifyHandlers(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
    }

    /** Checks the code against the one made for the phone; a right code is used up. */
    public static void submitVerificationCode(String country, String phone, String code) {
        boolean ok;
        synchronized (SMSSDK.class) {
            String expected = PENDING.get(phone);
            ok = expected != null && expected.equals(code);
            if (ok) {
                PENDING.remove(phone);
            }
        }
        if (ok) {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("country", country);
            data.put("phone", phone);
            notifyHandlers(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        } else {
            notifyHandlers(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new IllegalArgumentException("wrong verification code"));
        }
    }

    /** Stand-in only, for tests and the start runner: the last code "sent" to the phone, or null. */
    public static synchronized String lastCode(String phone) {
        return SENT.get(phone);
    }

    private static void notifyHandlers(int event, int result, Object data) {
        List<EventHandler> handlers;
        synchronized (SMSSDK.class) {
            handlers = new ArrayList<EventHandler>(HANDLERS);
        }
        for (EventHandler handler : handlers) {
            handler.afterEvent(event, result, data);
        }
    }
}
