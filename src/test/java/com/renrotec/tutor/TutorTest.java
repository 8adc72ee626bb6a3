/*
 * Drives the tutoring screens through their layouts by view id and checks what each screen sends
 * to the backend. Every case calls loggedIn first and then opens its screen with the intent its
 * caller would build. Replies for updating calls are queued with answer before the tap that sends
 * them, and the sent JSON "param" object is read back with waitForRequest. Cases that expect no
 * request check that backend.last is still null. Cases that expect a request check that the screen
 * finishes, or that it leaves edit mode.
 */
package com.renrotec.tutor;

import static com.renrotec.wallet.Taps.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import com.bradazo.ImagePickerPlusActivity;
import com.google.gson.Gson;
import com.renrotec.AppTestBase;
import com.renrotec.bean.ReleaseCoaching;
import com.renrotec.ui.ClassActivity;
import com.renrotec.ui.EditTeacherInfoActivity_;
import com.renrotec.ui.ParentInfoActivity_;
import com.renrotec.ui.TeacherAttestationActivity;
import com.renrotec.ui.TeacherIdentificationActivity;
import com.renrotec.ui.TeacherInfoActivity_;
import com.renrotec.util.CommonUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Tutoring: the teacher's profile and its editor, certification pictures, answering a parent's
 * question on my course, and the parent's profile. Each screen starts from the intent its caller
 * builds (the teacher and parent centres, the course manager).
 */
public class TutorTest extends AppTestBase {

    /**
     * Opens the teacher profile, checks the loaded fields, then edits three fields and checks that
     * the update request carries them along with the unchanged name.
     */
    @Test
    public void myTeacherProfileShowsAndItsEditsAreSent() throws Exception {
        loggedIn();
        Activity profile = start(new Intent(app, TeacherInfoActivity_.class));
        // The profile fills in only after its info request returns, so the test waits for one
        // loaded value before checking the rest at once.
        waitFor(() -> shown(profile, "北京师范大学"));
        assertTrue(shown(profile, "王老师"));
        assertTrue(shown(profile, "男"));
        assertTrue(shown(profile, "5年"));
        assertTrue(shown(profile, "广东省,深圳市"));
        // The expected birthday is built with the same CommonUtil.getBirth formatter the screen
        // uses, so the check depends on the formatter and not on a hard-coded string.
        assertTrue(shown(profile, CommonUtil.getBirth(631152000000L)));

        click(profile, "bt_plus");
        Activity edit = next();
        assertTrue(edit instanceof EditTeacherInfoActivity_);
        assertEquals("王老师", text(edit, "et_name"));
        // The name is shown in the editor but can't be edited, yet it is still sent as teachername
        // below.
        assertFalse(view(edit, "et_name").isEnabled());
        assertEquals("深圳市", text(edit, "tv_city"));
        type(edit, "et_age", "6");
        type(edit, "et_office", "第二实验小学");
        click(edit, "radio_female");
        // The reply is queued before the save tap, because that tap sends the request.
        answer("iteacher/updateInfo", "{\"result\":1}");
        click(edit, "bt_plus");
        JSONObject param = new JSONObject(waitForRequest("iteacher/updateInfo").body).getJSONObject("param");
        assertEquals("6", param.getString("seniority"));
        assertEquals("第二实验小学", param.getString("officeunits"));
        // Picking radio_female is sent as sex "0".
        assertEquals("0", param.getString("sex"));
        assertEquals("王老师", param.getString("teachername"));
        // The editor closes only after a result of 1 comes back.
        waitFor(edit::isFinishing);
    }

