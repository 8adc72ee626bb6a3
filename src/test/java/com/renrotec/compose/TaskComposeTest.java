/*
 * Drives the homework, vote and sign-in composers opened from the task centre, and the fee preview
 * opened from a built intent. Each test fills fields, picks recipients and dates, then checks the
 * JSON param posted to its iteacher/task/send endpoint. taskComposer opens the task centre for a
 * type and hands it to composer, both from ComposeBase. answer sets a backend reply before the
 * screen posts, and waitForRequest blocks until the post arrives. A kept future day is sent as
 * CommonUtil.getDeadline of that day; when no day is kept, the deadline is CommonUtil.getBigDate.
 */
package com.renrotec.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.renrotec.bean.AccountInfo;
import com.renrotec.bean.Data;
import com.renrotec.bean.ObjectMailItem;
import com.renrotec.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * The task composers: homework, sign-in, vote (from the task centre in teacher mode, extras type
 * and type_task 1, as the teacher home opens it) and the fee preview (from the fee composer's
 * intent).
 */
public class TaskComposeTest extends ComposeBase {


    /**
     * The tests use type 0 for homework, 1 for a vote and 2 for a sign-in.
     */
    Activity taskComposer(int type) throws Exception {
        return composer(taskCentre(type));
    }

    @Test
    public void assignsHomeworkWithADeadlineAndEstimatedTime() throws Exception {
        Activity composer = taskComposer(0);
        // The title comes prefilled, so only its fixed ending is checked.
        assertTrue(text(composer, "et_title").endsWith(" 新作业"));
        type(composer, "et_content", "背诵古诗两首");
        // Three children are picked, but the sent param holds only two under the first group, so
        // the picks spread over more than that one node.
        pick(composer, "小明", "小红", "小刚");

        click(composer, "rel_date");
        // A day two days back is refused with a toast, and the date label keeps its plain "有效期"
        // text.
        pickDay(composer, -2);
        assertTrue(shown(composer, "失效时间不能小于当前时间"));
        assertEquals("有效期", text(composer, "tv_date"));
        // pickDay returns the text of the accepted day, which is reused for the expected label and
        // for the expected deadline.
        String day = pickDay(composer, 3);
        assertEquals("有效期至 " + day, text(composer, "tv_date"));
        assertTrue(view(composer, "img_deadline").isSelected());

        click(composer, "rel_time");
        // The expected time is chosen in a MaterialDialog with a seek bar: progress 2, then the
        // positive button, gives "预计30分钟完成" and an expecteduse of "30".
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(composer.getResources().getIdentifier("seekbar", "id", composer.getPackageName())))
                .setProgress(2);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("预计30分钟完成", text(composer, "tv_time"));

