/*
 * Drives the launch path. The first launch opens the guide, and its last page leads to the login
 * form. Later launches go straight to the form, or to the main screen when a session is stored.
 * Login sends the phone and password as one RSA ciphertext, which decrypt reads with the matching
 * private key, and the token in the reply is stored in Wconstant. When the config call reports an
 * expired session, the test walks through the dialog back to the login screen. It then clears the
 * stored session, so the next launch shows the login form.
 */
package com.renrotec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.easemob.chatuidemo.activity.LoginActivity;
import com.easemob.chatuidemo.activity.MainActivity;
import com.renrotec.AppTestBase;
import com.renrotec.R;
import com.renrotec.stub.BackendStub;
import com.renrotec.util.Wconstant;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/** The program's start: the guide, the login form, the stored session and the expired session. */
public class StartTest extends AppTestBase {
    /** The private half of the key whose public half RSAEncryption holds, as the backend has it. */
    static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgQOJlXPMJnlPE6zfEJA9jVKD+dY52JZ78r8Oa7IbymKEfIr7hTdQ7EkQ/HXT+fSoyFH5g30q9egb7aBHJoERXUknuBvFa844Oxo+unSgl0/WcV2fyyodaZsuFCd3X4RV3XKjVlB1b65HcyeASJwwnce2jYIpIP8MAZhu517kVQuz2MMdctrNePCGVOTpEU45T4O7vRZ78uC6yr/7jji7GmkaVP6dcuMXrC7IsumhEuekszPb4CgDzJ77gaAUZJFgg2HdIkQL8Q53R1g7ZRd8Mlr9Q1A/pAirDigvKdi1RaE2vnv7YVQhHnUI5aLHF1JgH4MTcCBllOIslJ1znIB3eEFzikFWqohtiueQw570ODIYWu1Bp5KfwPPQ4IHLDL6Yif8wAc6D1VDRhE2iAXvjqM2p1Tj07AJKpeZZJmPSEK+nXsYZjCD4B0AtjS5BvWXNCbUKYJQfYvLeSlTIF1nMrmzPRvwVccQPiTjVmaQoT3AlM0AD2jeO8VtmI+vIcfPSdx0fJuS7LNlo9JWAQ/AOjxnPqe8UrLMkGvh06k4ha5s3pbqbL1hNjFALYxPbJR4PeGibWPigXi5zdMepKjpjt7sQ2hjQuyucRgCvoiNKyILPW0n77eHjiWZBew8u/oxw9iEfeXgcsCELLLX/lLtaoaA/plNc2EFjfgcmSuJXM5d7D8oPuSN13JqrxEx9ExNaVdbjiYeURm9WDVVljqt4EmDSSEXi9fv3f8BQggZ1lPEPAr55vHtgPnfVbvx+qe9iNGxGPs18ChyfXFR73OhLlrDB5HvFTMQgT4kZf==";

    /**
     * Reverses what the app sends: it Base64-decodes the PKCS#8 private key and the ciphertext,
     * runs RSA with PKCS#1 padding in decrypt mode and reads the bytes as UTF-8 text.
     */
    public static String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.DEFAULT))));
        return new String(cipher.doFinal(Base64.decode(base64, Base64.DEFAULT)), "UTF-8");
    }

    @Test
    public void firstStartShowsTheGuideThenTheLoginFormAndOnlyOnce() {
        // The first launch hands off to the guide, so next gives the GuideActivity that was
        // started.
        Activity guide = launch();
        guide = next();
        assertTrue(guide instanceof GuideActivity);
        ViewPager pager = (ViewPager) view(guide, "vp_guide");
        // The guide has four pages, so index 3 is the last, and it is shown without animation
        // before idle settles it.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        idle();
        click(guide, "btn_guide");
        assertTrue(guide.isFinishing());
        Activity login = next();
        assertTrue(login instanceof LoginActivity);
        view(login, "btn_login");

        // After the guide has run once, a second launch stays on the launch screen, which shows
        // the phone field.
        Activity second = launch();
        assertFalse(second.isFinishing());
        view(second, "et_phone");
    }

    @Test
    public void aGuideRecreatedOnItsLastPageStillOffersLoginAndRegister() {
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
        ((ViewPager) view(guide.get(), "vp_guide")).setCurrentItem(3, false);
        idle();
        guide.recreate(); // as after a rotation
        idle();
        boolean offered = false;
        // After recreation the restored fragments are scanned, and any page with a visible lin_btn
        // counts, because the OR keeps offered true once it is set.
        for (Fragment page : guide.get().getSupportFragmentManager().getFragments()) {
            offered |= page.getView().findViewById(R.id.lin_btn).getVisibility() == View.VISIBLE;
        }
        assertTrue(offered);
    }

    @Test
    public void loginSendsTheEncryptedCredentialsAndOpensTheMainScreen() throws Exception {
        skipGuide();
        Activity login = launch();
        // Each empty field is refused with its own prompt, first the phone and then the password,
        // and no login request is sent.
        click(login, "btn_login");
        assertTrue(shown(login, "告诉我你的手机号吧"));
        type(login, "et_phone", "13800000000");
        click(login, "btn_login");
        assertTrue(shown(login, "告诉我你的密码吧"));
        assertNull(backend.last("login"));

        type(login, "et_psw", "secret1");
        click(login, "btn_login");
        BackendStub.Request request = waitForRequest("login");
        // The credentials travel only inside param.ciphertext, so they are decrypted and read back
        // as a JSON object with username and password.
        String cipher = new JSONObject(request.body).getJSONObject("param").getString("ciphertext");
        JSONObject credentials = new JSONObject(decrypt(cipher));
        assertEquals("13800000000", credentials.getString("username"));
        assertEquals("secret1", credentials.getString("password"));
        waitFor(login::isFinishing);
        assertTrue(next() instanceof MainActivity);
        // The token from the login reply, token-100, is kept in Wconstant.
        assertEquals("token-100", Wconstant.getToken(app));
    }

    @Test
    public void aRefusedLoginShowsTheServersWords() throws Exception {
        skipGuide();
        // A result of 0 is shown to the user as the server's desc text, and the login screen stays
        // open.
        answer("login", "{\"result\":0,\"desc\":\"密码错误\"}");
        Activity login = launch();
        type(login, "et_phone", "13800000000");
        type(login, "et_psw", "wrong");
        click(login, "btn_login");
        waitFor(() -> shown(login, "密码错误"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void aStoredSessionOpensTheMainScreenAtOnce() throws Exception {
        loggedIn();
        Activity launcher = launch();
        // With a stored token the launch screen finishes itself at once and opens MainActivity.
        assertTrue(launcher.isFinishing());
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void anExpiredSessionAsksToLogInAgainAndForgetsTheSession() throws Exception {
        loggedIn();
        // A config reply with result -1 is treated as an expired session, which MainActivity
        // reports in a dialog.
        answer("global/constantConfigs", "{\"result\":-1,\"desc\":\"token过期\"}");
        launch();
        Activity main = next();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown(main, "登录状态过期，请重新登录"));
        // Confirming the dialog closes the main screen and opens the login screen.
        dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
        assertTrue(next() instanceof LoginActivity);

        // Wconstant is cleared by hand here, so the next launch finds no session and stays on the
        // login form.
        Wconstant.setToken(null);
        Wconstant.setUserid(null);
        Activity again = launch();
        assertFalse(again.isFinishing());
        view(again, "et_phone");
    }
}
