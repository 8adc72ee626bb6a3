/*
 * Drives a parent's leave notes against the stubbed backend. notes logs in, opens the leave record
 * list and waits for its list request and a pending row. One test submits a form from that list,
 * checking each validation message before the add request goes out. The other opens a note and
 * cancels it. Screens started for a result are reached with nextForResult, and each request is
 * checked through the param object of its JSON body.
 */
package com.renrotec.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renrotec.ui.attendance.ParentApplyLeaveActivity;
import com.renrotec.ui.attendance.ParentLeaveDetailActivity;
import com.renrotec.ui.attendance.ParentLeaveRecordActivity;

import org.json.JSONObject;
import org.junit.Test;

/**
 * A parent's leave notes, started as the parent home starts them: submit one, list them, open one and
 * cancel a pending one.
 */
public class LeaveTest extends ChildrenTestBase {

    /**
     * Waits for both the list request and the rendered row, so callers can tap rows straight away.
     */
    private Activity notes() throws Exception {
        loggedIn();
        Activity list = start(new Intent(app, ParentLeaveRecordActivity.class));
        waitForRequest("iparent/leave/list");
        waitFor(() -> shown(list, "待处理"));
        return list;
    }

    @Test
    public void aParentSubmitsALeaveRequest() throws Exception {
        Activity list = notes();
        click(list, "bt_leave");
        Activity form = nextForResult(list);
        assertTrue(form instanceof ParentApplyLeaveActivity);
        waitFor(() -> shown(form, "王老师"));
        assertTrue(shown(form, "小明"));

        click(form, "bt_leave_submit");
        assertTrue(shown(form, "请选择请假开始时间"));
        // The start is set to two days ahead, then to today. The today pick is refused with a
        // message, so the start stays two days ahead.
        click(form, "lin_start");
        pickDay(form, 2);
        click(form, "lin_start");
        pickDay(form, 0);
        assertTrue(shown(form, "开始时间不能小于当前时间"));
        click(form, "lin_end");
        pickDay(form, 1);
        assertTrue(shown(form, "结束时间不能小于开始时间"));
        click(form, "lin_end");
        pickDay(form, 3);
        click(form, "bt_leave_submit");
        assertTrue(shown(form, "请输入请假事由"));
        // A form that fails validation must not reach the backend, so no add request is recorded
        // yet.
        assertNull(backend.last("iparent/leave/add"));

        type(form, "et_leave_info", "发烧去医院");
        click(form, "bt_leave_submit");
        // The start was kept at day 2 after the refused pick and the end was set to day 3, both at
        // the same time of day, so the gap is exactly 86,400,000 ms.
        JSONObject leave = new JSONObject(waitForRequest("iparent/leave/add").body).getJSONObject("param");
        // s1 and 100 are the child and the teacher the stubbed backend supplied for the form.
        assertEquals("s1", leave.getString("leaveuserid"));
        assertEquals("100", leave.getString("teacherid"));
        assertEquals("0", leave.getString("leavetype"));
        assertEquals("发烧去医院", leave.getString("leavereason"));
        assertEquals(86400000L, Long.parseLong(leave.getString("leavetimeend")) - Long.parseLong(leave.getString("leavetimestart")));
        waitFor(() -> shown(form, "请假提交成功"));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    @Test
    public void aParentOpensANoteAndCancelsIt() throws Exception {
        Activity list = notes();
        // Tapping the row with the child's name opens the detail for the stubbed note L1, and the
        // info request carries that id.
        row(list, "小明").performClick();
        Activity note = nextForResult(list);
        assertTrue(note instanceof ParentLeaveDetailActivity);
        assertEquals("L1", new JSONObject(waitForRequest("iparent/leave/info").body).getJSONObject("param").getString("id"));
        waitFor(() -> shown(note, "发烧去医院"));
        assertTrue(shown(note, "班主任处理中"));
        assertTrue(shown(note, "病假"));
        assertTrue(shown(note, "发布人：小明妈妈"));

        click(note, "bt_cancel");
        JSONObject cancel = new JSONObject(waitForRequest("iparent/leave/cancel").body).getJSONObject("param");
        assertEquals("L1", cancel.getString("id"));
        // Cancelling sends the note id with status 0; the detail then finishes with RESULT_OK.
        assertEquals(0, cancel.getInt("status"));
        waitFor(note::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(note).getResultCode());
    }
}
