/*
 * Tests the attendance screens. A parent's child records come from iparent/attendance/recordNew
 * for today and for a picked past day; a future day is refused without any request. A teacher's
 * records come from iteacher/attendance/recordNew, filtered first by class from a popup list and
 * then by day, keeping the class. The push switch reads accendance/getPushStatus and sends
 * setPushStatus with 0 or 1; when the answer reports failure it stays as it was. Day text and
 * timecards are computed with the same CommonUtil helpers, so the checks hold whatever format
 * those helpers give.
 */
package com.renrotec.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renrotec.R;
import com.renrotec.bean.TeacherClassInfo;
import com.renrotec.ui.AttendenceSettingActivity;
import com.renrotec.ui.attendance.ChildAttendanceActivity;
import com.renrotec.ui.teacherclass.TeacherAttendanceActivity;
import com.renrotec.util.CommonUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Attendance, started as the parent home and the teacher home start it (those hubs are not in the
 * build yet): a child's records by day, a teacher's by day and class, and the push reminder switch.
 */
public class AttendanceTest extends ChildrenTestBase {

    /**
     * Calendar.add rolls month and year, so day(-1) on the first of March gives the last day of
     * February. The zero-based MONTH is passed to getDate unchanged.
     */
    static String day(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return CommonUtil.getDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Reads timecard from the param of the last request recorded for path. If none was recorded,
     * last gives null and reading body throws.
     */
    static String timecard(String path, AttendanceTest t) throws Exception {
        return new JSONObject(t.backend.last(path).body).getJSONObject("param").getString("timecard");
    }

    @Test
    public void aChildsAttendanceForAChosenDayAndNoFutureDay() throws Exception {
        loggedIn();
        Activity a = start(new Intent(app, ChildAttendanceActivity.class));
        waitForRequest("iparent/attendance/recordNew");
        waitFor(() -> shown(a, "您的宝贝已安全进校"));
        assertTrue(shown(a, "小明"));
        assertEquals(day(0), text(a, "tv_select_date"));

        // Clearing the recorded requests makes the later waits and the isEmpty check see only this
        // step's requests.
        backend.requests().clear();
        // The next fetch is answered with an empty record list, after which the parent guide text
        // must show.
        answer("iparent/attendance/recordNew", "{\"result\":1,\"data\":{\"attendancerecordlist\":[]}}");
        click(a, "tv_select_date");
        pickDay(a, -1);
        waitForRequest("iparent/attendance/recordNew");
        // The timecard sent is the birth timestamp of yesterday's date text, as a string.
        assertEquals(String.valueOf(CommonUtil.getBirthTimestamp(day(-1))), timecard("iparent/attendance/recordNew", this));
        waitFor(() -> shown(a, a.getString(R.string.guide_daily_parent)));
        assertEquals(day(-1), text(a, "tv_select_date"));

        backend.requests().clear();
        click(a, "tv_select_date");
        // Two days ahead must be refused: the date text stays on yesterday and no request is
        // recorded.
        pickDay(a, 2);
        assertTrue(shown(a, "只能查看当天及当天以前的考勤记录"));
        assertEquals(day(-1), text(a, "tv_select_date"));
        assertTrue(backend.requests().isEmpty());
    }

    @Test
    public void aTeachersAttendanceByDayAndClass() throws Exception {
        loggedIn();
        // The class list extra is built by Gson, and the TypeToken keeps the ArrayList element
        // type as TeacherClassInfo.
        ArrayList<TeacherClassInfo> classes = new com.google.gson.Gson().fromJson(
                "[{\"classid\":\"c1\",\"name\":\"三年级二班\",\"checkstatus\":\"1\"},{\"classid\":\"c2\",\"name\":\"四年级一班\",\"checkstatus\":\"2\"}]",
                new com.google.gson.reflect.TypeToken<ArrayList<TeacherClassInfo>>() { }.getType());
        Activity a = start(new Intent(app, TeacherAttendanceActivity.class).putExtra("classList", classes));
        waitForRequest("iteacher/attendance/recordNew");
        waitFor(() -> shown(a, "小红异常出校"));
        assertEquals("全部班级", text(a, "tv_class"));

        backend.requests().clear();
        click(a, "rl_spinner");
        // The class chooser is a popup window, taken as the latest one Robolectric recorded.
        PopupWindow pop = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow();
        ListView classList = (ListView) pop.getContentView().findViewById(R.id.lv_select_class);
        assertEquals(2, classList.getCount());
        // Clicking position 1 must fetch with classid c1 and today's timecard and put that class's
        // name in tv_class.
        classList.performItemClick(null, 1, 1);
        idle();
        JSONObject byClass = new JSONObject(waitForRequest("iteacher/attendance/recordNew").body).getJSONObject("param");
        assertEquals("c1", byClass.getString("classid"));
        assertEquals(String.valueOf(CommonUtil.getBirthTimestamp(day(0))), byClass.getString("timecard"));
        assertEquals("三年级二班", text(a, "tv_class"));

        backend.requests().clear();
        click(a, "tv_select_date");
        pickDay(a, -3);
        JSONObject byDay = new JSONObject(waitForRequest("iteacher/attendance/recordNew").body).getJSONObject("param");
        // The day picked next keeps class c1, so the class and day filters combine in one request.
        assertEquals("c1", byDay.getString("classid"));
        assertEquals(String.valueOf(CommonUtil.getBirthTimestamp(day(-3))), byDay.getString("timecard"));
    }

    @Test
    public void pushRemindersSwitchOffAndOn() throws Exception {
        loggedIn();
        Activity records = start(new Intent(app, ChildAttendanceActivity.class));
        click(records, "img_plus");
        Activity settings = next();
        assertTrue(settings instanceof AttendenceSettingActivity);
        // Opened from the parent records, the settings ask with roletype 2; the refusal case
        // starts them with roletype 1 as an extra.
        assertEquals("2", new JSONObject(waitForRequest("accendance/getPushStatus").body).getJSONObject("param").getString("roletype"));
        waitFor(() -> shown(settings, settings.getString(R.string.hint_attendance_parent)));
        // A selected img_open means reminders are on; each tap sends the opposite value.
        assertTrue(view(settings, "img_open").isSelected());

        click(settings, "img_open");
        JSONObject off = new JSONObject(waitForRequest("accendance/setPushStatus").body).getJSONObject("param");
        assertEquals("0", off.getString("pushstatus"));
        assertEquals("2", off.getString("roletype"));
        waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()); // the answer is in
        assertFalse(view(settings, "img_open").isSelected());

        backend.requests().clear();
        click(settings, "img_open");
        assertEquals("1", new JSONObject(waitForRequest("accendance/setPushStatus").body).getJSONObject("param").getString("pushstatus"));
        waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertTrue(view(settings, "img_open").isSelected());
    }

    @Test
    public void aRefusedSwitchGoesBack() throws Exception {
        loggedIn();
        // The failing answer is set before the screen starts. The switch's request then gets
        // result 0, and its desc must show.
        answer("accendance/setPushStatus", "{\"result\":0,\"desc\":\"设置失败\"}");
        Activity settings = start(new Intent(app, AttendenceSettingActivity.class).putExtra("roletype", "1"));
        waitFor(() -> shown(settings, settings.getString(R.string.hint_attendance_teacher)));
        click(settings, "img_open");
        waitForRequest("accendance/setPushStatus");
        waitFor(() -> shown(settings, "设置失败"));
        // After the refusal the switch is still selected, as it was before the tap.
        assertTrue(view(settings, "img_open").isSelected());
    }
}
