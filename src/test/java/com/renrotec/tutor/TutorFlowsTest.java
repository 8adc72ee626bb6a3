/*
 * Walks five i-teacher flows end to end. Each flow logs in and answers its requests before its
 * first screen starts: publishing a course through two form pages and a preview, the teacher hub
 * and centre, a parent asking about and signing up for a course, a teacher applying for a parent's
 * demand, and a parent accepting an applicant. Screens started for a result are taken from
 * Robolectric's record of started activities and started by hand. pickDate works on the date
 * picker fragment directly. Each flow checks the request param it causes and the text the screen
 * then shows.
 */
package com.renrotec.tutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.renrotec.wallet.Taps.tapText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.renrotec.AppTestBase;
import com.renrotec.ui.ClassDemandActivity;
import com.renrotec.ui.DemandDetailActivity;
import com.renrotec.ui.ParentDemandManagerActivity;
import com.renrotec.ui.ClassDetailActivity;
import com.renrotec.ui.HomeTutorActivity;
import com.renrotec.ui.ParentHomeTutorActivity;
import com.renrotec.ui.ParentOrderCenterActivity;
import com.renrotec.ui.ReleaseCoachingActivity;
import com.renrotec.ui.TeacherAppraiseActivity;
import com.renrotec.ui.TeacherCenterActivity;
import com.renrotec.ui.TeacherHomePageActivity;
import com.renrotec.ui.TeacherIdentificationActivity;
import com.renrotec.ui.TeacherInfoActivity_;
import com.renrotec.ui.ReleaseNextActivity;
import com.renrotec.ui.ReleasePreviewActivity;

import org.json.JSONObject;
import org.junit.Test;

import android.app.Dialog;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * The i-teacher hub and teacher centre; a teacher browsing demands and applying; a parent managing demands and
 * accepting an applicant; a parent browsing courses, asking and signing up;
 * publishing a course (two form pages, the preview, then send).
 */
public class TutorFlowsTest extends AppTestBase {
    /** Picks a day in the date picker the screen has open, as a tap on the day does. */
    static void pickDate(Activity a, int year, int month, int day) {
        // The picker is a support fragment, so it is found by type among the activity's fragments;
        // with none open, nothing is picked. month is zero-based, as Calendar.MONTH gives it.
        for (Fragment f : ((AppCompatActivity) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof DatePickerDialog) {
                ((DatePickerDialog) f).setCloseOnSingleTapDay(true);
                ((DatePickerDialog) f).onDayOfMonthSelected(year, month, day);
            }
        }
        idle();
    }

