/*
 * Exercises a head teacher's class detail screen against the stubbed backend. openClass starts it
 * with class c1, the head-teacher flag and teacher 100, then waits for the info request and the
 * teacher i-code line. Tests reach list items through row and find, tap or long-press them, and
 * answer material confirm dialogs with confirm; ClassesTest reuses all three helpers. Each backend
 * call is checked through the param object of the request that was recorded.
 */
package com.renrotec.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renrotec.AppTestBase;
import com.renrotec.R;
import com.renrotec.ui.teacherclass.ParentApplyPassActivity;
import com.renrotec.ui.teacherclass.TeacherApplyPassActivity;
import com.renrotec.ui.teacherclass.TeacherClassDetailActivity;
import com.renrotec.ui.teacherclass.TeacherClassSettingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The class home page, started as the teacher home starts it for a head teacher: members, i-codes,
 * profiles, remark names, unbinding and the i-code switches.
 */
public class ClassHomeTest extends AppTestBase {

    private Activity openClass() throws Exception {
        loggedIn();
        Activity home = start(new Intent(app, TeacherClassDetailActivity.class).putExtra("classid", "c1")
                .putExtra("classname", "三年级二班").putExtra("is_headteacher", true).putExtra("iteacherid", "100"));
        // The info request must ask for the class id given in the extras.
        assertEquals("c1", new JSONObject(waitForRequest("iteacher/class/info").body).getJSONObject("param").getString("classid"));
        waitFor(() -> shown(home, "i码(教师)：T12345"));
        return home;
    }

    /** The list row that shows the text. */
    static View row(Activity a, String text) {
        // Keeps the parent in its own variable, so a parent is cast to View only when it is not
        // the RecyclerView. The text must be shown inside a RecyclerView item.
        View v = find(a.getWindow().getDecorView(), text);
        ViewParent p = v.getParent();
        while (!(p instanceof RecyclerView)) {
            v = (View) p;
            p = p.getParent();
        }
        return v;
    }

    /**
     * Searches depth-first and returns the first TextView whose full text equals the string, or
     * null when none matches.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the positive button of the most recent dialog, which must be a MaterialDialog, then
     * idles so the request that follows is sent.
     */
    static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    @Test
    public void membersCodesProfilesRemarkAndUnbind() throws Exception {
        Activity home = openClass();
        assertTrue(shown(home, "i码(家长)：P12345"));
        assertTrue(shown(home, "老师(2人)"));
        assertTrue(shown(home, "学生(1人)"));

        row(home, "李老师").performClick();
        Activity teacher = nextForResult(home);
        assertTrue(teacher instanceof TeacherApplyPassActivity);
        waitFor(() -> shown(teacher, "数学李"));
        assertTrue(shown(teacher, "数学 "));
        // Read with last instead of waitForRequest, because the profile text is already shown and
        // so its request is already recorded.
        JSONObject asked = new JSONObject(backend.last("iteacher/class/courseTeacherInfo").body).getJSONObject("param");
        assertEquals("c1", asked.getString("classid"));

        row(home, "小明").performClick();
        Activity student = nextForResult(home);
        assertTrue(student instanceof ParentApplyPassActivity);
        waitFor(() -> shown(student, "(添加备注名)"));
        assertTrue(shown(student, "0012345678"));
        assertTrue(shown(student, "小明妈妈"));
        // The remark dialog is a plain Dialog; its text field and OK button are found by resource
        // id.
        click(student, "iv_add_remarks");
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.et_change_group_name)).setText("明明");
        d.findViewById(R.id.tv_ok).performClick();
        JSONObject remark = new JSONObject(waitForRequest("iteacher/class/editStudentNickname").body).getJSONObject("param");
        assertEquals("明明", remark.getString("nickname"));
        assertEquals("s1", remark.getString("studentid"));
        waitFor(() -> shown(student, "备注名：明明"));

        // Long-pressing another teacher brings up the unbind confirmation. Confirming sends id 101
        // with type 1, and that row goes while the head teacher stays.
        row(home, "李老师").performLongClick();
        idle();
        assertTrue(shown(home, "解除绑定后该老师将退出班级，是否解除绑定该老师？"));
        confirm();
        JSONObject unbind = new JSONObject(waitForRequest("iteacher/class/releaseBound").body).getJSONObject("param");
        assertEquals("101", unbind.getString("id"));
        assertEquals("1", unbind.getString("type"));
        waitFor(() -> !shown(home, "李老师"));
        assertTrue(shown(home, "王老师"));
    }

    @Test
    public void aHeadTeacherCannotUnbindHimself() throws Exception {
        Activity home = openClass();
        row(home, "王老师").performLongClick();
        idle();
        // Long-pressing the head teacher's own row brings up no confirmation.
        assertFalse(shown(home, "解除绑定后该老师将退出班级，是否解除绑定该老师？"));
    }

    @Test
    public void theSettingsSwitchJoiningByEachICode() throws Exception {
        Activity home = openClass();
        click(home, "tv_class_setting");
        Activity settings = nextForResult(home);
        assertTrue(settings instanceof TeacherClassSettingActivity);

        click(settings, "rl_parent_code_status");
        JSONObject parent = new JSONObject(waitForRequest("iteacher/class/allowjoin").body).getJSONObject("param");
        assertEquals("0", parent.getString("effective"));
        assertEquals("P12345", parent.getString("icode"));

        // Clearing the recorded requests makes the next waitForRequest match the second allowjoin
        // call, not the first.
        backend.requests().clear();
        click(settings, "rl_teacher_code_status");
        JSONObject teacher = new JSONObject(waitForRequest("iteacher/class/allowjoin").body).getJSONObject("param");
        assertEquals("1", teacher.getString("effective"));
        assertEquals("T12345", teacher.getString("icode"));
        // After both toggles the settings result intent holds allowteacherjoin 1 and allowjoin 0.
        waitFor(() -> org.robolectric.Shadows.shadowOf(settings).getResultIntent() != null
                && "1".equals(org.robolectric.Shadows.shadowOf(settings).getResultIntent().getStringExtra("allowteacherjoin")));
        assertEquals("0", org.robolectric.Shadows.shadowOf(settings).getResultIntent().getStringExtra("allowjoin"));
    }
}
