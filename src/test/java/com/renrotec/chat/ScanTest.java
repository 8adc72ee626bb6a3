/*
 * Tests the QR scan screen without a camera. qrPicture renders text into a PNG with zxing. scan
 * starts the capture screen, taps btn_pick, checks that a GET_CONTENT pick was started for a
 * result and returns the file's URI as that result. A code with the ivfox_qrcode: prefix and
 * Base64 group JSON opens the group chat, where a sent message is counted. The user prefix opens
 * UserDetailActivity_ with that userId, and a blank picture shows an error while the screen stays
 * open.
 */
package com.renrotec.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renrotec.AppTestBase;
import com.renrotec.ui.MipcaActivityCapture;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The scan screen: the camera is a device, so a picture of a code stands in; zxing decodes it. */
public class ScanTest extends AppTestBase {

    /** A PNG of a QR code holding text, as the app's code screens draw them. */
    File qrPicture(String text) throws Exception {
        // encode gives a 300 by 300 matrix where true marks a dark module; each is copied to a
        // black pixel and every other one to white, because ImageIO writes images, not matrices.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // The file has a fixed name under data, so each call overwrites the same picture.
        File f = new File(data, "code.png");
        ImageIO.write(img, "png", f);
        return f;
    }

    Activity scan(File picture) {
        Activity scan = start(new Intent(app, MipcaActivityCapture.class));
        click(scan, "btn_pick");
        // The pick is started for a result, so the test answers it directly with the file URI.
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        return scan;
    }

    @Test
    public void aGroupCodeOpensTheGroupChat() throws Exception {
        loggedIn();
        // The chat manager is logged in before the scan, since a message is sent in the chat that
        // opens.
        EMChatManager.getInstance().login("13800000000", "md5", null);
        String json = "{\"groupid\":\"g-31\",\"groupname\":\"足球兴趣群\"}";
        // The payload is the prefix followed by NO_WRAP Base64 of the UTF-8 JSON, so the encoded
        // text has no line breaks.
        Activity scan = scan(qrPicture("ivfox_qrcode:" + Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP)));
        assertTrue(scan.isFinishing());
        Activity chat = next();
        assertTrue(chat instanceof ChatActivity);
        assertEquals("足球兴趣群", text(chat, "tv_title"));
        type(chat, "et_sendmessage", "我来了");
        click(chat, "btn_send");
        // Exactly one message in conversation g-31 shows the chat was opened for the scanned group
        // id.
        assertEquals(1, EMChatManager.getInstance().getConversation("g-31").getMsgCount());
    }

    @Test
    public void aUserCodeOpensTheProfile() throws Exception {
        String json = "{\"userid\":\"305\"}";
        Activity scan = scan(qrPicture("ivfox_qrcode_user:" + Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP)));
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals("com.renrotec.ui.UserDetailActivity_", profile.getComponent().getClassName());
        assertEquals("305", profile.getStringExtra("userId"));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void aPictureWithoutACodeSaysSoAndStays() throws Exception {
        // A new TYPE_INT_RGB image starts with every pixel black, so it holds no code to find.
        BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        File f = new File(data, "plain.png");
        ImageIO.write(img, "png", f);
        Activity scan = scan(f);
        assertTrue(shown(scan, "未发现二维码"));
        assertFalse(scan.isFinishing());
    }
}
