/*
 * Drives the teacher's and parent's order centres against the stubbed backend. Each test queues
 * canned replies by path, starts a centre and taps on-screen text or dialog buttons. It then reads
 * the "param" object of the request the tap caused and waits for the message that follows. order
 * and list build order-list replies whose order number ends in a given digit, so each row's number
 * is known to the asserts. The dialog helpers always act on the most recently shown dialog.
 */
package com.renrotec.orders;

import static com.renrotec.wallet.Taps.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renrotec.AppTestBase;
import com.renrotec.DeviceSpinner;
import com.renrotec.ui.OrderCenterActivity_;
import com.renrotec.ui.OrderDetailActivity;
import com.renrotec.ui.ParentOrderCenterActivity;
import com.renrotec.ui.ParentOrderDrawbackActivity;
import com.renrotec.ui.ParentOrderRefundActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Acting on orders from the order centres: the teacher settles a refund, appraises a buyer and
 * appeals; the parent cancels, confirms a course finished, appraises the teacher and asks for a refund.
 */
@Config(qualifiers = "w360dp-h1200dp", shadows = DeviceSpinner.class)
public class OrderActionsTest extends AppTestBase {

    /** An order row of the order list with the given number's last digit, status and refund part. */
    static String order(int no, String status, String refund) {
        // The digit is appended to a fixed prefix, so order(3, ...) gives orderno 20261201003.
        // Every row has money 300; only status and the optional refund part vary. refund is
        // spliced in after the course object, so it must be empty or start with a comma.
        return "{\"vforder\":{\"orderno\":2026120100" + no + ",\"ordertime\":1765000000000,\"money\":300,\"ordertype\":\"1\",\"orderstatus\":\"" + status
                + "\",\"orderstatusname\":\"退款处理中\",\"ordername\":\"三年级数学提高班\",\"payeename\":\"小明妈妈\",\"payeephone\":\"13800000000\","
                + "\"receivername\":\"王老师\",\"receiverphone\":\"13900000000\",\"iscomment\":\"0\"},"
                + "\"vfiteextracurriculartutorial\":{\"publishtype\":\"1\",\"theme\":\"三年级数学提高班\",\"period\":1}" + refund + "}";
    }

    static String list(String... orders) {
        // Wraps the rows in a successful reply with hasnext 0, marking it as the last page.
        return "{\"result\":1,\"hasnext\":0,\"data\":{\"orderlist\":[" + String.join(",", orders) + "]}}";
    }

    /**
     * Begins with a comma so it can be spliced into order(). Its refundmoney and refundtype are
     * what the detail page later shows as 100.00元 and 部分退款.
     */
    static final String REFUND = ",\"vforderrefund\":{\"refundmoney\":\"100.00\",\"refundtype\":\"1\",\"refundreasontype\":\"1\"}";

    /**
     * Blocks until a request on path is recorded, then returns only the nested "param" object that
     * holds the fields the asserts check.
     */
    JSONObject sent(String path) throws Exception {
        return new JSONObject(waitForRequest(path).body).getJSONObject("param");
    }

    /**
     * Looks up the id name in the dialog's package at runtime and clicks that view. It then idles
     * so the posted work and any request run before the caller continues.
     */
    static void tapInDialog(String id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(d.getContext().getResources().getIdentifier(id, "id", d.getContext().getPackageName())).performClick();
        idle();
    }

