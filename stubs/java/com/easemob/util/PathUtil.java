/* Stand-in for the EaseMob chat SDK 2.x (not served by any registry): the folder where chat images are kept. */
package com.easemob.util;

import android.content.Context;

import java.io.File;

public class PathUtil {

    private static final PathUtil INSTANCE = new PathUtil();

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    /** "images" under the app's external files dir, else under java.io.tmpdir; made if missing. */
    public File getImagePath() {
        File base = null;
        Context app = currentApplication();
        if (app != null) {
            base = app.getExternalFilesDir(null);
        }
        if (base == null) {
            base = new File(System.getProperty("java.io.tmpdir"), "easemob");
        }
        File dir = new File(base, "images");
        dir.mkdirs();
        return dir;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
