/*
 * Tests the detail screens of a parent's own demands, started with the extras the demand manager
 * passes. The open-demand screen requests its applicants by the demand id and lists them under a
 * header. A tapped applicant opens a dialog whose OK places an order. On success the screen
 * finishes with RESULT_OK and starts the order centre; on failure both screen and dialog stay. The
 * matched-demand screen shows its teacher and the order from its extras and opens a chat.
 */
package com.renrotec.parenttutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.Gson;
import com.renrotec.bean.DemandOrder;
import com.renrotec.bean.Friend;
import com.renrotec.bean.ReleaseCoaching;
import com.renrotec.ui.DemandCompletedDetailActivity;
import com.renrotec.ui.DemandDetailActivity;
import com.renrotec.ui.ParentOrderCenterActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * My demands, each detail started as the demand manager starts it: the applicants of an open demand
 * and accepting one, and a matched demand with its teacher and order.
 */
@Config(qualifiers = "w360dp-h800dp")
public class DemandsTest extends ParentTutorTestBase {

    private Activity openDemand() throws Exception {
        // Applicant 201 keeps the teacher JSON as it stands, labels included.
        return openDemand(teacher("201", "李老师"));
    }

    /** Opens demand d1 with the given first applicant and 赵老师. */
    private Activity openDemand(String first) throws Exception {
        loggedIn();
        answer("iteacher/extraCurricularClasses/applyCourseList", "{\"result\":1,\"data\":{\"applylist\":["
                + first + "," + teacher("202", "赵老师") + "]}}");
        // The demand is parsed from the list's JSON shape and passed as the parcelable "detail"
        // extra.
        ReleaseCoaching rc = new Gson().fromJson(post("d1", "找三年级数学家教", ""), ReleaseCoaching.class);
        Activity detail = start(new Intent(app, DemandDetailActivity.class).putExtra("detail", rc));
        assertEquals("d1", param(waitForRequest("iteacher/extraCurricularClasses/applyCourseList").body).getString("courseid"));
        // The header count follows the applicant list, two here.
        waitFor(() -> shown(detail, "2名申请者"));
        return detail;
    }

    @Test
    public void applicantsOfAnOpenDemandAndAcceptingOne() throws Exception {
        Activity detail = openDemand();
        assertTrue(shown(detail, "找三年级数学家教"));
        assertTrue(shown(detail, "300元/周期"));
        assertTrue(shown(detail, "授课地点：学生上门"));
        assertTrue(shown(detail, "李老师"));
        assertTrue(shown(detail, "赵老师"));

        tapRow(detail, "赵老师");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shown(detail, "毕业院校：师范大学"));
        // The dialog holds the tapped applicant's details, read straight from its tv_teacher_jl
        // view.
        assertEquals("教龄：5", ((android.widget.TextView) dialog.findViewById(com.renrotec.R.id.tv_teacher_jl)).getText().toString());

        answer("order/generateOrder", "{\"result\":1}");
        dialog.findViewById(com.renrotec.R.id.tv_alert_ok).performClick();
        JSONObject order = param(waitForRequest("order/generateOrder").body);
        assertEquals("d1", order.getString("sourceid"));
        // sourceid is the demand and receiverid the accepted applicant 202; payeeid "100" is sent
        // as well.
        assertEquals("202", order.getString("receiverid"));
        assertEquals("100", order.getString("payeeid"));
        waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(ParentOrderCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRowReusedForAnApplicantWithLabelsShowsThem() throws Exception {
        // Drops the labels from the first applicant only, so its row hides them while the second
        // applicant has them.
        Activity detail = openDemand(teacher("201", "李老师").replace(",\"labelcodes\":[\"数学\",\"三年级\"]", ""));
        ListView list = (ListView) view(detail, "lv_demand_detail");
        // The list has a header, so the wrapped adapter is used to address the applicant rows by
        // positions 0 and 1.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // the list hands 李老师's row back for 赵老师 as it scrolls
        View row = rows.getView(1, rows.getView(0, null, list), list);
        assertEquals(View.VISIBLE, row.findViewById(com.renrotec.R.id.tv_teacher_teach_curriculum).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(com.renrotec.R.id.tv_teacher_teach_grade).getVisibility());
    }

    @Test
    public void refusedAcceptKeepsTheApplicantOpen() throws Exception {
        Activity detail = openDemand();
        tapRow(detail, "李老师");
        Dialog dialog = ShadowDialog.getLatestDialog();
        answer("order/generateOrder", "{\"result\":0,\"desc\":\"已有订单\"}");
        dialog.findViewById(com.renrotec.R.id.tv_alert_ok).performClick();
        waitForRequest("order/generateOrder");
        // The screen shows its own retry message, not the reply's desc.
        waitFor(() -> shown(detail, "申请失败,请重试"));
        assertFalse(detail.isFinishing());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void matchedDemandShowsItsTeacherAndOrder() throws Exception {
        loggedIn();
        answer("iteacher/extraCurricularClasses/applyCourseList", "{\"result\":1,\"data\":{\"applylist\":[" + teacher("201", "李老师") + "]}}");
        ReleaseCoaching rc = new Gson().fromJson(post("d2", "找三年级数学家教", ""), ReleaseCoaching.class);
        DemandOrder order = new Gson().fromJson("{\"orderno\":\"O20261217\",\"ordercreattime\":\"1765000000000\",\"orderstatusname\":\"进行中\"}", DemandOrder.class);
        // The matched screen gets the demand and its order as two extras, yet still requests
        // applicants for d2.
        Activity done = start(new Intent(app, DemandCompletedDetailActivity.class).putExtra("detail", rc).putExtra("order", order));
        assertEquals("d2", param(waitForRequest("iteacher/extraCurricularClasses/applyCourseList").body).getString("courseid"));
        waitFor(() -> shown(done, "李老师"));
        assertTrue(shown(done, "详情"));
        assertTrue(shown(done, "家教老师"));
        assertTrue(shown(done, "授课年级: 三年级"));
        assertTrue(shown(done, "订单编号: O20261217"));
        assertTrue(shown(done, "订单状态: 进行中"));
        // The tv_teacher_sf view is shown and the tv_teacher_js view is hidden.
        assertTrue(view(done, "tv_teacher_sf").isShown());
        assertFalse(view(done, "tv_teacher_js").isShown());

        click(done, "iv_demand_msg");
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The message icon starts the chat with a Friend under userId whose loginsign must match
        // this applicant.
        assertEquals("1390000201", ((Friend) chat.getSerializableExtra("userId")).getLoginsign());
    }
}
