/*
 * Drives parent and teacher flows against the backend stub. The parent home loads iparent/getInfo,
 * shows the family and starts the guide, and each tile starts its own screen. Adding a child
 * refuses a future or missing birthday before sending iparent/new/joinClass. The child list quits
 * a class after a dialog confirm and opens a child's details, from which the editor and class join
 * start for that child. A teacher approves one leave note with status 2 and refuses another with
 * status 3. Started screens are checked by the class name of the next started intent.
 */
package com.renrotec.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renrotec.bean.ChildBean;
import com.renrotec.ui.AddChildActivity_;
import com.renrotec.ui.ChildInfoActivity_;
import com.renrotec.ui.ChildJoinClassActivity_;
import com.renrotec.ui.ChildManageActivity_;
import com.renrotec.ui.EditChildInfoActivity_;
import com.renrotec.ui.GuideParentActivity_;
import com.renrotec.ui.NotifiCenterActivity_;
import com.renrotec.ui.ParentHomeActivity_;
import com.renrotec.ui.TaskCenterActivity_;
import com.renrotec.ui.attendance.ChildAttendanceActivity;
import com.renrotec.ui.attendance.ParentLeaveRecordActivity;
import com.renrotec.ui.teacherclass.TeacherLeaveDetailActivity;
import com.renrotec.ui.teacherclass.TeacherLeaveRecordActivity;
import com.renrotec.util.CommonUtil;
import com.weiwangcn.betterspinner.library.BetterSpinner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The parent home (as the chat tab starts it), adding a child, my children, and a teacher's leave notes. */
public class ChildrenFlowTest extends ChildrenTestBase {

    /**
     * Waits for a request to path and gives the param object of its JSON body.
     */
    JSONObject param(String path) throws Exception {
        return new JSONObject(waitForRequest(path).body).getJSONObject("param");
    }

