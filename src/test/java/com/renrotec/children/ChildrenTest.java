/*
 * Tests the child editors with ChildBean extras built from two JSON samples: a child not in a
 * class, and a child in a class with a student id. Editing replaces the photo through a picker and
 * a crop and changes name, sex and birthday, refusing a future day. It then posts a multipart
 * iparent/editChildren with the new values and a files part. A child in a class opens no name
 * dialog. Binding needs a ten-digit card before timeCard/bindingCardForApp goes out, and joining
 * needs a code and a relation before iparent/joinClass.
 */
package com.renrotec.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renrotec.R;
import com.renrotec.bean.ChildBean;
import com.renrotec.ui.BindChildCardActivity_;
import com.renrotec.ui.ChildJoinClassActivity_;
import com.renrotec.ui.EditChildInfoActivity_;
import com.soundcloud.android.crop.Crop;
import com.weiwangcn.betterspinner.library.BetterSpinner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * My children's editors, started as the child list and the child's details start them: edit a child,
 * bind an attendance card, join a class.
 */
public class ChildrenTest extends ChildrenTestBase {

    /**
     * A child with no class or student id; yearmonthdate is a timestamp in milliseconds.
     */
    static final String NOT_IN_A_CLASS = "{\"childrenid\":\"k2\",\"realname\":\"小红\",\"sex\":\"0\",\"checkstatus\":\"0\",\"yearmonthdate\":\"1293840000000\",\"icon\":\"\"}";
    /**
     * A child in a class with student id s1, which the card binding must send as studentid.
     */
    static final String IN_A_CLASS = "{\"childrenid\":\"k1\",\"studentid\":\"s1\",\"realname\":\"小明\",\"sex\":\"1\",\"checkstatus\":\"1\",\"classname\":\"三年级二班\",\"schoolname\":\"实验小学\",\"headteacher\":\"王老师\",\"yearmonthdate\":\"1262304000000\",\"icon\":\"\"}";

    /**
     * Writes an 8 by 8 JPEG to dir/name, so picker and crop results point at a real decodable
     * file.
     */
    static File picture(File dir, String name) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    @Test
    public void editAChildsPhotoNameSexAndBirthday() throws Exception {
        loggedIn();
        Activity edit = start(new Intent(app, EditChildInfoActivity_.class)
                .putExtra("info", new Gson().fromJson(NOT_IN_A_CLASS, ChildBean.class)));
        assertEquals("小红", text(edit, "tv_name"));
        assertEquals("无", text(edit, "tv_card"));

        click(edit, "rel_mine_head");
        Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
        ArrayList<String> photos = new ArrayList<>();
        photos.add(picture(data, "picked.jpg").getPath());
        // The picker answers with a list of paths under SELECTED_PHOTOS, and handing it back must
        // start the crop for a result.
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The crop is told where to write through EXTRA_OUTPUT, so a picture is written at that
        // path before success is reported with no data.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(output.getPath()).getParentFile(), new File(output.getPath()).getName());
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
        idle();

        click(edit, "rel_true_name");
        // The name editor is the latest dialog; its field and OK button are found by R ids.
        Dialog name = ShadowDialog.getLatestDialog();
        ((TextView) name.findViewById(R.id.et_change_group_name)).setText("小红红");
        name.findViewById(R.id.tv_ok).performClick();
        click(edit, "radio_male");
        click(edit, "rel_birthday");
        pickDay(edit, 1);
        assertTrue(shown(edit, "生日不能选择未来日期"));
        click(edit, "rel_birthday");
        pickDay(edit, -30);
        // The expected text is built with the same day helper, so its format matches the screen's.
        String birthday = AttendanceTest.day(-30);
        assertEquals(birthday, text(edit, "tv_birth"));

        click(edit, "bt_plus");
        String body = waitForRequest("iparent/editChildren").body;
        String json = body.substring(body.indexOf("{\"header\""), body.lastIndexOf('}') + 1);
        JSONObject child = new JSONObject(json).getJSONObject("param");
        assertEquals("k2", child.getString("childrenid"));
        assertEquals("小红红", child.getString("realname"));
        assertEquals("1", child.getString("sex"));
        assertEquals(String.valueOf(com.renrotec.util.CommonUtil.getBirthTimestamp(birthday)), child.getString("yearmonthdate"));
        // A form part named files shows that the cropped photo is sent with the edit.
        assertTrue(body.contains("name=\"files\""));
        waitFor(edit::isFinishing);
        assertEquals("孩子信息修改成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNameOfAChildInAClassStaysAsTheSchoolHasIt() throws Exception {
        loggedIn();
        Activity edit = start(new Intent(app, EditChildInfoActivity_.class)
                .putExtra("info", new Gson().fromJson(IN_A_CLASS, ChildBean.class)));
        assertTrue(shown(edit, "实验小学"));
        // The latest dialog is the same before and after the tap, so no name dialog opened.
        Dialog before = ShadowDialog.getLatestDialog();
        click(edit, "rel_true_name");
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void bindAnAttendanceCard() throws Exception {
        loggedIn();
        Activity bind = start(new Intent(app, BindChildCardActivity_.class)
                .putExtra("child", new Gson().fromJson(IN_A_CLASS, ChildBean.class)));
        type(bind, "et_card", "12345");
        click(bind, "bt_plus");
        // Five digits are refused with the ten-digit message, and nothing is sent.
        assertTrue(shown(bind, "请输入10位考勤卡号"));
        assertNull(backend.last("timeCard/bindingCardForApp"));

        // Ten digits are accepted, and the leading zeros must be kept in the cardnumber text.
        type(bind, "et_card", "0012345678");
        click(bind, "bt_plus");
        JSONObject card = new JSONObject(waitForRequest("timeCard/bindingCardForApp").body).getJSONObject("param");
        assertEquals("0012345678", card.getString("cardnumber"));
        assertEquals("s1", card.getString("studentid"));
        waitFor(bind::isFinishing);
        assertEquals("绑定考勤卡成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void joinAClassWithAnICode() throws Exception {
        loggedIn();
        Activity join = start(new Intent(app, ChildJoinClassActivity_.class).putExtra("childrenid", "k2"));
        click(join, "bt_plus");
        assertTrue(shown(join, "请输入邀请码"));
        type(join, "et_code", "P12345");
        click(join, "bt_plus");
        assertTrue(shown(join, "请选择亲子关系"));
        assertNull(backend.last("iparent/joinClass"));

        BetterSpinner relation = (BetterSpinner) view(join, "sp_relation");
        click(join, "sp_relation");
        waitFor(() -> {
            relation.setListSelection(1);
            return relation.getListSelection() == 1;
        });
        relation.performCompletion();
        idle();
        // Position 1 of the relation list reads 妈妈 and is sent as type 2.
        assertEquals("妈妈", relation.getText().toString());
        click(join, "bt_plus");
        JSONObject apply = new JSONObject(waitForRequest("iparent/joinClass").body).getJSONObject("param");
        assertEquals("k2", apply.getString("childrenid"));
        assertEquals("2", apply.getString("type"));
        assertEquals("P12345", apply.getString("classinvitationcode"));
        waitFor(() -> shown(join, "申请提交成功！"));
    }
}
