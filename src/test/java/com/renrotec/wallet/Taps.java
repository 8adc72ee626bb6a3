package com.renrotec.wallet;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/** Taps the wallet, order and tutoring tests share: list rows by their text, dialog buttons, dialog fields. */
public final class Taps {
    /** The private half of the key RSAEncryption encrypts with, as the backend has it (see StartTest). */
    static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAIxeFO8nwCDT6zBZK+yB76YI68n5Kl5ZkxjTTpSt1bFlZ8BrH/AZZ+aAgbYW3e47j6zlh3jSENgZGPMnqcJvAp778Vgt+cbVmx7/YwW4llgbaeCkhFRf5P2CD1TTpYbS2l79HkzsFJYwuayx4zIBtFH7VSHmu765kJBhi9RKndcrAgMBAAECgYA90V9Z1gFM09fD0rm/7pea4VnqeOP6amuYZtM4MnimqDixqtwFc0LpZlX52gdCWJPVer6XbLhDW4Y77A9c1GPr8Ikx3L6S/iFuuUpcsGdi0XpA1obr1EHImAdLA6qXXO4FaD6IUeEOunYAczI5haUT7fXEgivEUwxojwxqTu495QJBAPg4Ba6HalCEE9FYOZV6Mhg8sRh8V2HEJgZ6jQFzkxG2o4Mf07VMVzwRKSgYHJX+pPiBMhTP0H5NtqJ4AdLPOIcCQQCQxIsSyQrUJC9yIjakNPfcRgyJOeGaBkdKaK0GuF8OA4cyT2UkjT+hLxyFIpt7aZiH3KNgp2LUOG/JHjtgAmk9AkEAlDjn86t7ae8k4mrboA4jIeQEIMoHaCM4TcAauZYpaXd1ttRnmKioov7gY8faMhuoqZiErnbWWsXPXL9q31bMuwJAOmr1a/kwo3aOptHjltPBCWRC/sUaoprR/dbLq6COywrlbYnYWK2e9Z4bNiZG88AiywBf9UrWeKjlgxTuBMo0SQJAcbsp3KoYYJMHd8ro6x9PWvqT4pXQRUn73aXnaMqcFnwv+ia5rFZeOVp71MskePDK67ClZwyQC8FuVMKHdB4xDw==";

    private Taps() {
    }

    /** What the backend reads from a ciphertext parameter. */
    public static JSONObject decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.DEFAULT))));
        return new JSONObject(new String(cipher.doFinal(Base64.decode(base64, Base64.DEFAULT)), "UTF-8"));
    }

    /** The shown TextView whose text is text, under v. */
    public static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Taps the nearest clickable view around the text (a list row, a button). */
    public static void tapText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no text " + text, v);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Types into a field of the latest dialog. */
    public static void typeInDialog(String id, String text) {
        MaterialDialog d = dialog();
        int res = d.getContext().getResources().getIdentifier(id, "id", d.getContext().getPackageName());
        ((TextView) d.findViewById(res)).setText(text);
    }

    /** Presses the latest dialog's positive button. */
    public static void confirm() {
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
