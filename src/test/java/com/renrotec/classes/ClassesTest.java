/*
 * Covers the class screens outside the class home, against the stubbed backend. Each test logs in
 * and starts one screen directly with the extras its caller passes. It then drives the screen by
 * view id and checks either the next started intent or the param object of a request, read through
 * param. Row lookups and dialog confirmations reuse ClassHomeTest.row, find and confirm.
 * backend.requests().clear() is used where the same request path is expected twice.
 */
package com.renrotec.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.Spinner;

import com.renrotec.AppTestBase;
import com.renrotec.ui.CreateClassActivity;
import com.renrotec.ui.CreateClassNextActivity;
import com.renrotec.ui.GuideParentActivity_;
import com.renrotec.ui.JoinClassParentActivity_;
import com.renrotec.ui.JoinClassParentSelectChildActivity2_;
import com.renrotec.ui.NotifiCenterActivity_;
import com.renrotec.ui.TeacherHomeActivity_;
import com.renrotec.ui.teacherclass.ApplyActivity;
import com.renrotec.ui.teacherclass.JoinClassActivity;
import com.renrotec.ui.teacherclass.ParentApplyWaitForVerifyActivity;
import com.renrotec.ui.teacherclass.TeacherApplyWaitForVerifyActivity;
import com.renrotec.ui.teacherclass.TeacherAttendanceActivity;
import com.renrotec.ui.teacherclass.TeacherClassActivity;
import com.renrotec.ui.teacherclass.TeacherClassDetailActivity;
import com.renrotec.ui.teacherclass.TeacherLeaveRecordActivity;
import com.renrotec.util.CommonUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Classes: the teacher home (started as the main screen's chat tab starts it), creating a class,
 * my classes, joining with an i-code, join requests and a parent joining a child.
 */
public class ClassesTest extends AppTestBase {

    /**
     * Waits until a request to the path is recorded, then returns the param object of its JSON
     * body.
     */
    JSONObject param(String path) throws Exception {
        return new JSONObject(waitForRequest(path).body).getJSONObject("param");
    }

    @Test
    public void theTeacherHomeShowsTheClassCardsAndOpensAClassAndItsFunctions() throws Exception {
        loggedIn();
        Activity home = start(new Intent(app, TeacherHomeActivity_.class));
        // The info request carries the logged-in teacher id, 100.
        assertEquals("100", param("iteacher/getInfo").getString("teacherid"));
        waitFor(() -> shown(home, "三年级二班"));
        assertTrue(shown(home, "班主任"));
        assertTrue(shown(home, "四年级一班"));
        assertTrue(shown(home, "数学"));
        assertTrue(view(home, "iv_right_icon").isShown());
        // Opening the home also starts the parent guide screen, which is checked here before the
        // clicks below are tested.
        assertTrue(next() instanceof GuideParentActivity_);

        // Each click is followed by getNextStartedActivity, which takes the started intents in
        // order, so each intent check matches the click just before it.
        click(home, "rl_clss_info1");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(TeacherClassDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("c1", open.getStringExtra("classid"));
        assertTrue(open.getBooleanExtra("is_headteacher", false));
        assertEquals("100", open.getStringExtra("iteacherid"));

        click(home, "rel_class");
        Intent notices = shadowOf(app).getNextStartedActivity();
        assertEquals(NotifiCenterActivity_.class.getName(), notices.getComponent().getClassName());
        // type_notify 1 is the same teacher-mode extra the compose tests pass to the notice
        // centre.
        assertEquals(1, notices.getIntExtra("type_notify", 0));
        click(home, "rel_contact");
        assertEquals(TeacherLeaveRecordActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(home, "ll_kaoqin");
        assertEquals(TeacherAttendanceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(home, "iv_right_icon");
        Intent mine = shadowOf(app).getNextStartedActivity();
        assertEquals(TeacherClassActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals("100", mine.getStringExtra("userid"));
    }

    @Test
    public void aTeacherCreatesAClassAndSeesItsICodes() throws Exception {
        loggedIn();
        // The cached teacher name is what the next screen shows and what the create request sends.
        CommonUtil.cacheStringData(app, "teachername", "王老师");
        Activity form = start(new Intent(app, CreateClassActivity.class));
        type(form, "et_input_school_name", "实验小学");
        click(form, "bt_next");
        // The first press of next only moves from the school field to the class question; the
        // second opens CreateClassNextActivity.
        assertTrue(shown(form, "你是哪个班级的呀？"));
        type(form, "et_input_class_name", "三年级二班");
        click(form, "bt_next");
        Activity next = nextForResult(form);
        assertTrue(next instanceof CreateClassNextActivity);
        assertTrue(shown(next, "王老师"));
        click(next, "bt_create_class");
        JSONObject created = param("iteacher/class/createClass");
        assertEquals("实验小学", created.getString("schoolname"));
        assertEquals("三年级二班", created.getString("classname"));
        assertEquals("王老师", created.getString("teachername"));
        waitFor(() -> shown(next, "i码（教师）：T23456"));
        assertTrue(shown(next, "i码（家长）：P23456"));
        // Creating a class stores isteacher 1 for the user.
        assertEquals(1, CommonUtil.getIntData(app, "isteacher", 0));
    }

    @Test
    public void myClassesLeaveOneDismissOneAndJoinWithATeacherICode() throws Exception {
        loggedIn();
        Activity mine = start(new Intent(app, TeacherClassActivity.class).putExtra("userid", "100"));
        waitFor(() -> shown(mine, "三年级二班(30)"));
        assertTrue(shown(mine, "四年级一班(28)"));

        // Long-pressing class c2 asks to quit it and long-pressing c1 asks to dismiss it; each is
        // confirmed with the dialog's positive button.
        ClassHomeTest.row(mine, "四年级一班(28)").performLongClick();
        idle();
        assertTrue(shown(mine, "退出班级后您将无法接收班级消息，是否退出班级？"));
        ClassHomeTest.confirm();
        JSONObject quit = param("iteacher/class/quit");
        assertEquals("c2", quit.getString("classid"));
        assertEquals("100", quit.getString("teacherid"));
        waitFor(() -> !shown(mine, "四年级一班(28)"));

        ClassHomeTest.row(mine, "三年级二班(30)").performLongClick();
        idle();
        assertTrue(shown(mine, "解散班级后不可恢复，是否解散班级？"));
        ClassHomeTest.confirm();
        assertEquals("c1", param("iteacher/class/dismiss").getString("classid"));

        click(mine, "bt_join_class");
        // Join opens the code entry with type 1. The join screen is then started directly with
        // iCode T12345.
        Intent code = shadowOf(mine).getNextStartedActivity();
        assertEquals("1", code.getStringExtra("type"));
        CommonUtil.cacheStringData(app, "teachername", "王老师");
        Activity join = start(new Intent(app, JoinClassActivity.class).putExtra("iCode", "T12345"));
        // Submitting with no subject chosen is refused with a question. Selecting spinner position
        // 1 makes the apply request carry subject code 2.
        click(join, "bt_join_sumbit");
        assertTrue(shown(join, "请问您教哪个科目啊？"));
        ((Spinner) view(join, "sp_teacher_couser")).setSelection(1, false);
        idle();
        click(join, "bt_join_sumbit");
        JSONObject apply = param("iteacher/joinClass/apply");
        assertEquals("T12345", apply.getString("invitationcode"));
        assertEquals("2", apply.getString("subjectcode"));
        assertEquals("王老师", apply.getString("teachername"));
        waitFor(() -> shown(join, "申请已发送啦，去逛逛其他的吧！"));
    }

    @Test
    public void theHeadTeacherApprovesAParentLinkingAnExistingStudentAndRefusesATeacher() throws Exception {
        loggedIn();
        Activity list = start(new Intent(app, ApplyActivity.class));
        waitFor(() -> shown(list, "小明妈妈"));
        ClassHomeTest.row(list, "小明妈妈").performClick();
        Activity parent = nextForResult(list);
        assertTrue(parent instanceof ParentApplyWaitForVerifyActivity);
        waitFor(() -> shown(parent, "小明"));
        android.widget.ListView students = (android.widget.ListView) view(parent, "lv_other_student_info");
        // Choosing the first listed student makes the approval of request a1 link student s1.
        students.performItemClick(students.getChildAt(0), 0, 0);
        click(parent, "bt_apply_ok");
        JSONObject approve = param("iteacher/joinClass/approve");
        assertEquals("a1", approve.getString("id"));
        assertEquals("s1", approve.getString("studentid"));

        // Stubs the info response as teacher request a2 before that row is tapped.
        answer("iteacher/joinClass/info", "{\"result\":1,\"data\":{\"joinclassinfo\":{\"id\":\"a2\",\"applyname\":\"李老师\",\"icon\":\"\",\"classname\":\"三年级二班\",\"subjectname\":\"数学\"}}}");
        ClassHomeTest.row(list, "李老师").performClick();
        Activity teacher = nextForResult(list);
        assertTrue(teacher instanceof TeacherApplyWaitForVerifyActivity);
        waitFor(() -> shown(teacher, "李老师"));
        click(teacher, "bt_apply_refuse");
        assertEquals("a2", param("iteacher/joinClass/refuse").getString("id"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, so a collapsed card shows
    public void aParentJoinsOneOfTwoChildrenWithAParentICode() throws Exception {
        loggedIn();
        CommonUtil.cacheBooleanData(app, "first_select_child", false);
        Activity code = start(new Intent(app, JoinClassParentActivity_.class));
        click(code, "bt_plus");
        assertTrue(shown(code, "要填写6位班级邀请码"));
        type(code, "et_input_i_code", "P12345");
        click(code, "bt_plus");
        JSONObject check = param("iteacher/class/checkCode");
        assertEquals("P12345", check.getString("icode"));
        waitFor(code::isFinishing);
        Activity pick = next();
        assertTrue(pick instanceof JoinClassParentSelectChildActivity2_);
        // Clearing requests drops the earlier checkCode call, so the later param call matches the
        // one sent from the card.
        backend.requests().clear();
        ((Gallery) view(pick, "fancyCoverFlow")).setSelection(1); // swiped to the second card
        idle();
        // The card is the grandparent of the child's name text, and the join button is looked up
        // inside that card.
        View card = (View) ClassHomeTest.find(pick.getWindow().getDecorView(), "小刚").getParent().getParent();
        Button button = (Button) card.findViewById(com.renrotec.R.id.btn_join);
        Rect bounds = new Rect();
        button.getHitRect(bounds);
        // The button must be at least as wide as its measured label and must lie wholly inside the
        // card's bounds.
        assertTrue("加入班级 shows whole within its card", bounds.width() >= button.getPaint().measureText("加入班级")
                && new Rect(0, 0, card.getWidth(), card.getHeight()).contains(bounds));
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // Sends a real down and up at the button's centre, in window coordinates, so the touch
        // goes through the view tree's dispatch rather than performClick.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            pick.getWindow().getDecorView().dispatchTouchEvent(
                    MotionEvent.obtain(0, 0, action, at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f, 0));
        }
        idle();
        JSONObject join = param("iteacher/class/checkCode");
        // The second card is child k3, and it is sent with the same parent i-code.
        assertEquals("k3", join.getString("childrenid"));
        assertEquals("P12345", join.getString("icode"));
        waitFor(pick::isFinishing);
        assertEquals("申请已发送啦，去逛逛其他的吧！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
