package com.renrotec.compose;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;

import com.renrotec.AppTestBase;
import com.renrotec.bean.ObjectMailItem;
import com.renrotec.stub.BackendStub;
import com.renrotec.ui.NotifiCenterActivity_;

import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the composer tests share: the centres as the teacher home opens them (teacher mode), the
 * recipient picker, pictures and the multipart fields the server receives.
 */
public abstract class ComposeBase extends AppTestBase {

    /** The notice centre as a teacher opens it, for notices (1) or teacher messages (2). */
    Activity noticeCentre(int type) throws Exception {
        loggedIn();
        return start(new Intent(app, NotifiCenterActivity_.class).putExtra("type", type).putExtra("type_notify", 1));
    }

    /** The task centre as the teacher home opens it for a kind of task (0 homework ... 3 fee). */
    Activity taskCentre(int type) throws Exception {
        loggedIn();
        return start(new Intent().setClassName(app, "com.renrotec.ui.TaskCenterActivity_").putExtra("type", type)
                .putExtra("type_task", 1));
    }

    /** Picks a day some days from today in the composer's date picker. */
    static String pickDay(Activity composer, int days) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DATE, days);
        com.fourmob.datetimepicker.date.DatePickerDialog picker =
                (com.fourmob.datetimepicker.date.DatePickerDialog) field(composer, "datePickerDialog");
        ((com.fourmob.datetimepicker.date.DatePickerDialog.OnDateSetListener) composer).onDateSet(picker,
                c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
        idle();
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Taps the centre's "+" and waits until the composer has its recipient tree. */
    Activity composer(Activity centre) {
        click(centre, "img_publish");
        Activity composer = next();
        waitForRequest("iteacher/notification/maillist");
        waitFor(() -> field(composer, "classData") != null);
        return composer;
    }

    static Object field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** Hands the result the child screen finished with back to the screen that started it. */
    static void deliver(Activity from, Intent started, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(from).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    static int position(ListView list, String name) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ObjectMailItem && name.equals(((ObjectMailItem) item).getObjectname())) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    static View row(ListView list, String name) {
        return list.getAdapter().getView(position(list, name), null, list);
    }

    static void tap(ListView list, String name) {
        int p = position(list, name);
        list.performItemClick(null, p, p);
        idle();
    }

    static void tick(Activity picker, ListView list, String name) {
        row(list, name).findViewById(picker.getResources().getIdentifier("check", "id", picker.getPackageName())).performClick();
        idle();
    }

    static String count(Activity picker, ListView list, String name) {
        return text(row(list, name), picker, "tv_count");
    }

    static String text(View v, Activity a, String id) {
        return ((android.widget.TextView) v.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName())))
                .getText().toString();
    }

    /** Opens the picker from the composer, ticks the people named and confirms. */
    void pick(Activity composer, String... people) {
        click(composer, "rel_select");
        Intent started = shadowOf(composer).peekNextStartedActivityForResult().intent;
        Activity picker = nextForResult(composer);
        ListView list = (ListView) view(picker, "listView");
        for (String p : people) {
            tick(picker, list, p);
        }
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.findViewById(picker.getResources().getIdentifier("btn_ok", "id", picker.getPackageName())).performClick();
        deliver(composer, started, picker);
    }

    /** The JSON of the multipart field "jsonparam". */
    static JSONObject jsonparam(BackendStub.Request request) throws Exception {
        Matcher m = Pattern.compile("name=\"jsonparam\".*?\\r\\n\\r\\n(.*?)\\r\\n--", Pattern.DOTALL).matcher(request.body);
        assertTrue(request.body, m.find());
        return new JSONObject(m.group(1)).getJSONObject("param");
    }

    static int count(String body, String part) {
        return body.split(Pattern.quote(part), -1).length - 1;
    }
}
