/*
 * Exercises the parent's course screens through the stubbed backend. The list and search both ask
 * for publishtype "1,4", and the search adds the typed string. A course page fetches its teacher
 * and questions, then lets the parent ask a question or sign up. Each reply is queued before the
 * tap that requests it, and asserts read the param of the request that tap caused.
 */
package com.renrotec.parenttutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.renrotec.ui.ClassDetailActivity;
import com.renrotec.ui.ParentHomeTutorActivity;
import com.renrotec.ui.ParentOrderCenterActivity;
import com.renrotec.ui.SearchActivity;
import com.renrotec.stub.BackendStub;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Courses for parents, started as a plain intent (nothing in the build starts ParentHomeTutorActivity yet):
 * browse, search, open a course, ask a question, sign up.
 */
public class CoursesTest extends ParentTutorTestBase {

    /**
     * Queues a one-course list, checks the publishtype of the list request and waits for the row.
     */
    private Activity openCourses() throws Exception {
        loggedIn();
        answer("iparent/extraCurricularClasses/list", "{\"result\":1,\"hasnext\":0,\"data\":{\"list\":["
                + post("k1", "三年级数学提高班", "") + "]}}");
        Activity list = start(new Intent(app, ParentHomeTutorActivity.class));
        assertEquals("1,4", param(waitForRequest("iparent/extraCurricularClasses/list").body).getString("publishtype"));
        waitFor(() -> shown(list, "三年级数学提高班"));
        return list;
    }

    @Test
    public void browseSearchOpenAskAndSignUp() throws Exception {
        Activity list = openCourses();
        assertTrue(shown(list, "课外学习"));
        assertTrue(shown(list, "价格: 300元/周期"));

        tapRow(list, "搜索");
        Activity search = next();
        assertEquals(SearchActivity.class.getName(), search.getComponentName().getClassName());
        // Replacing the reply before the search makes the search return a different course from
        // the one browsed.
        answer("iparent/extraCurricularClasses/list", "{\"result\":1,\"hasnext\":0,\"data\":{\"list\":["
                + post("k2", "英语口语小班", "") + "]}}");
        // The search hits the same path, so the browse request is kept and the new one is
        // recognised by identity.
        BackendStub.Request browsed = backend.last("iparent/extraCurricularClasses/list");
        type(search, "et_search", "英语");
        click(search, "iv_search");
        waitFor(() -> backend.last("iparent/extraCurricularClasses/list") != browsed);
        JSONObject q = param(backend.last("iparent/extraCurricularClasses/list").body);
        assertEquals("英语", q.getString("searchstrs"));
        assertEquals("1,4", q.getString("publishtype"));
        waitFor(() -> shown(search, "英语口语小班"));

        answer("iteacher/getInfo", "{\"result\":1,\"data\":{\"teacherinfo\":" + teacher("200", "王老师") + "}}");
        answer("iteacher/extraCurricularClasses/lessonQaList", "{\"result\":1,\"hasnext\":0,\"data\":{\"questionlist\":[]}}");
        tapRow(search, "英语口语小班");
        Activity course = next();
        // Both requests use ids taken from the tapped search row.
        assertEquals("200", param(waitForRequest("iteacher/getInfo").body).getString("teacherid"));
        assertEquals("k2", param(waitForRequest("iteacher/extraCurricularClasses/lessonQaList").body).getString("courseid"));
        waitFor(() -> shown(course, "授课老师: 王老师"));
        assertTrue(shown(course, "课堂详情"));
        assertTrue(shown(course, "英语口语小班"));
        assertTrue(shown(course, "面向年级：三年级"));
        assertTrue(shown(course, "课程科目：数学"));

        answer("iteacher/extraCurricularClasses/lessonQa", "{\"result\":1}");
        type(course, "et_answer_content", "周末有课吗？");
        click(course, "btn_answer");
        JSONObject ask = param(waitForRequest("iteacher/extraCurricularClasses/lessonQa").body);
        assertEquals("k2", ask.getString("courseid"));
        assertEquals("周末有课吗？", ask.getString("content"));
        // The input is cleared once the question reply arrives, which marks the ask as finished.
        waitFor(() -> text(course, "et_answer_content").isEmpty());

        answer("order/generateOrder", "{\"result\":1}");
        click(course, "bt_parent_apply");
        JSONObject order = param(waitForRequest("order/generateOrder").body);
        assertEquals("k2", order.getString("sourceid"));
        // sourceid is the course and receiverid its teacher.
        assertEquals("200", order.getString("receiverid"));
        waitFor(() -> shown(course, "已报名"));
        // After a successful sign-up the button shows 已报名 and stays disabled, and the order centre
        // starts next.
        assertFalse(view(course, "bt_parent_apply").isEnabled());
        assertEquals(ParentOrderCenterActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Like openCourses, but extra is spliced into the course JSON, and the course page is opened
     * for a result from the list row.
     */
    private Activity openCourse(String extra) throws Exception {
        loggedIn();
        answer("iparent/extraCurricularClasses/list", "{\"result\":1,\"hasnext\":0,\"data\":{\"list\":["
                + post("k1", "三年级数学提高班", extra) + "]}}");
        answer("iteacher/getInfo", "{\"result\":1,\"data\":{\"teacherinfo\":" + teacher("200", "王老师") + "}}");
        answer("iteacher/extraCurricularClasses/lessonQaList", "{\"result\":1,\"hasnext\":0,\"data\":{\"questionlist\":[]}}");
        Activity list = start(new Intent(app, ParentHomeTutorActivity.class));
        waitFor(() -> shown(list, "三年级数学提高班"));
        tapRow(list, "三年级数学提高班");
        Activity course = nextForResult(list);
        waitFor(() -> shown(course, "授课老师: 王老师"));
        return course;
    }

    @Test
    public void refusedSignUpShowsWhyAndMayBeRetried() throws Exception {
        Activity course = openCourse("");
        answer("order/generateOrder", "{\"result\":0,\"desc\":\"名额已满\"}");
        click(course, "bt_parent_apply");
        waitForRequest("order/generateOrder");
        // The reply's desc is shown, and the button becomes 重新报名 and stays enabled.
        waitFor(() -> shown(course, "名额已满"));
        assertTrue(shown(course, "重新报名"));
        assertTrue(view(course, "bt_parent_apply").isEnabled());

        click(course, "btn_answer");
        // Tapping ask with an empty input sends no request.
        assertEquals(null, backend.last("iteacher/extraCurricularClasses/lessonQa"));
    }

    @Test
    public void courseAlreadyOrderedCannotBeSignedUpAgain() throws Exception {
        // A course that carries an order object opens as 已申请 with the button disabled.
        Activity course = openCourse(",\"order\":{\"orderno\":\"O1\",\"ordercreattime\":\"1765000000000\",\"orderstatusname\":\"待付款\"}");
        assertTrue(shown(course, "已申请"));
        assertFalse(view(course, "bt_parent_apply").isEnabled());
    }
}
