package com.renrotec.moments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renrotec.AppTestBase;

/** What the moments tests share: handing a finished screen's result back. */
abstract class MomentsTestBase extends AppTestBase {

    /** Hands the result the child screen set back to the screen that started it for a result. */
    static void returnResult(Activity parent, Intent started, Activity child) {
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    long count(String path) {
        return backend.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    static int occurrences(String text, String part) {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }
}
