/*
 * Drives the parent profile screen through a refused future birthday. openProfile logs in, sets
 * the getInfo answer with a birthday of 1985-06-15 built by the same CommonUtil conversion the
 * screen reads back, and waits until the name field is filled. The test then enters edit mode,
 * picks a day one year ahead through pickBirthday, checks the warning and that the birth field
 * still shows the old day, and finally saves to prove that the original timestamp is what gets
 * sent.
 */
package com.renrotec.parenttutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.renrotec.ui.ParentInfoActivity_;
import com.renrotec.util.CommonUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Calendar;

/**
 * The parent profile, started as the parent centre's 个人信息 row starts it (the centre waits for its
 * child list): a refused future birthday is not the one saved.
 */
public class ParentProfileTest extends ParentTutorTestBase {

    private Activity openProfile() throws Exception {
        loggedIn();
        // The birthday is whatever getBirthTimestamp yields for the date, so the test never
        // depends on its unit or time zone.
        answer("iparent/getInfo", "{\"result\":1,\"data\":{\"name\":\"张丽\",\"phone\":\"13800000000\",\"idcardstatus\":\"1\",\"yearmonthdate\":\""
                + CommonUtil.getBirthTimestamp("1985-06-15") + "\"}}");
        Activity info = start(new Intent(app, ParentInfoActivity_.class));
        waitForRequest("iparent/getInfo");
        // Waiting on the filled name field, not just on the request, makes sure the answer has
        // been applied before any click.
        waitFor(() -> "张丽".equals(text(info, "et_name")));
        return info;
    }

    /** Picks a day in the birthday picker the screen opened. */
    private static void pickBirthday(Activity a, int year, int month, int day) {
        click(a, "tv_birth");
        DatePickerDialog picker = null;
        for (Fragment f : ((AppCompatActivity) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof DatePickerDialog) {
                picker = (DatePickerDialog) f;
            }
        }
        // The month comes straight from Calendar.MONTH at the caller, so it is passed zero-based.
        picker.onDayOfMonthSelected(year, month, day);
        // The done button is pressed only while the picker's dialog is showing; otherwise choosing
        // the day is the whole step before idle.
        if (picker.getDialog() != null && picker.getDialog().isShowing()) {
            picker.getDialog().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
        }
        idle();
    }

    @Test
    public void futureBirthdayIsRefusedAndNotSent() throws Exception {
        Activity info = openProfile();
        click(info, "tv_edit");
        Calendar next = Calendar.getInstance();
        next.add(Calendar.YEAR, 1);
        pickBirthday(info, next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
        assertTrue(shown(info, "生日不能选择未来日期"));
        assertEquals("1985-06-15", text(info, "tv_birth"));

        answer("iparent/updateInfo", "{\"result\":1}");
        click(info, "tv_edit");
        // This second tv_edit press saves, and the sent yearmonthdate must equal the loaded
        // 1985-06-15 timestamp, so the refused day was never kept.
        assertEquals(String.valueOf(CommonUtil.getBirthTimestamp("1985-06-15")),
                param(waitForRequest("iparent/updateInfo").body).getString("yearmonthdate"));
    }
}