    @Test
    public void aCourseIsPublishedFromTwoFormPagesAndThePreview() throws Exception {
        loggedIn();
        // Publish is answered at the start, yet nothing may reach it before the preview's release,
        // which the null check on backend.last confirms.
        answer("iteacher/extraCurricularClasses/publish", "{\"result\":1}");
        Activity first = start(new Intent(app, ReleaseCoachingActivity.class));
        type(first, "et_course_title", "三年级数学提高班");
        click(first, "bt_release_next");
        // With only the title typed, the first page refuses to continue and asks for the
        // description.
        assertTrue(shown(first, "请输入课程描述"));
        type(first, "et_course_introduce", "每周两次，巩固计算");
        click(first, "bt_release_next");
        Activity second = next();
        assertTrue(second instanceof ReleaseNextActivity);

        click(second, "bt_release_next");
        // Page two checks the period first; rb_two_week satisfies that check.
        assertTrue(shown(second, "请选择课程周期"));
        click(second, "rb_two_week");
        click(second, "tv_select_start_time");
        Calendar next = Calendar.getInstance();
        // The start date is seven days after today, so it is never in the past whatever day the
        // test runs.
        next.add(Calendar.DAY_OF_MONTH, 7);
        pickDate(second, next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
        type(second, "et_teach_location", "实验小学");
        click(second, "cb_price");
        type(second, "et_price", "300");
        click(second, "cb_able");
        click(second, "bt_release_next");
        Activity preview = next();
        assertTrue(preview instanceof ReleasePreviewActivity);
        assertTrue(shown(preview, "三年级数学提高班"));
        assertNull(backend.last("iteacher/extraCurricularClasses/publish"));

        click(preview, "bt_release");
        String body = waitForRequest("iteacher/extraCurricularClasses/publish").body;
        // The publish body carries the form in a jsonparam field, so the raw body is searched for
        // that name and the typed texts rather than parsed.
        assertTrue(body.contains("jsonparam"));
        assertTrue(body.contains("三年级数学提高班"));
        assertTrue(body.contains("实验小学"));
        waitFor(() -> shown(preview, "发布成功"));
    }

    @Test
    public void theHubAndTheCentreShowTheTeacherAndOpenTheirScreens() throws Exception {
        loggedIn();
        // An empty advicelist leads the hub to show 暂无新的订单消息.
        answer("common/vfmessagesNew", "{\"result\":1,\"data\":{\"advicelist\":[]}}");
        Activity hub = start(new Intent(app, TeacherHomePageActivity.class));
        assertTrue(shown(hub, "i教师"));
        waitFor(() -> shown(hub, "家教"));
        assertTrue(shown(hub, "暂无新的订单消息"));
        click(hub, "img_plus");
        ShadowActivity.IntentForResult opened = shadowOf(hub).getNextStartedActivityForResult();
        // The centre is opened for a result with request code 200 and then started by hand.
        assertEquals(200, opened.requestCode);
        Activity centre = start(opened.intent);
        assertTrue(centre instanceof TeacherCenterActivity);
        waitFor(() -> shown(centre, "王老师"));
        assertTrue(shown(centre, "教师中心"));
        assertTrue(shown(centre, "12"));

        // The centre stays open, so each row click is checked against the screen it starts before
        // the next row is tapped.
        click(centre, "rel_appraise");
        Activity ratings = next();
        assertTrue(ratings instanceof TeacherAppraiseActivity);
        assertTrue(shown(ratings, "准时上课"));
        click(centre, "ll_teacher_rz");
        assertTrue(next() instanceof TeacherIdentificationActivity);
        click(centre, "rel_head");
        assertTrue(next() instanceof TeacherInfoActivity_);
    }

    @Test
    public void theParentOpensACourseAsksAQuestionAndSignsUp() throws Exception {
        loggedIn();
        // The course id c9 must come back as the order's sourceid, and publisherid 200 as its
        // receiverid.
        answer("iparent/extraCurricularClasses/list", "{\"result\":1,\"hasnext\":0,\"data\":{\"list\":[{\"id\":\"c9\",\"theme\":\"三年级数学提高班\","
                + "\"publisherid\":\"200\",\"createtime\":\"1764000000000\",\"iseffective\":1,\"coursecharge\":300,\"period\":1,\"teachtimestart\":\"1765000000000\","
                + "\"teachtimeend\":\"1766200000000\",\"teachlocation\":\"1\",\"grade\":\"3\",\"subjectcode\":\"2\"}]}}");
        answer("iteacher/extraCurricularClasses/lessonQa", "{\"result\":1}");
        answer("order/generateOrder", "{\"result\":1}");
        Activity courses = start(new Intent(app, ParentHomeTutorActivity.class));
        assertTrue(shown(courses, "课外学习"));
        waitFor(() -> shown(courses, "三年级数学提高班"));
        tapText(courses, "三年级数学提高班");
        ShadowActivity.IntentForResult opened = shadowOf(courses).getNextStartedActivityForResult();
        Activity course = start(opened.intent);
        assertTrue(course instanceof ClassDetailActivity);
        // The test waits for the teacher line, 授课老师: 王老师, which shows the detail has loaded before
        // typing.
        waitFor(() -> shown(course, "授课老师: 王老师"));

        type(course, "et_answer_content", "周末可以上课吗？");
        click(course, "btn_answer");
        JSONObject asked = new JSONObject(waitForRequest("iteacher/extraCurricularClasses/lessonQa").body).getJSONObject("param");
        assertEquals("c9", asked.getString("courseid"));
        assertEquals("周末可以上课吗？", asked.getString("content"));
        // A new question, as opposed to a reply, carries no replyqaid.
        assertTrue(!asked.has("replyqaid"));

        click(course, "bt_parent_apply");
        JSONObject order = new JSONObject(waitForRequest("order/generateOrder").body).getJSONObject("param");
        assertEquals("c9", order.getString("sourceid"));
        assertEquals("200", order.getString("receiverid"));
        waitFor(() -> shown(course, "已报名"));
        // After signing up, the parent is taken to the order centre.
        assertTrue(next() instanceof ParentOrderCenterActivity);
    }

    @Test
    public void theTeacherOpensAParentsDemandAndAppliesForIt() throws Exception {
        loggedIn();
        // The demand answered here has teachlocation 1, which the demand screen shows as
        // 授课地点：学生上门.
        answer("iteacher/extraCurricularClasses/list", "{\"result\":1,\"hasnext\":0,\"data\":{\"list\":[{\"id\":\"d7\",\"theme\":\"找三年级数学老师\","
                + "\"publishername\":\"小明妈妈\",\"createtime\":\"1764000000000\",\"iseffective\":1,\"coursecharge\":200,\"period\":1,"
                + "\"teachtimestart\":\"1765000000000\",\"teachtimeend\":\"1766200000000\",\"teachlocation\":\"1\",\"grade\":\"3\",\"subjectcode\":\"2\","
                + "\"proposerconditions\":{\"sex\":\"2\"}}]}}");
        answer("iteacher/extraCurricularClasses/applyCourse", "{\"result\":1}");
        Activity demands = start(new Intent(app, HomeTutorActivity.class));
        assertTrue(shown(demands, "课外教学"));
        waitFor(() -> shown(demands, "找三年级数学老师"));
        tapText(demands, "找三年级数学老师");
        Activity demand = start(shadowOf(demands).getNextStartedActivityForResult().intent);
        assertTrue(demand instanceof ClassDemandActivity);
        assertTrue(shown(demand, "联系人：小明妈妈"));
        assertTrue(shown(demand, "授课地点：学生上门"));
        click(demand, "bt_apply");
        assertEquals("d7", new JSONObject(waitForRequest("iteacher/extraCurricularClasses/applyCourse").body).getJSONObject("param").getString("courseid"));
        waitFor(() -> "已申请".equals(text(demand, "bt_apply")));
        // Applying sets RESULT_OK on the demand screen as well as relabelling the button.
        assertEquals(Activity.RESULT_OK, shadowOf(demand).getResultCode());
    }

    @Test
    public void theParentAcceptsAnApplicantAndAnOrderIsMade() throws Exception {
        loggedIn();
        answer("iteacher/extraCurricularClasses/myCourseList", "{\"result\":1,\"hasnext\":0,\"data\":{\"list\":[{\"id\":\"d7\",\"theme\":\"找三年级数学老师\","
                + "\"createtime\":\"1764000000000\",\"iseffective\":1,\"coursecharge\":200,\"period\":1,\"teachtimestart\":\"1765000000000\","
                + "\"teachtimeend\":\"1766200000000\",\"teachlocation\":\"1\",\"grade\":\"3\",\"subjectcode\":\"2\",\"applynum\":\"1\"}]}}");
        // There is one applicant, user 200, whose userid becomes the order's receiverid.
        answer("iteacher/extraCurricularClasses/applyCourseList", "{\"result\":1,\"data\":{\"applylist\":[{\"userid\":\"200\",\"teachername\":\"王老师\","
                + "\"icon\":\"\",\"sex\":\"1\",\"graduated\":\"北京师范大学\",\"seniority\":5,\"addressname\":\"广东省,深圳市\",\"idcardstatus\":\"1\"}]}}");
        answer("order/generateOrder", "{\"result\":1}");
        Activity mine = start(new Intent(app, ParentDemandManagerActivity.class));
        assertTrue(shown(mine, "课堂管理"));
        waitFor(() -> shown(mine, "找三年级数学老师"));
        tapText(mine, "找三年级数学老师");
        Activity detail = start(shadowOf(mine).getNextStartedActivityForResult().intent);
        assertTrue(detail instanceof DemandDetailActivity);
        waitFor(() -> shown(detail, "王老师"));
        android.widget.ListView list = (android.widget.ListView) view(detail, "lv_demand_detail");
        // Clicks list position 1, passing the child view at the same index and item id 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle();
        Dialog applicant = ShadowDialog.getLatestDialog();
        // tv_alert_ok is looked up by name through getIdentifier. Its click confirms the applicant
        // and sends generateOrder with d7 as sourceid.
        applicant.findViewById(detail.getResources().getIdentifier("tv_alert_ok", "id", detail.getPackageName())).performClick();
        JSONObject order = new JSONObject(waitForRequest("order/generateOrder").body).getJSONObject("param");
        assertEquals("d7", order.getString("sourceid"));
        assertEquals("200", order.getString("receiverid"));
        // Accepting finishes the detail screen and opens the order centre.
        waitFor(detail::isFinishing);
        assertTrue(next() instanceof ParentOrderCenterActivity);
    }
}