    /**
     * An empty teaching-years field is rejected on the client side: a hint is shown, no update
     * request is recorded and the editor stays open.
     */
    @Test
    public void anEmptyTeachingYearsFieldIsRefusedAndNothingIsSent() throws Exception {
        loggedIn();
        Activity profile = start(new Intent(app, TeacherInfoActivity_.class));
        waitFor(() -> shown(profile, "北京师范大学"));
        click(profile, "bt_plus");
        Activity edit = next();
        type(edit, "et_age", "");
        click(edit, "bt_plus");
        assertTrue(shown(edit, "请输入正确的教龄"));
        assertNull(backend.last("iteacher/updateInfo"));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void theCityCannotBePickedBeforeTheProvince() throws Exception {
        loggedIn();
        Activity profile = start(new Intent(app, TeacherInfoActivity_.class));
        // The test waits for the getInfo request first, so that the later text wait checks a
        // screen that has already asked for its data.
        waitForRequest("iteacher/getInfo");
        waitFor(() -> shown(profile, "北京师范大学"));
        click(profile, "bt_plus");
        Activity edit = next();
        // Clearing tv_province leaves no province chosen, so tapping the city shows the prompt to
        // pick a province first instead of a city list.
        type(edit, "tv_province", "");
        click(edit, "tv_city");
        assertTrue(shown(edit, "请先选择省份"));
    }

    @Test
    public void aCertificationPictureIsPickedThenSentAsTheCodeDoes() throws Exception {
        // Writes card.png into the public Pictures directory, so the gallery picker has an image
        // to list as its first cell.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File card = new File(pictures, "card.png");
        try (FileOutputStream out = new FileOutputStream(card)) {
            out.write(android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", 0));
        }
        loggedIn();
        Activity kinds = start(new Intent(app, TeacherIdentificationActivity.class));
        assertTrue(shown(kinds, "认证信息"));
        click(kinds, "rl_rz_teacher");
        Activity attest = next();
        assertTrue(attest instanceof TeacherAttestationActivity);
        assertTrue(shown(attest, "教师资格认证"));
        assertTrue(shown(attest, "请上传本人教师资格证图片"));
        // The upload button stays disabled until a picture has been chosen.
        assertFalse(view(attest, "btn_upload_pic").isEnabled());

        click(attest, "iv_upload_rz_pic");
        Dialog choose = ShadowDialog.getLatestDialog();
        // The choice dialog's gallery entry is found by resolving its id name against the app's
        // resources, then it is tapped.
        choose.findViewById(attest.getResources().getIdentifier("tv_from_gallery", "id", attest.getPackageName())).performClick();
        ShadowActivity.IntentForResult picking = shadowOf(attest).getNextStartedActivityForResult();
        // The picker is asked for exactly one photo through the extra_pick_photo_count extra.
        assertEquals(1, picking.intent.getIntExtra("extra_pick_photo_count", 0));
        // Robolectric records a started-for-result intent instead of launching it, so the picker
        // is built by hand from that same intent.
        ImagePickerPlusActivity picker = Robolectric.buildActivity(ImagePickerPlusActivity.class, picking.intent).setup().get();
        GridView grid = (GridView) view(picker, "gv_images");
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        click(picker, "bt_done");
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are handed back to the attestation screen by hand,
        // and idle then runs the result handling.
        shadowOf(attest).receiveResult(picking.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        assertTrue(view(attest, "btn_upload_pic").isEnabled());
        click(attest, "btn_upload_pic");
        // After the upload tap, the screen shows the absolute path of the picked file.
        assertTrue(shown(attest, card.getAbsolutePath()));

        // The same screen opened with type 0 shows the identity-certification title in place of
        // the teacher-certificate title.
        Activity identity = start(new Intent(app, TeacherAttestationActivity.class).putExtra("type", 0));
        assertTrue(shown(identity, "身份认证"));
        view(identity, "iv_upload_rz_pic");
    }

    @Test
    public void onMyCourseIAnswerAParentsQuestion() throws Exception {
        loggedIn();
        // The course is parsed by Gson from JSON in the same shape as the server's, and passed as
        // the "detail" extra.
        ReleaseCoaching course = new Gson().fromJson("{\"id\":\"c9\",\"theme\":\"三年级数学提高班\",\"iseffective\":1,"
                + "\"coursecharge\":300,\"period\":1,\"teachtimestart\":\"1765000000000\",\"teachtimeend\":\"1766200000000\","
                + "\"teachlocation\":\"实验小学\",\"grade\":\"3\",\"subjectcode\":\"2\"}", ReleaseCoaching.class);
        Activity page = start(new Intent(app, ClassActivity.class).putExtra("detail", course));
        // Opening the page asks for the course's Q&A list under courseid "c9".
        JSONObject list = new JSONObject(waitForRequest("iteacher/extraCurricularClasses/lessonQaList").body).getJSONObject("param");
        assertEquals("c9", list.getString("courseid"));
        waitFor(() -> shown(page, "三年级数学提高班"));
        // With iseffective 1 the page shows the permanent-validity label.
        assertTrue(shown(page, "永久有效"));
        // coursecharge 300 with period 1 is rendered as 300 per period.
        assertTrue(shown(page, "课程费用：300元/周期"));

        // rl_answer switches to the Q&A list, which holds an earlier reply and a parent's
        // question.
        click(page, "rl_answer");
        assertTrue(shown(page, "回复: 人教版"));
        assertTrue(shown(page, "小红妈妈: 周末可以上课吗？"));
        // tapText climbs from the matched label to the nearest ancestor with a click listener,
        // here the question's row, which opens ll_answer.
        tapText(page, "回答");
        assertTrue(view(page, "ll_answer").isShown());
        answer("iteacher/extraCurricularClasses/lessonQa", "{\"result\":1}");
        type(page, "et_answer_content", "周六上午可以");
        click(page, "btn_answer");
        JSONObject sent = new JSONObject(waitForRequest("iteacher/extraCurricularClasses/lessonQa").body).getJSONObject("param");
        assertEquals("c9", sent.getString("courseid"));
        assertEquals("周六上午可以", sent.getString("content"));
        // replyqaid is the id of the question whose row was tapped.
        assertEquals("q2", sent.getString("replyqaid"));
        // After a result of 1 the new reply appears in the list and the input panel hides again.
        waitFor(() -> shown(page, "回复: 周六上午可以"));
        assertFalse(view(page, "ll_answer").isShown());
    }

    @Test
    public void theParentEditsNamePhoneAndBirthday() throws Exception {
        loggedIn();
        // The generated subclass is kept so that onDateSet can be called directly, without going
        // through a date picker dialog.
        ParentInfoActivity_ info = (ParentInfoActivity_) start(new Intent(app, ParentInfoActivity_.class));
        waitFor(() -> "小明妈妈".equals(text(info, "et_name")));
        assertEquals("13800000000", text(info, "et_tel"));
        assertFalse(view(info, "et_name").isEnabled());

        click(info, "tv_edit");
        assertEquals("保存", text(info, "tv_edit"));
        assertTrue(view(info, "et_name").isEnabled());
        type(info, "et_name", "王芳");
        type(info, "et_tel", "13700000000");
        // The year 2090 is in the future, so it is refused with a message and tv_birth is not set.
        info.onDateSet(null, 2090, 0, 2);
        assertTrue(shown(info, "生日不能选择未来日期"));
        // Month indexes start at zero, so month 4 with day 20 is shown as 1990-05-20.
        info.onDateSet(null, 1990, 4, 20);
        assertEquals("1990-05-20", text(info, "tv_birth"));
        // Edits stay local until the save tap, so no update request has been recorded yet.
        assertNull(backend.last("iparent/updateInfo"));
        answer("iparent/updateInfo", "{\"result\":1}");
        // tv_edit toggles: its first tap enters edit mode and relabels it, and this second tap
        // saves.
        click(info, "tv_edit");
        JSONObject param = new JSONObject(waitForRequest("iparent/updateInfo").body).getJSONObject("param");
        assertEquals("王芳", param.getString("name"));
        assertEquals("13700000000", param.getString("phone"));
        // The birthday is sent as the CommonUtil.getBirthTimestamp value of the shown date,
        // written out as a string.
        assertEquals(CommonUtil.getBirthTimestamp("1990-05-20") + "", param.getString("yearmonthdate"));
        // Once saved, the button goes back to the edit label, a success message shows and the
        // fields lock again.
        waitFor(() -> "编辑".equals(text(info, "tv_edit")));
        assertTrue(shown(info, "修改成功"));
        assertFalse(view(info, "et_name").isEnabled());
    }
}
