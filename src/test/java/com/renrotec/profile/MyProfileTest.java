/*
 * Exercises my profile screen while the main screen is up: the fields filled from getUserInfo, the
 * nickname editor, the sex dialog, the avatar pick, crop and upload chain, and the intents of the
 * other editors. profile launches the main screen, starts the profile and waits until getUserInfo
 * has been requested and the loading dialog is gone. Each started-for-result step is replayed by
 * hand: the test takes the intent the profile started, answers it with receiveResult, then checks
 * the screen and the UserBean stored under id 100.
 */
package com.renrotec.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.renrotec.AppTestBase;
import com.renrotec.bean.UserBean;
import com.renrotec.ui.MyQRcodeActivity_;
import com.renrotec.ui.UserInfoActivity_;
import com.renrotec.ui.UserInfoNickActivity_;
import com.renrotec.ui.UserInterestActivity;
import com.renrotec.ui.UserStatusActivity;
import com.renrotec.util.CommonUtil;
import com.soundcloud.android.crop.Crop;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * My profile (UserInfoActivity_), started as the Me tab starts it (rel_user_info) while the main
 * screen runs: what getUserInfo answers, the nickname editor (which also renames me on the Me tab,
 * kept in my stored UserBean), sex, the avatar and the other editors.
 */
public class MyProfileTest extends AppTestBase {

    Activity profile() throws Exception {
        loggedIn();
        // launch followed by next brings the main screen up first, so the profile runs on top of
        // it as it does when opened from the Me tab.
        launch();
        next();
        Activity profile = start(new Intent(app, UserInfoActivity_.class));
        // Both conditions are needed: the request alone does not mean its reply has been shown and
        // the loading dialog dismissed.
        waitFor(() -> backend.last("getUserInfo") != null && !ShadowDialog.getLatestDialog().isShowing());
        return profile;
    }

    @Test
    public void myProfileShowsWhatTheServerKeepsAndANewNicknameIsSavedAndShown() throws Exception {
        Activity profile = profile();
        assertEquals("小明妈妈", text(profile, "tv_nickname"));
        assertEquals("女", text(profile, "tv_sex"));
        assertEquals("wf100", text(profile, "tv_id"));
        assertEquals("王芳", text(profile, "tv_username"));
        assertEquals("广东深圳南山区", text(profile, "tv_address"));
        assertEquals("天天向上", text(profile, "tv_sign"));
        assertTrue(shown(profile, "读书"));
        assertTrue(shown(profile, "热心"));

        click(profile, "rel_nickname");
        Intent nickIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
        Activity nick = start(nickIntent);
        assertTrue(nick instanceof UserInfoNickActivity_);
        assertEquals("小明妈妈", text(nick, "et_content"));
        type(nick, "et_content", "");
        // An empty field disables save, while blank spaces keep it enabled but are refused with a
        // message and send no updateUserInfo.
        assertFalse(view(nick, "tv_save").isEnabled());
        type(nick, "et_content", "  ");
        click(nick, "tv_save");
        assertTrue(shown(nick, "昵称不可为空"));
        assertNull(backend.last("updateUserInfo"));

        // The stored getUserInfo data is rewritten with the new nickname, so any read after the
        // save returns 小明爸爸 rather than the old value from the file.
        answer("getUserInfo", new String(java.nio.file.Files.readAllBytes(new File(data, "getUserInfo.json").toPath()),
                "UTF-8").replace("\"nickname\":\"小明妈妈\"", "\"nickname\":\"小明爸爸\""));
        type(nick, "et_content", "小明爸爸");
        click(nick, "tv_save");
        JSONObject param = new JSONObject(waitForRequest("updateUserInfo").body).getJSONObject("param");
        assertEquals("小明爸爸", param.getString("nickname"));
        waitFor(nick::isFinishing);
        // The stored UserBean for id 100 carries the new nickname once the editor has finished.
        assertEquals("小明爸爸", CommonUtil.getDbUtils().findById(UserBean.class, "100").getNickname());
        // The editor ran as its own started activity, so its result code and intent are handed
        // back to the profile by hand before the nickname is expected there.
        shadowOf(profile).receiveResult(nickIntent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        waitFor(() -> text(profile, "tv_nickname").equals("小明爸爸"));
    }

    @Test
    public void sexIsChosenInADialogAndSentAtOnce() throws Exception {
        Activity profile = profile();
        click(profile, "rel_sex");
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog opens with female checked, matching tv_sex; tapping the male row closes it,
        // updates the text and sends sex 1 at once, with no separate save.
        assertTrue(((android.widget.RadioButton) dialog.findViewById(com.renrotec.R.id.radio_female)).isChecked());
        dialog.findViewById(com.renrotec.R.id.rel_male).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("男", text(profile, "tv_sex"));
        assertEquals("1", new JSONObject(waitForRequest("updateUserInfo").body).getJSONObject("param").getString("sex"));
    }

    @Test
    public void aPickedPictureIsCroppedUploadedAsMultipartAndBecomesMyAvatar() throws Exception {
        // The upload answer is set before the profile opens, and its smallimage URL is built on
        // backend.url so the stored headurl can be compared with it.
        answer("uploadFile", "{\"result\":1,\"data\":{\"imgList\":[{\"smallimage\":\"" + backend.url() + "s.jpg\"}]}}");
        Activity profile = profile();
        click(profile, "rel_mine_head");
        Intent picker = shadowOf(profile).getNextStartedActivityForResult().intent;
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 400 by 300 JPEG is written so the picked file can be decoded by whatever
            // reads it next.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(photo.getPath()))));
        // The picked path leads straight to the crop request, whose data must be the picked file's
        // Uri.
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(photo), crop.getData());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop output is simulated by copying the photo to the file the profile named in
        // EXTRA_OUTPUT, then returning that Uri as the result.
        java.nio.file.Files.copy(photo.toPath(), new File(output.getPath()).toPath());
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(output));

