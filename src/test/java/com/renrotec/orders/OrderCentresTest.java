/*
 * Tests both order centres against one canned unpaid order. The teacher cancels it and opens its
 * detail, and the parent's centre asks for its list and shows the row. The parent pays from the
 * wallet through an encrypted request, and the complaint screen uploads two images picked from the
 * gallery. ORDERS is the shared list reply, and the complaint test also splits its single row into
 * extras and an echoed reply.
 */
package com.renrotec.orders;

import static com.renrotec.wallet.Taps.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.renrotec.wallet.Taps.decrypt;

import android.app.Activity;
import android.content.Intent;

import com.renrotec.AppTestBase;
import com.renrotec.ui.OrderCenterActivity_;
import com.renrotec.ui.OrderDetailActivity;
import com.renrotec.ui.ParentOrderCenterActivity;

import android.app.Dialog;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.bradazo.ImagePickerPlusActivity;
import com.google.gson.Gson;
import com.renrotec.bean.OrderInfoItem;
import com.renrotec.bean.TutorItem;
import com.renrotec.ui.ParentOrderRefundActivity;
import com.renrotec.util.CommonUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;

/**
 * The order centres: a teacher cancels an unpaid order and opens it; a parent's order list, paying
 * an unpaid order from the wallet, and a complaint with two photos.
 */
public class OrderCentresTest extends AppTestBase {
    /**
     * A successful one-page reply with a single row at status 0 for 300. Its orderno 20261201001
     * is what every assert compares.
     */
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
        // The row label is 订单编号: plus orderno, and tapping that same label opens the detail below.
        assertTrue(shown(c, "订单编号: 20261201001"));
        tapText(c, "取消订单");
        JSONObject p = new JSONObject(waitForRequest("order/changeOrderStatus").body).getJSONObject("param");
        // An unpaid order is cancelled with the same changeOrderStatus call and status -1 that the
        // parent's centre uses.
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
        // The parent's centre asks with moduletype "2".
        assertEquals("2", p.getString("moduletype"));
        waitFor(() -> shown(c, "订单编号: 20261201001"));
    }

    @Test
    public void theParentPaysAnUnpaidOrderFromTheWallet() throws Exception {
        loggedIn();
        // Written into the app's int cache before the centre starts, so it is already in place
        // when the pay dialog opens.
        CommonUtil.cacheIntData(app, "haspaypwd", 1);
        answer("order/getOrderList", ORDERS);
        answer("alipay/getWalletBalance", "{\"result\":1,\"data\":{\"walletbalance\":\"500\"}}");
        answer("order/orderPay", "{\"result\":1}");
        Activity c = start(new Intent(app, ParentOrderCenterActivity.class));
        waitFor(() -> shown(c, "立即付款"));
        tapText(c, "立即付款");
        Dialog pay = ShadowDialog.getLatestDialog();
        // The dialog's ids are resolved through the activity's resources, since the dialog and the
        // activity share one package.
        int remainder = c.getResources().getIdentifier("tv_remainder", "id", c.getPackageName());
        // The balance label fills in from the getWalletBalance reply, so the password is typed
        // only once it reads 500.
        waitFor(() -> "当前余额:500元".equals(((TextView) pay.findViewById(remainder)).getText().toString()));
        ((TextView) pay.findViewById(c.getResources().getIdentifier("et_pay_password", "id", c.getPackageName()))).setText("123456");
        pay.findViewById(c.getResources().getIdentifier("tv_alert_ok", "id", c.getPackageName())).performClick();
        // The pay fields travel inside param.ciphertext. decrypt turns them back into JSON so
        // orderno and the typed password can be compared.
        JSONObject sent = decrypt(new JSONObject(waitForRequest("order/orderPay").body).getJSONObject("param").getString("ciphertext"));
        assertEquals("20261201001", sent.getString("orderno"));
        assertEquals("123456", sent.getString("paypassword"));
        waitFor(() -> shown(c, "支付成功"));
    }

    @Test
    public void aComplaintIsFiledWithTwoPhotos() throws Exception {
        // The picker lists the public pictures directory, so two files with the same fixed image
        // bytes are written there first; mkdirs creates the directory if it is missing.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (String name : new String[] {"a.png", "b.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(pictures, name))) {
                out.write(android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", 0));
            }
        }
        loggedIn();
        // The one row of ORDERS becomes the complaint reply and, split into its two objects, the
        // two bean extras the screen reads.
        JSONObject order = new JSONObject(ORDERS).getJSONObject("data").getJSONArray("orderlist").getJSONObject(0);
        answer("order/orderComplaint", "{\"result\":1,\"data\":" + order + "}");
        Activity complain = start(new Intent(app, ParentOrderRefundActivity.class).putExtra("type", "1")
                .putExtra("orderInfo", new Gson().fromJson(order.getJSONObject("vforder").toString(), OrderInfoItem.class))
                .putExtra("torItem", new Gson().fromJson(order.getJSONObject("vfiteextracurriculartutorial").toString(), TutorItem.class)));
        // Submitting with no picture shows only the 请添加申诉图片 prompt.
        click(complain, "btn_refund_commint");
        assertTrue(shown(complain, "请添加申诉图片"));
        click(complain, "img_add");
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(complain.getResources().getIdentifier("tv_from_gallery", "id", complain.getPackageName())).performClick();
        // The recorded intent is used both to build the picker and to route its result back.
        ShadowActivity.IntentForResult picking = shadowOf(complain).getNextStartedActivityForResult();
        // Robolectric only records the start, so the picker activity is built and set up by hand.
        ImagePickerPlusActivity picker = Robolectric.buildActivity(ImagePickerPlusActivity.class, picking.intent).setup().get();
        GridView grid = (GridView) view(picker, "gv_images");
        // Selects grid positions 0 and 1, matching the two files written above.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        click(picker, "bt_done");
        // Delivers the picker's result code and intent to the complaint screen as if the picker
        // had finished.
        shadowOf(complain).receiveResult(picking.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        click(complain, "btn_refund_commint");
        String body = waitForRequest("order/orderComplaint").body;
        // Splitting on the files part name leaves one more piece than there are parts, so two
        // images give 3.
        assertEquals(3, body.split("name=\"files\"").length);
        assertTrue(body.contains("20261201001"));
        waitFor(complain::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(complain).getResultCode());
    }
}
