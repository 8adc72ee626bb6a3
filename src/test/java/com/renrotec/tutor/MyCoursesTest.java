/*
 * Tests the teacher's own course list and both search screens. course builds one list item as JSON
 * text of a fixed shape, so tests vary only id and theme. openMyCourses logs in, answers
 * myCourseList with two courses, reaches the list from the launcher and checks that publishtype 1
 * was requested. One test edits the first course through both form pages and the preview, then
 * deletes the second from the long-press dialog. The others search my own courses, and the
 * parents' demands with publishtype 2,3, then open a hit and apply.
 */
package com.renrotec.tutor;

import static com.renrotec.wallet.Taps.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrotec.AppTestBase;
import com.renrotec.R;
import com.renrotec.ui.ClassActivity;
import com.renrotec.ui.ClassDemandActivity;
import com.renrotec.ui.ClassManagerActivity;
import com.renrotec.ui.HomeTutorActivity;
import com.renrotec.ui.ReleaseCoachingActivity;
import com.renrotec.ui.ReleaseNextActivity;
import com.renrotec.ui.ReleasePreviewActivity;
import com.renrotec.ui.SearchActivity;
import com.renrotec.wallet.Taps;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Editing, deleting and searching my courses; searching the parents' demands and applying. */
@Config(qualifiers = "w360dp-h1200dp")
public class MyCoursesTest extends AppTestBase {

    /** A course or demand as the list endpoints send it (grade 3, subject 2, the student's home, from 2030). */
    static String course(String id, String theme) {
        // id and theme are inserted unescaped, so they must not contain quotes or backslashes.
        return "{\"id\":\"" + id + "\",\"theme\":\"" + theme + "\",\"introduction\":\"每周两次\",\"publisherid\":\"100\","
                + "\"publishername\":\"小明妈妈\",\"grade\":\"3\",\"subjectcode\":\"2\",\"type\":\"1\",\"period\":1,"
                + "\"teachtimestart\":\"1893456000000\",\"teachtimeend\":\"1894060800000\",\"teachlocation\":\"1\","
                + "\"coursecharge\":300,\"iseffective\":1,\"createtime\":\"1765000000000\"}";
    }

    static JSONObject param(String body) throws Exception {
        // Cuts the body from the first {"header" to the last closing brace before parsing, so only
        // that JSON object is read when other text surrounds it.
        return new JSONObject(body.substring(body.indexOf("{\"header\""), body.lastIndexOf('}') + 1)).getJSONObject("param");
    }

    private static void longPress(Activity a, String text) {
        // Climbs from the view matched by text to the child of the RecyclerView, so the long click
        // goes to the whole row. Text outside any RecyclerView would climb past the root and fail
        // the cast.
        View v = Taps.find(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performLongClick();
        idle();
    }

    private Activity openMyCourses() throws Exception {
        loggedIn();
        answer("iteacher/extraCurricularClasses/myCourseList", "{\"result\":1,\"hasnext\":0,\"data\":{\"list\":["
                + course("c1", "三年级数学提高班") + "," + course("c2", "英语口语小班") + "]}}");
        launch();
        click(next(), "rel_class_manager"); // the messages tab's row
        Activity list = next();
        assertTrue(list instanceof ClassManagerActivity);
        // publishtype 1 marks the load of my own courses, while the demand search below sends 2,3.
        assertEquals("1", new JSONObject(waitForRequest("iteacher/extraCurricularClasses/myCourseList").body)
                .getJSONObject("param").getString("publishtype"));
        waitFor(() -> shown(list, "三年级数学提高班"));
        assertTrue(shown(list, "英语口语小班"));
        assertTrue(shown(list, "课堂管理"));
        return list;
    }

    @Test
    public void aCourseIsEditedThroughBothPagesAndAnotherDeleted() throws Exception {
        Activity list = openMyCourses();
        longPress(list, "三年级数学提高班");
        // In this dialog, tv_from_gallery leads to the edit form and tv_from_capture deletes, as
        // the screens and requests that follow show.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_from_gallery).performClick();
        Activity form = next();
        assertTrue(form instanceof ReleaseCoachingActivity);
        assertEquals("三年级数学提高班", text(form, "et_course_title"));
        assertEquals("每周两次", text(form, "et_course_introduce"));
        type(form, "et_course_title", "三年级数学冲刺班");
        click(form, "bt_release_next");
        Activity more = next();
        assertTrue(more instanceof ReleaseNextActivity);
        // The price is prefilled from coursecharge 300 in the list item, so the edit carries the
        // course's values onto page two.
        assertEquals("300", text(more, "et_price"));
        click(more, "bt_release_next");
        Activity preview = next();
        assertTrue(preview instanceof ReleasePreviewActivity);
        // Answered just before release, so the update call gets result 1.
        answer("iteacher/extraCurricularClasses/update", "{\"result\":1}");
        click(preview, "bt_release");
        JSONObject sent = param(waitForRequest("iteacher/extraCurricularClasses/update").body);
        // The update names the course by courseid c1 and carries the edited theme.
        assertEquals("c1", sent.getString("courseid"));
        assertEquals("三年级数学冲刺班", sent.getString("theme"));
        waitFor(() -> shown(preview, "发布成功"));

        // The list activity is still alive behind the form screens, so the second long press acts
        // on it directly.
        longPress(list, "英语口语小班");
        answer("iteacher/extraCurricularClasses/delete", "{\"result\":1}");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_from_capture).performClick();
        assertEquals("c2", new JSONObject(waitForRequest("iteacher/extraCurricularClasses/delete").body)
                .getJSONObject("param").getString("courseid"));
        waitFor(() -> shown(list, "删除成功"));
        assertFalse(shown(list, "英语口语小班"));
        assertTrue(shown(list, "课程科目: 数学")); // the first course stays
    }

