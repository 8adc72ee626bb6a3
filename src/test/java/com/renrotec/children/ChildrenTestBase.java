/*
 * Helpers for the children-area tests. pickDay sets a day in the date picker the screen has
 * opened, then confirms the time picker if one appears; it finds both dialogs through last. row
 * finds the RecyclerView item that holds a text by searching the view tree with find and then
 * climbing its parents. pickDay must be called after the screen has opened its date picker.
 */
package com.renrotec.children;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.renrotec.AppTestBase;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.Calendar;

/** What the children, attendance and leave tests share: choosing a day (and a time) in the pickers. */
abstract class ChildrenTestBase extends AppTestBase {

    /** Picks the day daysFromToday away in the date picker the screen opened, then keeps the time picker's time if one follows. */
    static void pickDay(Activity a, int daysFromToday) {
        Calendar c = Calendar.getInstance();
        // Calendar.add carries over into the month and year, so 3 days from 30 January gives 2
        // February before the fields are read.
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        DatePickerDialog date = last(a, DatePickerDialog.class);
        date.onDayOfMonthSelected(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Done is clicked only while the dialog still shows. The idle after it lets a time picker
        // that the screen opens in response be added before it is looked up.
        if (date.getDialog() != null && date.getDialog().isShowing()) {
            date.getDialog().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
        }
        idle();
        TimePickerDialog time = last(a, TimePickerDialog.class);
        if (time != null && time.getDialog() != null && time.getDialog().isShowing()) {
            time.getDialog().findViewById(com.fourmob.datetimepicker.R.id.done_button).performClick();
            idle();
        }
    }

    /** The list row that shows the text. */
    static android.view.View row(Activity a, String text) {
        android.view.View v = find(a.getWindow().getDecorView(), text);
        // Climbs to the direct child of the RecyclerView, which is the whole item view that takes
        // the click, so the text must sit inside a RecyclerView.
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (android.view.View) v.getParent();
        }
        return v;
    }

    /**
     * Searches depth-first with children in order, and returns the first TextView whose whole text
     * equals the string, or null.
     */
    static android.view.View find(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T last(Activity a, Class<T> type) {
        T found = null;
        // found is overwritten on each match, so the last match in the fragment manager's list
        // wins; the result is null if nothing matches.
        for (Fragment f : ((AppCompatActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                found = (T) f;
            }
        }
        return found;
    }
}
