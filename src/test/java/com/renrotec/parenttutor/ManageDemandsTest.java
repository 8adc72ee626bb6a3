/*
 * Tests the parent's demand list, which requests courses with publishtype "2" and opens each
 * demand according to whether it has an order. A long-press on an open demand brings up a dialog:
 * its tv_from_capture row deletes and its tv_from_gallery row edits. A demand with an order shows
 * no dialog. Editing walks both form pages and the preview, and release sends an update for the
 * existing id, not a new publish.
 */
package com.renrotec.parenttutor;

import com.renrotec.DeviceSpinner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrotec.bean.ReleaseCoaching;
import com.renrotec.ui.DemandCompletedDetailActivity;
import com.renrotec.ui.DemandDetailActivity;
import com.renrotec.ui.ParentDemandManagerActivity;
import com.renrotec.ui.ParentReleaseActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * My demands, started as the parent centre's 课堂管理 row starts the list: open one by its state,
 * delete one, edit one through both form pages and the preview.
 */
@Config(qualifiers = "w360dp-h800dp", shadows = DeviceSpinner.class)
public class ManageDemandsTest extends ParentTutorTestBase {

    private Activity openDemands() throws Exception {
        loggedIn();
        // d1 is open, with proposer conditions for the second form page; d2 carries an order.
        answer("iteacher/extraCurricularClasses/myCourseList", "{\"result\":1,\"hasnext\":0,\"data\":{\"list\":["
                + post("d1", "找三年级数学家教", ",\"proposerconditions\":{\"sex\":\"1\",\"educationlimit\":\"1\",\"otherconditiondesc\":\"周末上课\"}") + ","
                + post("d2", "找英语陪练", ",\"order\":{\"orderno\":\"O9\",\"ordercreattime\":\"1765000000000\",\"orderstatusname\":\"进行中\"}") + "]}}");
        Activity list = start(new Intent(app, ParentDemandManagerActivity.class));
        assertEquals("2", param(waitForRequest("iteacher/extraCurricularClasses/myCourseList").body).getString("publishtype"));
        waitFor(() -> shown(list, "找英语陪练"));
        return list;
    }

    /**
     * Climbs from the view showing text to the RecyclerView's direct child, which is the row
     * itself, so the long click reaches the row's handler. text must lie inside such a row.
     */
    private static void longPress(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performLongClick();
        idle();
    }

    @Test
    public void openByStateAndDeleteOne() throws Exception {
        Activity list = openDemands();
        assertTrue(shown(list, "课堂管理"));
        tapRow(list, "找三年级数学家教");
        // The open demand is started for a result, carrying d1 in its detail extra.
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(DemandDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("d1", ((ReleaseCoaching) open.getParcelableExtra("detail")).getId());
        tapRow(list, "找英语陪练");
        // The demand with an order is a plain start, recorded on the application.
        Intent done = shadowOf(app).getNextStartedActivity();
        assertEquals(DemandCompletedDetailActivity.class.getName(), done.getComponent().getClassName());

        longPress(list, "找英语陪练");
        // The null check covers the case where no dialog has been shown yet in this test.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        longPress(list, "找三年级数学家教");
        answer("iteacher/extraCurricularClasses/delete", "{\"result\":1}");
        ShadowDialog.getLatestDialog().findViewById(com.renrotec.R.id.tv_from_capture).performClick();
        assertEquals("d1", param(waitForRequest("iteacher/extraCurricularClasses/delete").body).getString("courseid"));
        waitFor(() -> shown(list, "删除成功"));
        // The deleted row goes, and the other stays.
        assertFalse(shown(list, "找三年级数学家教"));
        assertTrue(shown(list, "找英语陪练"));
    }

    @Test
    public void editADemandThroughBothPagesAndThePreview() throws Exception {
        Activity list = openDemands();
        longPress(list, "找三年级数学家教");
        ShadowDialog.getLatestDialog().findViewById(com.renrotec.R.id.tv_from_gallery).performClick();
        Activity form = next();
        assertEquals(ParentReleaseActivity.class.getName(), form.getComponentName().getClassName());
        assertEquals("找三年级数学家教", text(form, "et_demand_title"));
        assertEquals("2030-01-01", text(form, "tv_select_start_time"));
        // The first form page is filled from the chosen demand.
        assertEquals("300", text(form, "et_price"));
        type(form, "et_demand_title", "找三年级数学家教（周末）");
        click(form, "bt_release_next");
        Activity more = next();
        // The second page shows the otherconditiondesc from the proposer conditions.
        assertEquals("周末上课", text(more, "et_demand_other_introduce"));
        click(more, "bt_release_next");
        Activity preview = next();
        assertTrue(shown(preview, "找三年级数学家教（周末）"));

        answer("iparent/extraCurricularClasses/update", "{\"result\":1}");
        click(preview, "bt_release");
        String body = waitForRequest("iparent/extraCurricularClasses/update").body;
        // The body holds the JSON among other content, so the span from {"header" to the last
        // brace is cut out before the param is read.
        JSONObject p = param(body.substring(body.indexOf("{\"header\""), body.lastIndexOf('}') + 1));
        assertEquals("d1", p.getString("courseid"));
        assertEquals("找三年级数学家教（周末）", p.getString("theme"));
        // An edit must not call the publish path.
        assertEquals(null, backend.last("iteacher/extraCurricularClasses/publishByPatriarch"));
    }
}
