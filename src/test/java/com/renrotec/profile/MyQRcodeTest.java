/*
 * Checks the screen that shows my QR code. It is started with a code object for user 100, a head
 * image URL and a nickname. The test reads the QR bitmap back out of the image view, decodes it
 * with ZXing and checks the prefixed Base64 JSON payload. It then taps the save item in the more
 * menu and expects one non-empty image file under RenroTec/Image on external storage, plus a
 * message naming that file's path.
 */
package com.renrotec.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renrotec.AppTestBase;
import com.renrotec.R;
import com.renrotec.bean.MyQRCode;
import com.renrotec.ui.MyQRcodeActivity_;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;

/** My QR code, started with the extras my profile gives it (code, headurl, nickname). */
public class MyQRcodeTest extends AppTestBase {

    @Test
    public void theCodeCarriesMyIdAndSavesToThePhone() throws Exception {
        loggedIn();
        Activity qr = start(new Intent(app, MyQRcodeActivity_.class).putExtra("code", new MyQRCode("100"))
                .putExtra("headurl", backend.url() + "head.jpg").putExtra("nickname", "小明妈妈"));
        assertEquals("小明妈妈", text(qr, "tv_name"));

        Bitmap code = ((BitmapDrawable) ((ImageView) view(qr, "img_code")).getDrawable()).getBitmap();
        // Copies the ARGB pixels into one array with a stride equal to the width, which is the
        // layout RGBLuminanceSource reads; the hybrid binarizer then turns them black and white
        // for the reader.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertTrue(text, text.startsWith("ivfox_qrcode_user:"));
        // The part after the prefix is Base64 of a UTF-8 JSON object, and its userid must match
        // the MyQRCode("100") extra.
        String json = new String(Base64.decode(text.substring("ivfox_qrcode_user:".length()), Base64.DEFAULT), "UTF-8");
        assertEquals("100", new JSONObject(json).getString("userid"));

        click(qr, "ib_more");
        // The menu is a PopupWindow, not part of the activity's views, so it is fetched from
        // Robolectric's record of the latest popup.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.lin_save).performClick();
        // Runs the queued work so the popup is dismissed and the file is written before the
        // checks.
        idle();
        assertFalse(menu.isShowing());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "RenroTec/Image").listFiles();
        // Exactly one file is expected, so the directory must start empty; any leftover file would
        // break the count.
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertTrue(shown(qr, "保存至" + saved[0].getPath()));
    }
}