    /**
     * Gives the class name of the next intent started through the application, taking it off that
     * queue.
     */
    String nextName(Activity from) {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theParentHomeShowsTheChildrenAndEachTileOpensItsScreen() throws Exception {
        loggedIn();
        Activity home = start(new Intent(app, ParentHomeActivity_.class));
        waitForRequest("iparent/getInfo");
        waitFor(() -> shown(home, "小明妈妈"));
        assertTrue(shown(home, "小明"));
        assertTrue(shown(home, "三年级二班"));
        assertTrue(shown(home, "小红"));
        assertTrue(shown(home, "加入班级"));
        // The guide is started on load, so it is taken off the queue first. Each tile check then
        // takes the next intent in turn.
        assertEquals(GuideParentActivity_.class.getName(), nextName(home));

        click(home, "rel_attendance");
        assertEquals(ChildAttendanceActivity.class.getName(), nextName(home));
        click(home, "rel_contact");
        assertEquals(ParentLeaveRecordActivity.class.getName(), nextName(home));
        click(home, "rel_class");
        assertEquals(NotifiCenterActivity_.class.getName(), nextName(home));
        click(home, "rel_homework");
        assertEquals(TaskCenterActivity_.class.getName(), nextName(home));
        click(home, "ll_child_class");
        // The child list is started for a result, so it is read from the home activity's result
        // queue instead.
        assertEquals(ChildManageActivity_.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void addAChildAndApplyToAClassButNotWithAFutureBirthday() throws Exception {
        loggedIn();
        // The cached teachername is what the request must later send as parentname.
        CommonUtil.cacheStringData(app, "teachername", "小明妈妈");
        Activity add = start(new Intent(app, AddChildActivity_.class).putExtra("code", "P12345"));
        BetterSpinner relation = (BetterSpinner) view(add, "sp_relation");
        click(add, "sp_relation");
        // The dropdown needs layout before a selection holds, so selection is retried until
        // position 1 sticks, and performCompletion then applies it.
        waitFor(() -> {
            relation.setListSelection(1);
            return relation.getListSelection() == 1;
        });
        relation.performCompletion();
        type(add, "et_name", "小刚");
        click(add, "radio_male");
        click(add, "tv_birth");
        // Three days ahead must be refused, and the plus button then reports the birthday as still
        // missing.
        pickDay(add, 3);
        assertTrue(shown(add, "生日不能选择未来日期"));
        click(add, "bt_plus");
        assertTrue(shown(add, "您的孩子什么时候出生的呀？"));
        click(add, "tv_birth");
        // 2000 days back is more than five years before today, a past birthday that is accepted.
        pickDay(add, -2000);
        click(add, "bt_plus");
        String body = waitForRequest("iparent/new/joinClass").body;
        // The body is multipart, so the JSON is cut from the first {"header" up to the last
        // closing brace before parsing.
        JSONObject child = new JSONObject(body.substring(body.indexOf("{\"header\""), body.lastIndexOf('}') + 1)).getJSONObject("param");
        assertEquals("小刚", child.getString("realname"));
        assertEquals("1", child.getString("sex"));
        assertEquals("2", child.getString("type"));
        assertEquals("P12345", child.getString("icode"));
        assertEquals("小明妈妈", child.getString("parentname"));
        waitFor(() -> shown(add, "申请资料提交成功"));
    }

    @Test
    public void myChildrenQuitAClassAndOpenAChildToEditAndJoin() throws Exception {
        loggedIn();
        Activity list = start(new Intent(app, ChildManageActivity_.class));
        waitForRequest("iparent/getChildrenList");
        waitFor(() -> shown(list, "退出班级"));
        assertTrue(shown(list, "实验小学"));

        find(list.getWindow().getDecorView(), "退出班级").performClick();
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the MaterialDialog's positive button must send iparent/quitClass for child
        // k1.
        assertEquals("k1", param("iparent/quitClass").getString("childrenid"));
        waitFor(() -> shown(list, "退出班级成功"));

        // The details answer is set before the row is opened; with checkstatus 3 the screen must
        // show 未加入班级.
        answer("iparent/childrenInfo", "{\"result\":1,\"data\":{\"realname\":\"小红\",\"sex\":\"0\",\"icon\":\"\",\"yearmonthdate\":\"1293840000000\",\"checkstatus\":\"3\"}}");
        // Clearing started intents makes the following reads see only what this row and the
        // details screen start.
        shadowOf(app).clearNextStartedActivities();
        row(list, "加入班级").performClick();
        Activity info = next();
        assertTrue(info instanceof ChildInfoActivity_);
        assertEquals("k2", param("iparent/childrenInfo").getString("childrenid"));
        waitFor(() -> shown(info, "未加入班级"));
        click(info, "bt_plus");
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(EditChildInfoActivity_.class.getName(), edit.getComponent().getClassName());
        // The editor gets the child as a Serializable ChildBean extra named info, carrying the id
        // and name from the details.
        ChildBean child = (ChildBean) edit.getSerializableExtra("info");
        assertEquals("k2", child.getChildrenid());
        assertEquals("小红", child.getRealname());
        click(info, "btn_join");
        Intent join = shadowOf(app).getNextStartedActivity();
        assertEquals(ChildJoinClassActivity_.class.getName(), join.getComponent().getClassName());
        assertEquals("k2", join.getStringExtra("childrenid"));
    }

    @Test
    public void aTeacherListsLeaveNotesApprovesOneAndRefusesOne() throws Exception {
        loggedIn();
        Activity list = start(new Intent(app, TeacherLeaveRecordActivity.class));
        waitForRequest("iteacher/leave/list");
        waitFor(() -> shown(list, "小刚"));
        row(list, "小明").performClick();
        // The leave detail is expected as an activity started for a result from the list.
        Activity note = nextForResult(list);
        assertTrue(note instanceof TeacherLeaveDetailActivity);
        waitFor(() -> shown(note, "发烧去医院"));
        click(note, "bt_apply");
        JSONObject approve = param("iteacher/leave/approve");
        assertEquals("L1", approve.getString("id"));
        // Approving sends status 2 as a number; the refusal below sends 3.
        assertEquals(2, approve.getInt("status"));
        waitFor(note::isFinishing);

        // Clearing the recorded requests lets param find the second approve instead of the first.
        backend.requests().clear();
        // The info answer is replaced, so the second note shows L2 with its own reason.
        answer("iteacher/leave/info", "{\"result\":1,\"data\":{\"leaveinfo\":{\"id\":\"L2\",\"leaveusername\":\"小刚\",\"publishtime\":\"1700000000000\",\"leavetimestart\":\"1900000000000\",\"leavetimeend\":\"1900086400000\",\"leavereason\":\"家里有事\",\"status\":\"1\",\"leavetype\":\"0\",\"studentheadurl\":\"\",\"headurl\":\"\"}}}");
        row(list, "小刚").performClick();
        Activity second = nextForResult(list);
        waitFor(() -> shown(second, "家里有事"));
        click(second, "bt_refuse");
        JSONObject refuse = param("iteacher/leave/approve");
        assertEquals("L2", refuse.getString("id"));
        assertEquals(3, refuse.getInt("status"));
    }
}
