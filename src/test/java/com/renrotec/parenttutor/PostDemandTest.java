/*
 * Walks a tutoring demand through the release form, its second page, the preview and publishing,
 * and checks that a start day in the past is refused. pickDay and select work the form's date
 * picker and spinners. The main test presses next on each incomplete page to check each
 * required-field message in turn. It then attaches two pictures through the gallery result, reads
 * the preview text, takes apart the multipart publish request, and waits for the home screen to be
 * started. The qualifiers fix the screen width and height for every test in the class.
 */
package com.renrotec.parenttutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Spinner;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.renrotec.ui.ParentReleaseActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Posting a tutoring demand, started as a plain intent (nothing in the code starts a new post): the
 * first form page with its required fields, the second with two photos, the preview and publishing.
 * Held here until ParentHomeActivity_ (the preview opens it) is in the build; then it moves to src/test/java with
 * the screens' includes and manifest lines. It passed with throw-away stand-ins for those classes.
 */
@Config(qualifiers = "w360dp-h800dp")
public class PostDemandTest extends ParentTutorTestBase {

    /** Picks the day daysFromToday away in the date picker the form opened. */
    static void pickDay(Activity a, String id, int daysFromToday) {
        // The click opens the picker as a support fragment, so it is found through the fragment
        // manager rather than as the latest dialog.
        click(a, id);
        Calendar c = Calendar.getInstance();
        // Negative values reach into the past, which startDayInThePastIsRefused uses with -2;
        // Calendar.add carries over month and year ends.
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        for (Fragment f : ((AppCompatActivity) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof DatePickerDialog) {
                ((DatePickerDialog) f).onDayOfMonthSelected(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                // Done is pressed only while the picker's dialog is showing.
                if (((DatePickerDialog) f).getDialog() != null && ((DatePickerDialog) f).getDialog().isShowing()) {
                    ((DatePickerDialog) f).getDialog().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
                }
            }
        }
        // idle lets the form react to the chosen date before the caller reads its fields.
        idle();
    }

    static void select(Activity a, String id, int position) {
        Spinner spinner = (Spinner) view(a, id);
        // Selecting without animation and then requesting a layout, followed by idle, gives the
        // spinner the layout pass in which Android hands the new selection to its listener.
        spinner.setSelection(position, false);
        spinner.requestLayout();
        idle();
    }

    @Test
    public void postADemandWithTwoPhotos() throws Exception {
        loggedIn();
        launch();
        click(next(), "rel_parent_release"); // the messages tab's row
        Activity form = next();
        assertTrue(form instanceof ParentReleaseActivity);
        assertTrue(shown(form, "发布需求"));
        click(form, "bt_release_next");
        // An untouched form must stop at the theme message first.
        assertTrue(shown(form, "请输入主题"));

        type(form, "et_demand_title", "找三年级数学家教");
        // Positions 2 and 1 are what the preview later shows as 三年级 and 数学 and what the request
        // sends as grade 3 and subjectcode 2.
        select(form, "sp_grade", 2);
        select(form, "sp_course", 1);
        click(form, "rb_two_week");
        click(form, "bt_release_next");
        assertTrue(shown(form, "请选择开课时间"));
        pickDay(form, "tv_select_start_time", 3);
        // The end date must be the start date plus the two-week period: 3 + 14 = 17 days from
        // today, formatted by %tF as year-month-day.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 17);
        assertEquals(String.format("%tF", end), text(form, "tv_select_end_time"));
        click(form, "rb_student");
        click(form, "cb_price");
        type(form, "et_price", "300");
        click(form, "bt_release_next");
        // With the price filled in, the next missing field is the expiry date; ticking cb_able
        // gets past it and yields the preview's 永久有效 line and iseffective 1.
        assertTrue(shown(form, "请选择失效日期"));
        click(form, "cb_able");
        click(form, "bt_release_next");

        Activity more = next();
        click(more, "rb_male");
        type(more, "et_demand_other_introduce", "周末上课");
        click(more, "img_add");
        // The gallery option starts the photo picker for a result, asking for at most 3 photos
        // through extra_pick_photo_count.
        ShadowDialog.getLatestDialog().findViewById(com.renrotec.R.id.tv_from_gallery).performClick();
        Intent picker = shadowOf(more).getNextStartedActivityForResult().intent;
        assertEquals(3, picker.getIntExtra("extra_pick_photo_count", 0));
        // Two file paths come back under friendMoments, so the publish request must carry exactly
        // two files parts.
        shadowOf(more).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("friendMoments",
                new ArrayList<>(Arrays.asList(picture("desk1.jpg").getPath(), picture("desk2.jpg").getPath()))));
        idle();
        click(more, "bt_release_next");

        Activity preview = next();
        assertTrue(shown(preview, "预览"));
        assertTrue(shown(preview, "找三年级数学家教"));
        assertTrue(shown(preview, "永久有效"));
        assertTrue(shown(preview, "授课年级：三年级"));
        assertTrue(shown(preview, "教学科目：数学"));
        assertTrue(shown(preview, "授课地点：学生上门"));
        assertTrue(shown(preview, "教学费用：300元"));
        assertTrue(text(preview, "tv_hope_teach").endsWith("性别男，周末上课。"));

        answer("iteacher/extraCurricularClasses/publishByPatriarch", "{\"result\":1}");
        click(preview, "bt_release");
        String body = waitForRequest("iteacher/extraCurricularClasses/publishByPatriarch").body;
        // Splitting with limit -1 keeps trailing empty pieces, so the number of pieces minus one
        // is exactly the number of files parts.
        assertEquals(2, body.split("name=\"files\"", -1).length - 1);
        // The JSON part is cut from the first {"header" to the last closing brace, which drops the
        // multipart boundaries around it.
        String json = body.substring(body.indexOf("{\"header\""), body.lastIndexOf('}') + 1);
        JSONObject p = param(json);
        assertEquals("找三年级数学家教", p.getString("theme"));
        assertEquals("3", p.getString("grade"));
        assertEquals("2", p.getString("subjectcode"));
        assertEquals(1, p.getInt("period"));
        assertEquals("1", p.getString("teachlocation"));
        assertEquals(300, p.getInt("coursecharge"));
        assertEquals(1, p.getInt("iseffective"));
        assertEquals("1", p.getJSONObject("proposerconditions").getString("sex"));
        // Peeking leaves the started intent in the queue, so the wait can be checked repeatedly
        // until the home screen appears.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null
                && "com.renrotec.ui.ParentHomeActivity_".equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName()));
    }

    @Test
    public void startDayInThePastIsRefused() throws Exception {
        loggedIn();
        // The form is started straight from an intent here, without the main screen.
        Activity form = start(new Intent(app, ParentReleaseActivity.class));
        pickDay(form, "tv_select_start_time", -2);
        assertTrue(shown(form, "开课时间不能小于当前时间"));
        // The refused day leaves the start field empty instead of showing it.
        assertEquals("", text(form, "tv_select_start_time"));
    }
}