    @Test
    public void myCoursesAreSearchedAndAFoundOneOpens() throws Exception {
        Activity list = openMyCourses();
        tapText(list, "关键字");
        Activity search = next();
        assertTrue(search instanceof SearchActivity);
        // This answer replaces the earlier myCourseList answer, so the search returns only c2.
        answer("iteacher/extraCurricularClasses/myCourseList", "{\"result\":1,\"hasnext\":0,\"data\":{\"list\":["
                + course("c2", "英语口语小班") + "]}}");
        type(search, "et_search", "英语");
        click(search, "iv_search");
        waitFor(() -> shown(search, "英语口语小班"));
        // The last myCourseList request is the search. Its param carries the keyword in searchstrs
        // and keeps publishtype 1.
        JSONObject q = new JSONObject(backend.last("iteacher/extraCurricularClasses/myCourseList").body).getJSONObject("param");
        assertEquals("英语", q.getString("searchstrs"));
        assertEquals("1", q.getString("publishtype"));
        tapText(search, "英语口语小班");
        Activity course = next();
        assertTrue(course instanceof ClassActivity);
    }

    @Test
    public void theParentsDemandsAreSearchedAndAFoundOneIsAppliedFor() throws Exception {
        loggedIn();
        answer("iteacher/extraCurricularClasses/list", "{\"result\":1,\"hasnext\":0,\"data\":{\"list\":["
                + course("d1", "找三年级数学老师") + "]}}");
        // This demand list loads from iteacher/extraCurricularClasses/list, which the search below
        // reuses with a new answer.
        Activity demands = start(new Intent(app, HomeTutorActivity.class));
        waitFor(() -> shown(demands, "找三年级数学老师"));
        tapText(demands, "搜索");
        Activity search = next();
        answer("iteacher/extraCurricularClasses/list", "{\"result\":1,\"hasnext\":0,\"data\":{\"list\":["
                + course("d2", "找英语陪练") + "]}}");
        type(search, "et_search", "英语");
        click(search, "iv_search");
        waitFor(() -> shown(search, "找英语陪练"));
        JSONObject q = new JSONObject(backend.last("iteacher/extraCurricularClasses/list").body).getJSONObject("param");
        assertEquals("英语", q.getString("searchstrs"));
        assertEquals("2,3", q.getString("publishtype"));
        tapText(search, "找英语陪练");
        Activity demand = next();
        assertTrue(demand instanceof ClassDemandActivity);
        answer("iteacher/extraCurricularClasses/applyCourse", "{\"result\":1}");
        click(demand, "bt_apply");
        assertEquals("d2", new JSONObject(waitForRequest("iteacher/extraCurricularClasses/applyCourse").body)
                .getJSONObject("param").getString("courseid"));
        // The apply button's text turns to 已申请 once the answer is handled.
        waitFor(() -> "已申请".equals(text(demand, "bt_apply")));
    }
}