        click(composer, "tv_send");
        JSONObject param = jsonparam(waitForRequest("iteacher/task/send/homeWork"));
        assertEquals("背诵古诗两首", param.getString("content"));
        assertEquals("30", param.getString("expecteduse"));
        // The deadline travels as the string form of getDeadline for the picked day.
        assertEquals("" + CommonUtil.getDeadline(day), param.getString("deadline"));
        assertEquals("小明妈妈", param.getString("publisher"));
        // The recipients sit one level down, in the first group's own objectmaillist.
        assertEquals(2, param.getJSONArray("objectmaillist").getJSONObject(0).getJSONArray("objectmaillist").length());
        // On success the composer finishes and toasts "发送成功".
        waitFor(composer::isFinishing);
        assertTrue(shown(composer, "发送成功"));
    }

    @Test
    public void aRefusedHomeworkClosesTheProgressAndShowsTheServersWord() throws Exception {
        // A result of 0 makes the composer treat the send as refused and show desc as it is.
        answer("iteacher/task/send/homeWork", "{\"result\":0,\"desc\":\"班级已解散\"}");
        Activity composer = taskComposer(0);
        type(composer, "et_content", "练字");
        pick(composer, "小明");
        click(composer, "tv_send");
        waitForRequest("iteacher/task/send/homeWork");
        waitFor(() -> shown(composer, "班级已解散"));
        // progressDialog is read by reflection through field(). After a refusal it must be
        // dismissed, and the composer must stay open.
        assertFalse(((android.app.Dialog) field(composer, "progressDialog")).isShowing());
        assertFalse(composer.isFinishing());
        // No day was picked here, so the homework still carries the getBigDate deadline.
        assertEquals("" + CommonUtil.getBigDate(), jsonparam(backend.last("iteacher/task/send/homeWork")).getString("deadline"));
    }

    @Test
    public void startsASignInAtAPickedPlace() throws Exception {
        // The permission is granted before the composer opens, so the map screen can listen for
        // locations.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity composer = taskComposer(2);
        type(composer, "et_title", "植物园签到");
        type(composer, "et_content", "九点前到门口");
        // Sending with no place chosen is stopped by the "要到哪里签到呀？" prompt.
        click(composer, "tv_send");
        assertTrue(shown(composer, "要到哪里签到呀？"));

        click(composer, "img_location");
        // The intent is peeked before nextForResult consumes it, so deliver can route the map's
        // result back to the request that started it.
        Intent started = shadowOf(composer).peekNextStartedActivityForResult().intent;
        Activity map = nextForResult(composer);
        click(map, "btn_location_send");
        // Before any fix arrives, the map refuses to send.
        assertTrue(shown(map, "无法获取到您的位置信息！"));
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.13);
        here.setLongitude(113.32);
        here.setTime(System.currentTimeMillis());
        // The simulated GPS fix is shown to six decimals, so 23.13 becomes "23.130000".
        shadowOf(lm).simulateLocation(here);
        idle();
        assertEquals("23.130000, 113.320000", text(map, "tv_location"));
        click(map, "btn_location_send");
        deliver(composer, started, map);
        assertEquals("23.130000, 113.320000", text(composer, "tv_location"));

        pick(composer, "小刚");
        click(composer, "tv_time");
        // For a sign-in the day picker opens from tv_time. The past day is refused, which leaves
        // the getBigDate deadline checked below.
        pickDay(composer, -2);
        assertTrue(shown(composer, "失效时间不能小于当前时间"));
        click(composer, "tv_send");
        JSONObject param = jsonparam(waitForRequest("iteacher/task/send/sign"));
        assertEquals("植物园签到", param.getString("title"));
        assertEquals("23.130000, 113.320000", param.getString("address"));
        // The address keeps the six-decimal label, while latitude and longitude go out in the
        // short form of the double, "23.13".
        assertEquals("23.13", param.getString("latitude"));
        assertEquals("113.32", param.getString("longitude"));
        assertEquals("" + CommonUtil.getBigDate(), param.getString("deadline"));
        waitFor(composer::isFinishing);
    }

    @Test
    public void startsAVoteWithThreeOptionsThroughItsPreview() throws Exception {
        Activity composer = taskComposer(1);
        type(composer, "et_title", "春游去哪");
        type(composer, "et_content", "选一个地方");
        pick(composer, "小明", "小红");
        // lin_vote holds one row per option, each with a tv_vote field. It starts with two rows,
        // since one add makes three.
        ViewGroup options = (ViewGroup) view(composer, "lin_vote");
        int option = composer.getResources().getIdentifier("tv_vote", "id", composer.getPackageName());
        ((EditText) options.getChildAt(0).findViewById(option)).setText("植物园");
        // With only one option filled, the preview is refused.
        click(composer, "tv_preview");
        assertTrue(shown(composer, "请至少输入2个投票选项"));
        click(composer, "tv_add_vote");
        assertEquals(3, options.getChildCount());
        ((EditText) options.getChildAt(1).findViewById(option)).setText("动物园");
        ((EditText) options.getChildAt(2).findViewById(option)).setText("海洋馆");

        click(composer, "tv_preview");
        // This is the same peek-then-consume step as the map, so the preview's result can be
        // delivered later.
        Intent started = shadowOf(composer).peekNextStartedActivityForResult().intent;
        Activity preview = nextForResult(composer);
        assertTrue(shown(preview, "投票选项（单选）"));
        CheckBox third = (CheckBox) ((ViewGroup) view(preview, "lin_vote")).getChildAt(2).findViewById(
                composer.getResources().getIdentifier("check", "id", composer.getPackageName()));
        assertEquals("海洋馆", third.getText().toString());
        // The preview shows the options as disabled check boxes, so they are read-only.
        assertFalse(third.isEnabled());
        // On the vote preview, btn_login is what sends the vote.
        click(preview, "btn_login");
        JSONObject param = jsonparam(waitForRequest("iteacher/task/send/vote"));
        assertEquals("春游去哪", param.getString("title"));
        // votetype 1 goes with the "（单选）" heading shown on the preview.
        assertEquals(1, param.getInt("votetype"));
        JSONArray votes = param.getJSONArray("sendvotelist");
        assertEquals(3, votes.length());
        assertEquals("动物园", votes.getString(1));
        assertEquals("" + CommonUtil.getBigDate(), param.getString("deadline"));
        waitFor(preview::isFinishing);
        // Once the preview's result is delivered, the composer closes too.
        deliver(composer, started, preview);
        assertTrue(composer.isFinishing());
    }

    @Test
    public void aPastDayAfterAValidOneLeavesTheVoteWithoutADeadline() throws Exception {
        Activity composer = taskComposer(1);
        type(composer, "et_title", "春游去哪");
        type(composer, "et_content", "选一个地方");
        pick(composer, "小明");
        ViewGroup options = (ViewGroup) view(composer, "lin_vote");
        int option = composer.getResources().getIdentifier("tv_vote", "id", composer.getPackageName());
        ((EditText) options.getChildAt(0).findViewById(option)).setText("植物园");
        ((EditText) options.getChildAt(1).findViewById(option)).setText("动物园");
        click(composer, "rel_date");
        // The day three ahead is accepted first. The past day picked next is refused, and it also
        // clears that accepted day, so the deadline icon ends unselected.
        pickDay(composer, 3);
        pickDay(composer, -2);
        assertTrue(shown(composer, "失效时间不能小于当前时间"));
        assertFalse(view(composer, "img_deadline").isSelected());
        click(composer, "tv_preview");
        // The preview still opens without a deadline.
        assertTrue(shown(nextForResult(composer), "投票选项（单选）"));
    }

    @Test
    public void collectsAFeeWithAnAmountAndAPayeeAccountThroughItsPreview() throws Exception {
        loggedIn();
        // The grade tree comes from the recorded maillist response in the test resources, parsed
        // from its data object into Data.
        String tree = new String(Files.readAllBytes(Paths.get("src/test/resources/backend/iteacher/notification/maillist.json")), "UTF-8");
        ArrayList<ObjectMailItem> grades = new Gson().fromJson(new JSONObject(tree).getJSONObject("data").toString(), Data.class)
                .getObjectmaillist();
        // Flag 1 marks one child: the second entry under the first class of the first grade. Only
        // flagged children are sent, which is why the param later holds just "小红".
        grades.get(0).getChild().get(0).getChild().get(1).setFlag(1);
        AccountInfo account = new Gson().fromJson(
                "{\"id\":7,\"isschool\":0,\"name\":\"王老师\",\"number\":\"6222020000001234\",\"openbank\":\"工商银行\"}", AccountInfo.class);
        // The preview is started directly, with the extras the fee composer passes: amount, date,
        // recipient tree and payee account.
        Activity preview = start(new Intent().setClassName(app, "com.renrotec.ui.SendFeePreviewActivity_")
                .putExtra("title", "班费").putExtra("content", "本学期班费").putExtra("date", "2099-06-30")
                .putExtra("money", "50.00").putExtra("objects", grades).putExtra("pics", new ArrayList<String>())
                .putExtra("info", account).putExtra("feetype", "班费").putExtra("procefeebearer", "1"));
        assertEquals("50.00元", text(preview, "tv_fee"));
        assertEquals("王老师", text(preview, "tv_acount_name"));
        assertTrue(shown(preview, "一年级"));

        click(preview, "tv_send");
        JSONObject param = jsonparam(waitForRequest("iteacher/task/send/newfee"));
        assertEquals("50.00", param.getString("money"));
        // The fee type extra "班费" is sent as the code "1".
        assertEquals("1", param.getString("feetype"));
        // accountid is the id of the AccountInfo passed in, here 7.
        assertEquals("7", param.getString("accountid"));
        assertEquals("1", param.getString("procefeebearer"));
        assertEquals("" + CommonUtil.getDeadline("2099-06-30"), param.getString("deadline"));
        // The path is grade, then class, then person, each nested in its own objectmaillist.
        JSONArray people = param.getJSONArray("objectmaillist").getJSONObject(0).getJSONArray("objectmaillist")
                .getJSONObject(0).getJSONArray("objectmaillist");
        assertEquals(1, people.length());
        assertEquals("小红", people.getJSONObject(0).getString("objectname"));
        waitFor(preview::isFinishing);
        // The preview finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
    }
}
