/*
 * Runs the app from its launcher and saves a PNG of each screen reached while walking a
 * comma-separated list of steps from the steps system property. run first copies an optional data
 * directory over the test data, then dispatches each step by its prefix. follow saves the current
 * window and any showing dialog, then starts and saves each activity the app started, returning
 * the last one so later steps act on it. All shots share one counter, so the files are numbered in
 * the order they were taken.
 */
package com.renrotec.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renrotec.AppTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program from its launcher, with the backend stand-in serving -Ddata (default
 * src/test/resources/backend), walks -Dsteps and writes a PNG of each screen to target/screens.
 * Steps, comma-separated: click:ID, type:ID=TEXT, page:PAGER_ID=N, wait:MILLIS, back.
 * Run: mvn -q test -Dtest=ScreenRunner -Dsteps=click:btn_guide
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = com.renrotec.DeviceSpinner.class)
public class ScreenRunner extends AppTestBase {
    /**
     * Shared by every save in the run and incremented before use, so the first file is 01-….
     */
    private int shot;

    @Test
    public void run() throws Exception {
        String dataDir = System.getProperty("data");
        if (dataDir != null) {
            copy(new File(dataDir).toPath(), data.toPath());
        }
        Activity activity = follow(launch());
        // An empty steps property splits into one empty string, which falls through to continue,
        // so only the launch screens are saved.
        for (String step : System.getProperty("steps", "").split(",")) {
            // Splits at the first colon only, so a type step's TEXT may contain colons; the =
            // split below likewise splits once.
            String[] s = step.trim().split(":", 2);
            if (s[0].equals("click")) {
                click(activity, s[1]);
            } else if (s[0].equals("type")) {
                String[] kv = s[1].split("=", 2);
                type(activity, kv[0], kv[1]);
            } else if (s[0].equals("page")) {
                String[] kv = s[1].split("=", 2);
                ((android.support.v4.view.ViewPager) view(activity, kv[0])).setCurrentItem(Integer.parseInt(kv[1]), false);
                idle();
            } else if (s[0].equals("wait")) {
                long end = System.currentTimeMillis() + Long.parseLong(s[1]);
                // Waits until the clock passes the start time plus MILLIS; for example, wait:500
                // ends half a second later.
                waitFor(() -> System.currentTimeMillis() > end);
            } else if (s[0].equals("back")) {
                activity.onBackPressed();
                idle();
            } else {
                // An unknown step takes no shot and keeps the current activity.
                continue;
            }
            activity = follow(activity);
        }
    }

    /** Saves the screen (and a dialog over it), then moves on to any screen it started. */
    private Activity follow(Activity activity) throws Exception {
        save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked, and only while it is still showing.
        if (dialog != null && dialog.isShowing()) {
            save(dialog.getWindow().getDecorView(), "dialog");
        }
        Intent started = shadowOf(app).getNextStartedActivity();
        // Each newly started activity is saved and followed in turn, so a chain of screens is
        // captured, ending on the last.
        return started == null ? activity : follow(start(started));
    }

    private void save(View view, String name) throws Exception {
        // Width and height are kept at 1 or more because createBitmap throws on zero, which an
        // unmeasured view reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File png = new File("target/screens", String.format("%02d-%s.png", ++shot, name));
        // Creates target/screens if needed; the result of mkdirs is not checked.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getPath());
    }
}
