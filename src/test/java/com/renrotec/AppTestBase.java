package com.renrotec;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renrotec.bean.UserBean;
import com.renrotec.stub.BackendStub;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.Wconstant;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * What the tests share: the backend stand-in serving a copy of src/test/resources/backend, the
 * launcher, following the screens it starts, and taps and typing by view id.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendStub backend;
    protected File data;
    protected Application app;

    @Before
    public void startBackend() throws IOException {
        app = RuntimeEnvironment.getApplication();
        data = Files.createTempDirectory("backend").toFile();
        copy(new File("src/test/resources/backend").toPath(), data.toPath());
        backend = new BackendStub(data);
        Wconstant.setSERVER_URL(backend.url());
        Wconstant.setToken(null);
        Wconstant.setUserid(null);
        Wconstant.setLoginsign(null);
        Wconstant.setNickname(null);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** A small JPEG in the phone's Pictures folder. */
    protected static File picture(String name) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    protected static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Makes the backend answer path with json from now on. */
    protected void answer(String path, String json) throws IOException {
        File f = new File(data, path + ".json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    protected void skipGuide() {
        CommonUtil.cacheBooleanData(app, Wconstant.CHECK_IS_FIRST_OPEN_APP, false);
    }

    /** A stored session, as the login leaves it, for user 100 (a parent and a teacher). */
    protected void loggedIn() throws Exception {
        skipGuide();
        UserBean u = new UserBean();
        u.setUserid("100");
        u.setNickname("小明妈妈");
        u.setToken("token-100");
        u.setLoginsign("13800000000");
        CommonUtil.getDbUtils().saveOrUpdate(u);
        CommonUtil.cacheStringData(app, "loginsign", "13800000000");
        CommonUtil.cacheIntData(app, "isparent", 1);
        CommonUtil.cacheIntData(app, "isteacher", 1);
    }

    /** Starts the launcher, as the home screen does. */
    protected Activity launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Creates and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    protected Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen that the app asked to start last, failing when it asked for none. */
    protected Activity next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return start(intent);
    }

    /** Opens the screen that an activity started for a result. */
    protected Activity nextForResult(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        return start(intent);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (requests run on their own threads); a view the
     * condition looks up may not be there yet.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!holds(condition)) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (AssertionError e) {
            return false;
        }
    }

    /** Waits until the backend has received a request to path. */
    protected BackendStub.Request waitForRequest(String path) {
        waitFor(() -> backend.last(path) != null);
        return backend.last(path);
    }

    protected static View view(Activity a, String id) {
        View v = a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
        assertNotNull("no view " + id, v);
        return v;
    }

    protected static void click(Activity a, String id) {
        view(a, id).performClick();
        idle();
    }

    protected static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    /** Whether the text shows in the screen, a dialog or the latest toast. */
    protected static boolean shown(Activity a, String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return findText(a.getWindow().getDecorView(), text)
                || (dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text))
                || text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    static boolean findText(View v, String text) {
        if (v instanceof TextView && (text.equals(((TextView) v).getText().toString())
                || (((TextView) v).getError() != null && text.equals(((TextView) v).getError().toString())))) {
            return v.isShown();
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (findText(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }
}
