package com.renrotec.parenttutor;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renrotec.AppTestBase;

import org.json.JSONObject;

/** What the parent-side tutoring tests share: a course or demand as the server lists it, rows by their text. */
abstract class ParentTutorTestBase extends AppTestBase {

    /** A tutoring post as the list endpoints send it (grade 3 = 三年级, subject 2 = 数学, place 1 = 学生上门). */
    static String post(String id, String theme, String extra) {
        return "{\"id\":\"" + id + "\",\"theme\":\"" + theme + "\",\"publisherid\":\"200\",\"grade\":\"3\",\"subjectcode\":\"2\","
                + "\"period\":1,\"teachtimestart\":\"1893456000000\",\"teachtimeend\":\"1894665600000\",\"teachlocation\":\"1\","
                + "\"coursecharge\":300,\"iseffective\":1,\"createtime\":\"1765000000000\",\"applystatus\":\"2人申请\"" + extra + "}";
    }

    /** A teacher as the apply list and the teacher info send one. */
    static String teacher(String userid, String name) {
        return "{\"userid\":\"" + userid + "\",\"teachername\":\"" + name + "\",\"loginsign\":\"1390000" + userid + "\",\"sex\":\"1\","
                + "\"graduated\":\"师范大学\",\"seniority\":5,\"addressname\":\"海淀\",\"idcardstatus\":\"1\",\"studentnum\":\"12\",\"coursenum\":\"3\","
                + "\"labelcodes\":[\"数学\",\"三年级\"]}";
    }

    static JSONObject param(String body) throws Exception {
        return new JSONObject(body).getJSONObject("param");
    }

    /** Taps the list row (RecyclerView or ListView) that shows the text. */
    static void tapRow(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof RecyclerView) && !(v.getParent() instanceof AdapterView)) {
            if (v.hasOnClickListeners()) {
                break;
            }
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        idle();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
