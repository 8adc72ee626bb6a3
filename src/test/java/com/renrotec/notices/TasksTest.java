/*
 * Tests the task centre and the task screens for homework, votes, sign-in and fees. openTask
 * arranges a one-task list reply on the teacher or parent path and starts TaskCenterActivity_ by
 * class name with the kind and role extras. It checks that the kind is sent as type, then taps the
 * first row to reach the detail screen. Task JSON is a shared header plus fields for each kind.
 * The same JSON is also turned into a TaskItem with Gson to start the teacher's fee detail
 * directly. Dialogs the screens raise are read back through ShadowDialog.
 */
package com.renrotec.notices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.renrotec.R;
import com.renrotec.bean.TaskItem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The task centre by kind, started as the homes start it (extras type 0 homework, 1 vote, 2
 * sign-in, 3 fee; type_task 1 teacher, 2 parent), and the task screens its rows open.
 */
public class TasksTest extends com.renrotec.AppTestBase {

    /**
     * Filled with limitid as %d and title as %s; every other field is fixed. isdone, isdead and
     * isread are all 0, so each task appears open and unread unless more overrides them.
     */
    static final String HEAD = "\"limitid\":%d,\"title\":\"%s\",\"content\":\"内容\",\"publishdate\":1760000000000,"
            + "\"deadline\":4102329600000,\"publisher\":\"王老师\",\"publisherid\":\"200\",\"headurl\":\"file:///h.png\","
            + "\"isdone\":0,\"isdead\":0,\"isread\":0,\"acceptname\":\"小明\"";

    /**
     * more goes after the header inside the braces, so a non-empty value must start with a comma.
     * task(11, "背古诗", "") gives {"limitid":11,"title":"背古诗",...} with only the header fields.
     */
    static String task(int id, String title, String more) {
        return "{" + String.format(HEAD, id, title) + more + "}";
    }


    /** Opens the task centre with one task from the backend and taps it. */
    Activity openTask(int type, int person, String task) throws Exception {
        loggedIn();
        // person 1 is the teacher and uses the iteacher path; any other value uses the iparent
        // path. The reply is arranged on whichever path the screen will call.
        String path = person == 1 ? "iteacher/task/getList" : "iparent/task/getList";
        answer(path, "{\"result\":1,\"data\":{\"tasklist\":[" + task + "]}}");
        Activity centre = start(new Intent().setClassName(app, "com.renrotec.ui.TaskCenterActivity_").putExtra("type", type).putExtra("type_task", person));
        // The request's type is the kind extra as a string, so openTask(0, ...) expects "0".
        assertEquals("" + type, new JSONObject(waitForRequest(path).body).getJSONObject("param").getString("type"));
        waitFor(() -> shown(centre, "内容"));
        // Reuses the notice test's layout-and-tap helper; next then returns the screen the row
        // opened.
        NoticesTest.tapRow(centre, 0);
        return next();
    }