    /**
     * Sets the text without idling, so a tap must follow before anything is sent.
     */
    static void typeInDialog(String id, String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(d.getContext().getResources().getIdentifier(id, "id", d.getContext().getPackageName()))).setText(text);
    }

    /** A finger's tap on the middle of v: down and up go to its window, whose views decide who takes it. */
    static void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // getLocationInWindow gives the view's top-left corner; adding half the width and height
        // gives its centre in the window coordinates the root view dispatches with.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, well short of a long press, so the
        // pair reads as one tap.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A second of main-looper time lets any handlers the views posted run before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theTeacherAppraisesABuyerAppealsAndAgreesToARefund() throws Exception {
        loggedIn();
        // Statuses 3, 2 and 6; each action below targets one row, identified by its distinct
        // number.
        answer("order/getOrderList", list(order(3, "3", REFUND), order(2, "2", ""), order(6, "6", REFUND)));
        answer("order/appraise", "{\"result\":1}");
        answer("order/refundProcess", "{\"result\":1}");
        Activity c = start(new Intent(app, OrderCenterActivity_.class));
        // 处理退款 appears only after the list reply is bound, so nothing is tapped before the rows
        // exist.
        waitFor(() -> shown(c, "处理退款"));

        tapText(c, "评价买家");
        typeInDialog("et_comment_seller", "按时付款");
        tapInDialog("tv_alert_ok");
        JSONObject p = sent("order/appraise");
        assertEquals(20261201002L, p.getLong("orderno"));
        assertEquals("按时付款", p.getString("appraisestring"));
        waitFor(() -> shown(c, "评价成功"));

        tapText(c, "申诉处理");
        Activity appeal = next();
        assertTrue(appeal instanceof ParentOrderRefundActivity);
        // The same appeal screen the parent's complaint uses, opened here with type "2".
        assertEquals("2", appeal.getIntent().getStringExtra("type"));

        tapText(c, "处理退款");
        Activity d = next();
        assertTrue(d instanceof OrderDetailActivity);
        // The detail shows the tapped row's refund part.
        assertTrue(shown(d, "100.00元"));
        assertTrue(shown(d, "部分退款"));
        tapText(d, "同意退款");
        p = sent("order/refundProcess");
        assertEquals(20261201003L, p.getLong("orderno"));
        // 同意退款 sends isagree "1".
        assertEquals("1", p.getString("isagree"));
        waitFor(() -> shown(d, "已同意退款"));
    }

    @Test
    public void theParentCancelsConfirmsACourseFinishedAndAppraisesTheTeacher() throws Exception {
        loggedIn();
        // One row each for cancelling, finishing a course and appraising the teacher.
        answer("order/getOrderList", list(order(0, "0", ""), order(1, "1", ""), order(2, "2", "")));
        answer("order/changeOrderStatus", "{\"result\":1}");
        answer("order/finishCourse", "{\"result\":1}");
        answer("order/appraise", "{\"result\":1}");
        Activity c = start(new Intent(app, ParentOrderCenterActivity.class));
        waitFor(() -> shown(c, "评价老师"));

        tapText(c, "取消订单");
        JSONObject p = sent("order/changeOrderStatus");
        assertEquals(20261201000L, p.getLong("orderno"));
        // Cancelling sends status -1 for the status-0 row.
        assertEquals(-1, p.getInt("status"));
        waitFor(() -> shown(c, "订单修改成功"));

        waitFor(() -> shown(c, "完成课程"));
        tapText(c, "完成课程");
        // The prompt carries the order's money 300 and the receiver from the row.
        assertTrue(shown(c, "系统将把本周起课程费用300元打给课程教师:王老师,是否继续?"));
        tapInDialog("tv_alert_ok");
        assertEquals(20261201001L, sent("order/finishCourse").getLong("orderno"));
        // The confirm dialog must close before the appraisal dialog opens, since the later steps
        // read the latest dialog.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        waitFor(() -> shown(c, "评价老师"));
        tapText(c, "评价老师");
        Dialog d = ShadowDialog.getLatestDialog();
        ListView options = (ListView) d.findViewById(d.getContext().getResources().getIdentifier("ll_comment", "id", d.getContext().getPackageName()));
        CheckBox tag = (CheckBox) options.getChildAt(0).findViewById(d.getContext().getResources().getIdentifier("rb_comment", "id", d.getContext().getPackageName()));
        // A real touch rather than performClick, so the views around the box decide whether it
        // takes the tap.
        touch(tag);
        // Looks the box up again in the list's current first row, so the check sees the row as it
        // stands after the touch.
        assertTrue(((CheckBox) options.getChildAt(0).findViewById(tag.getId())).isChecked());
        tapInDialog("tv_alert_ok");
        p = sent("order/appraise");
        assertEquals(20261201002L, p.getLong("orderno"));
        // The checked first option goes first in appraiselist as "1".
        assertEquals("1", p.getJSONArray("appraiselist").getString(0));
        waitFor(() -> shown(c, "评价成功"));
    }

    @Test
    public void theParentAsksForAPartRefund() throws Exception {
        loggedIn();
        answer("order/getOrderList", list(order(1, "1", "")));
        // The reply returns the same order, now at status 3 with a refund part.
        answer("order/refund", "{\"result\":1,\"data\":" + order(1, "3", REFUND) + "}");
        Activity c = start(new Intent(app, ParentOrderCenterActivity.class));
        waitFor(() -> shown(c, "申请退款"));
        tapText(c, "申请退款");
        Activity r = next();
        assertTrue(r instanceof ParentOrderDrawbackActivity);
        click(r, "btn_drawback_apply");
        // Applying before a type is chosen shows only the 请选择退款类型 prompt.
        assertTrue(shown(r, "请选择退款类型"));
        ((Spinner) view(r, "sp_drawback_type")).setSelection(1);
        // Idles 100 ms so the selection listener runs for position 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(shown(r, "部分退款"));
        type(r, "et_drawback_price", "100");
        click(r, "rb_cancel");
        type(r, "et_drawback_explain", "孩子生病");
        click(r, "btn_drawback_apply");
        JSONObject p = sent("order/refund");
        assertEquals(20261201001L, p.getLong("orderno"));
        assertEquals("1", p.getString("refundtype"));
        // Sent as the typed text, not in the 100.00 form the list shows.
        assertEquals("100", p.getString("refundmoney"));
        // rb_cancel gives refundreasontype "2".
        assertEquals("2", p.getString("refundreasontype"));
        assertEquals("孩子生病", p.getString("refundreasonsupplement"));
        waitFor(r::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
    }
}