        String body = waitForRequest("uploadFile").body;
        // The upload must be multipart with both a files part and a jsonparam part, and uploadtype
        // 1 inside the JSON.
        assertTrue(body.contains("name=\"files\""));
        assertTrue(body.contains("name=\"jsonparam\""));
        assertTrue(body.contains("\"uploadtype\":\"1\""));
        waitFor(() -> shown(profile, "修改头像成功"));
        assertEquals(backend.url() + "s.jpg", CommonUtil.getDbUtils().findById(UserBean.class, "100").getHeadurl());
    }

    @Test
    public void theOtherEditorsAndMyQrCodeOpenWithWhatMyProfileShows() throws Exception {
        Activity profile = profile();
        click(profile, "rel_interest");
        Intent interest = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(UserInterestActivity.class.getName(), interest.getComponent().getClassName());
        // The interest editor receives the current list, and a returned list with a second
        // interest is shown on the profile at once.
        assertEquals(Arrays.asList("读书"), interest.getStringArrayListExtra("interest"));
        shadowOf(profile).receiveResult(interest, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("interest", new ArrayList<>(Arrays.asList("读书", "旅行"))));
        assertTrue(shown(profile, "旅行"));

        click(profile, "rel_status");
        Intent status = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(UserStatusActivity.class.getName(), status.getComponent().getClassName());
        assertEquals(Arrays.asList("教师"), status.getStringArrayListExtra("proefeesion"));

        click(profile, "rel_address");
        Intent address = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The address codes and names are passed comma-joined in the same order, province first.
        assertEquals("44,4403", address.getStringExtra("addresscode"));
        assertEquals("广东,深圳", address.getStringExtra("addressname"));

        click(profile, "rel_qrcode");
        Intent qr = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MyQRcodeActivity_.class.getName(), qr.getComponent().getClassName());
        // The QR screen gets a MyQRCode carrying user id 100 together with the nickname the
        // profile shows.
        assertEquals("100", ((com.renrotec.bean.MyQRCode) qr.getSerializableExtra("code")).getUserid());
        assertEquals("小明妈妈", qr.getStringExtra("nickname"));
    }
}