    /**
     * Moves the seek bar in the latest dialog, found by its id name through resources, and returns
     * the dialog so the caller can press its button.
     */
    static MaterialDialog seek(Activity a, int progress) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(a.getResources().getIdentifier("seekbar", "id", a.getPackageName()))).setProgress(progress);
        return dialog;
    }

    @Test
    public void aParentMarksHomeworkDoneWithTheTimeSpent() throws Exception {
        Activity detail = openTask(0, 2, task(11, "背古诗", ""));
        // Opening an unread task reports it as read, with its limitid as sourceid.
        assertEquals("11", new JSONObject(waitForRequest("common/do/read").body).getJSONObject("param").getString("sourceid"));
        click(detail, "tv_send");
        seek(detail, 1).getActionButton(DialogAction.POSITIVE).performClick();
        JSONObject param = new JSONObject(waitForRequest("iparent/task/do/homework").body).getJSONObject("param");
        assertEquals(11, param.getLong("limitid"));
        // Progress 1 on the time seek bar is sent as actualuse "20".
        assertEquals("20", param.getString("actualuse"));
        waitFor(detail::isFinishing);
    }

    @Test
    public void aParentVotes() throws Exception {
        Activity detail = openTask(1, 2, task(12, "春游去哪", ",\"votetype\":1,\"iparentinfovotelist\":["
                + "{\"name\":\"植物园\",\"votes\":0,\"percent\":\"0%\",\"optionid\":1},"
                + "{\"name\":\"动物园\",\"votes\":0,\"percent\":\"0%\",\"optionid\":2}]"));
        assertTrue(shown(detail, "投票选项（单选）"));
        click(detail, "tv_send");
        assertTrue(shown(detail, "请选择投票选项"));
        ViewGroup options = (ViewGroup) view(detail, "lin_vote");
        int check = detail.getResources().getIdentifier("check", "id", detail.getPackageName());
        ((CheckBox) options.getChildAt(0).findViewById(check)).setChecked(true);
        ((CheckBox) options.getChildAt(1).findViewById(check)).setChecked(true);
        // votetype 1 is single choice, so checking the second option unchecks the first. The vote
        // sent therefore holds only optionid 2, as a string.
        assertFalse(((CheckBox) options.getChildAt(0).findViewById(check)).isChecked());
        click(detail, "tv_send");
        JSONObject param = new JSONObject(waitForRequest("iparent/task/do/vote").body).getJSONObject("param");
        assertEquals(12, param.getLong("limitid"));
        assertEquals("[\"2\"]", param.getJSONArray("votelist").toString());
        waitFor(detail::isFinishing);
    }

    @Test
    public void aParentSignsInOnlyNearThePlace() throws Exception {
        // Granted first so the map screen can take simulated fixes from the shadow
        // LocationManager.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity detail = openTask(2, 2, task(13, "植物园签到",
                ",\"address\":\"植物园门口\",\"latitude\":\"23.13\",\"longitude\":\"113.32\""));
        assertEquals("签到详情", text(detail, "tv_register"));
        assertEquals("签到地址：植物园门口", text(detail, "tv_address"));
        click(detail, "btn_ok");
        // Only peeked, so the same intent can be handed back with the map's result once the
        // sign-in succeeds.
        Intent started = shadowOf(detail).peekNextStartedActivityForResult().intent;
        Activity map = nextForResult(detail);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location far = new Location(LocationManager.GPS_PROVIDER);
        far.setLatitude(23.20);
        far.setLongitude(113.32);
        far.setTime(System.currentTimeMillis());
        far.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(far);
        idle();
        click(map, "btn_location_send");
        float[] metres = new float[1];
        // A 0.07 degree latitude gap is roughly 7.8 km. The expected text uses the same distance
        // call, rounded to whole metres.
        Location.distanceBetween(23.20, 113.32, 23.13, 113.32, metres);
        assertEquals("距签到地点" + Math.round(metres[0]) + "米", text(map, "tv_target"));
        assertTrue(shown(map, "离签到地点还有" + Math.round(metres[0]) + "米，请到附近再签到"));

        Location near = new Location(LocationManager.GPS_PROVIDER);
        near.setLatitude(23.1302);
        // About 24 metres off (0.0002 degrees north, 0.0001 east), close enough for the sign
        // request to go out. Its times are 3 s later than the far fix on both clocks.
        near.setLongitude(113.3201);
        near.setTime(far.getTime() + 3000);
        near.setElapsedRealtimeNanos(far.getElapsedRealtimeNanos() + 3_000_000_000L);
        shadowOf(lm).simulateLocation(near);
        idle();
        click(map, "btn_location_send");
        JSONObject param = new JSONObject(waitForRequest("iparent/task/do/sign").body).getJSONObject("param");
        assertEquals(13, param.getLong("limitid"));
        waitFor(map::isFinishing);
        // The map's result code and data are relayed to the detail screen, which then finishes.
        shadowOf(detail).receiveResult(started, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        idle();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aParentOpensAFeeToPayIt() throws Exception {
        Activity detail = openTask(3, 2, task(14, "班费", ",\"feetype\":\"1\",\"money\":\"50\",\"accountname\":\"王老师\","
                + "\"accountnum\":\"6222020000001234\",\"openbank\":\"工商银行\""));
        click(detail, "tv_send");
        Intent pay = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals("com.renrotec.ui.FeePayPreviewActivity_", pay.getComponent().getClassName());
        // The pay screen gets the whole TaskItem as the data extra.
        assertEquals(14, ((TaskItem) pay.getSerializableExtra("data")).getLimitid());
    }

    @Test
    public void aTeacherSeesWhoDidTheHomeworkAndWhoDidNot() throws Exception {
        Activity detail = openTask(0, 1, task(15, "背古诗", ",\"sendobjectlist\":[\"一年级1班\"],"
                + "\"infohomeworklist\":[{\"name\":\"小明\",\"actualuse\":\"30\",\"createtime\":1760000200000}],"
                + "\"unfinishhomeworklist\":[{\"name\":\"小红\"}]"));
        assertEquals("完成（1）", text(detail, "tv_done_count"));
        assertEquals("待完成（1）", text(detail, "tv_undone_count"));
        assertTrue(shown(detail, "小明"));
        assertTrue(shown(detail, "30分钟"));
        assertFalse(shown(detail, "小红"));
        // Tapping the undone tab swaps the list: the finished name is hidden and the unfinished
        // one is shown.
        click(detail, "lin_undone");
        assertTrue(shown(detail, "小红"));
        assertFalse(shown(detail, "小明"));
    }

    @Test
    public void aTeachersSignInOpensItsDetailAndCollectedFeesShowTheWithdrawal() throws Exception {
        Activity detail = openTask(2, 1, task(16, "植物园签到", ",\"address\":\"植物园门口\""));
        assertTrue(detail.getClass().getName().endsWith("TaskDetailActivity_"));
        assertTrue(shown(detail, "植物园签到"));
        assertTrue(shown(detail, "发布人：王老师"));

        // Built directly rather than through openTask, so the detail screen gets this TaskItem as
        // its data extra. With operatestatus "0", the button reads as withdrawal progress.
        TaskItem fee = new Gson().fromJson(task(17, "班费", ",\"money\":\"100\",\"feetype\":\"班费\",\"isdead\":1,\"operatestatus\":\"0\",\"paidfee\":\"100\","
                + "\"infofeelist\":[{\"name\":\"小明\",\"money\":\"100\",\"time\":1760000300000}],\"uninfofeelist\":[{\"name\":\"小红\"}]"), TaskItem.class);
        Activity results = start(new Intent().setClassName(app, "com.renrotec.ui.TaskDetailActivity_").putExtra("data", fee));
        assertEquals("1人已完成", text(results, "tv_fee_count"));
        assertEquals("1人未完成", text(results, "tv_unfee_count"));
        assertEquals("提现进度", text(results, "btn_get_cash"));
        click(results, "btn_get_cash");
        Intent progress = shadowOf(app).getNextStartedActivity();
        // taskid is the limitid as a string, sent along with the whole task.
        assertEquals("17", progress.getStringExtra("taskid"));
        assertEquals(17, ((TaskItem) progress.getSerializableExtra("task")).getLimitid());
    }

    @Test
    public void aWithdrawalWithoutANetworkClosesItsProgressAndSaysSo() throws Exception {
        loggedIn();
        TaskItem fee = new Gson().fromJson(task(18, "班费", ",\"money\":\"100\",\"isdead\":1,\"operatestatus\":\"-1\",\"paidfee\":\"100\","
                + "\"infofeelist\":[{\"name\":\"小明\",\"money\":\"100\",\"time\":1760000300000}],\"uninfofeelist\":[]"), TaskItem.class);
        Activity results = start(new Intent().setClassName(app, "com.renrotec.ui.TaskDetailActivity_").putExtra("data", fee));
        // With no active network, confirming the password closes the progress dialog and the
        // screen shows the no-network message.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(results, "btn_get_cash");
        Dialog password = ShadowDialog.getLatestDialog();
        ((TextView) password.findViewById(R.id.et_pay_password)).setText("123456");
        password.findViewById(R.id.tv_alert_ok).performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(results, "网络不可用"));
    }
}
