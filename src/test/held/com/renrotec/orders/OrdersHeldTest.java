package com.renrotec.orders;

import static com.renrotec.wallet.Taps.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.renrotec.AppTestBase;
import com.renrotec.ui.OrderCenterActivity_;
import com.renrotec.ui.OrderDetailActivity;
import com.renrotec.ui.ParentOrderCenterActivity;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The order centres, which need ChatActivity (issue 5) and SetPswProtectActivity (issue 4) to
 * compile: a teacher cancels an unpaid order and opens it; a parent's order list. Move to
 * src/test/java once the order screens are in the build.
 */
public class OrdersHeldTest extends AppTestBase {
    static final String ORDERS = "{\"result\":1,\"hasnext\":0,\"data\":{\"orderlist\":[{\"vforder\":{\"orderno\":20261201001,\"ordertime\":1765000000000,\"money\":300,"
            + "\"ordertype\":\"1\",\"orderstatus\":\"0\",\"orderstatusname\":\"未付款\",\"ordername\":\"三年级数学提高班\",\"payeename\":\"小明妈妈\",\"payeephone\":\"13800000000\","
            + "\"receivername\":\"王老师\",\"receiverphone\":\"13900000000\",\"iscomment\":\"0\"},"
            + "\"vfiteextracurriculartutorial\":{\"publishtype\":\"1\",\"theme\":\"三年级数学提高班\",\"period\":1,\"teachtimestart\":\"1765000000000\",\"teachtimeend\":\"1766200000000\"}}]}}";

    @Test
    public void theTeacherCancelsAnUnpaidOrderAndOpensIt() throws Exception {
        loggedIn();
        answer("order/getOrderList", ORDERS);
        answer("order/changeOrderStatus", "{\"result\":1}");
        Activity c = start(new Intent(app, OrderCenterActivity_.class));
        waitFor(() -> shown(c, "取消订单"));
        assertTrue(shown(c, "订单编号: 20261201001"));
        tapText(c, "取消订单");
        JSONObject p = new JSONObject(waitForRequest("order/changeOrderStatus").body).getJSONObject("param");
        assertEquals(-1, p.getInt("status"));
        tapText(c, "订单编号: 20261201001");
        Activity d = next();
        assertTrue(d instanceof OrderDetailActivity);
        waitFor(() -> shown(d, "三年级数学提高班"));
    }

    @Test
    public void theParentSeesAllOrders() throws Exception {
        loggedIn();
        answer("order/getOrderList", ORDERS);
        Activity c = start(new Intent(app, ParentOrderCenterActivity.class));
        JSONObject p = new JSONObject(waitForRequest("order/getOrderList").body).getJSONObject("param");
        assertEquals("2", p.getString("moduletype"));
        waitFor(() -> shown(c, "订单编号: 20261201001"));
    }
}
