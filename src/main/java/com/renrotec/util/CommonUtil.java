/*
 * Static toolkit whose only state is one Handler bound to the main looper, used by
 * runInMainThread, postDelayed and removeCallbacks. Methods without a Context argument take the
 * application context from the application singleton, so the application must already exist when
 * they are called. Every preference helper uses one private file named by Wconstant.SP_NAME, and
 * each write commits synchronously. Date helpers format and parse with a new SimpleDateFormat per
 * call in the default time zone, and parse failures become 0 instead of exceptions.
 */
package com.renrotec.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.easemob.chatuidemo.DemoApplication;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lidroid.xutils.DbUtils;
import com.renrotec.BuildConfig;
import com.renrotec.bean.ParamCode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared helpers: the application context and main-thread handler, stored preferences, dates,
 * screen sizes, bitmaps and files.
 */
public class CommonUtil {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return DemoApplication.getInstance();
    }

    public static View inflate(int layoutId) {
        // With no parent given, the root's layout_ attributes are not applied until the view is
        // attached somewhere.
        return LayoutInflater.from(getContext()).inflate(layoutId, null);
    }

    public static DbUtils getDbUtils() {
        return DbUtils.create(getContext(), "RenroTec");
    }

    public static void runInMainThread(Runnable r) {
        // The post happens even when called on the main thread, so r runs after the current
        // message rather than immediately.
        handler.post(r);
    }

    public static void postDelayed(Runnable r, long delay) {
        handler.postDelayed(r, delay);
    }

    public static void removeCallbacks(Runnable r) {
        // Removes only pending posts of this same Runnable instance; a run already under way is
        // not affected.
        handler.removeCallbacks(r);
    }

    /** Drops characters outside the Basic Multilingual Plane (emoji) that the server can't store. */
    public static String filterEmoji(String source) {
        if (source == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(source.length());
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            // Both halves of a surrogate pair are dropped, and so is any unpaired surrogate.
            if (!Character.isSurrogate(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // ---- preferences ----
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(Wconstant.SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringData(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void cacheStringData(Context context, String key, String value) {
        // commit writes on the calling thread, and its success result is ignored.
        sp(context).edit().putString(key, value).commit();
    }

    public static int getIntData(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void cacheIntData(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }

    public static boolean getBooleanData(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void cacheBooleanData(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    // ---- screen ----
    public static int dip2px(int dp) {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int[] getScreen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixel size in the current orientation, width first.
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getScreenWidth(Context context) {
        return getScreen(context)[0];
    }

    private static int dimen(Context context, String name) {
        // Looks up the framework dimension by name; getIdentifier gives 0 when the name is
        // missing, and then 0 is returned.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    public static int getNavBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    public static int getColor(int colorRes) {
        return getContext().getResources().getColor(colorRes);
    }

    // ---- dates ----
    private static String format(long millis, String pattern) {
        // A fresh formatter is made per call, so no formatter is shared between threads; it uses
        // the default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    public static String getDate(String millis) {
        // millis must be a decimal number string, or Long.valueOf throws NumberFormatException.
        return format(Long.valueOf(millis), "yyyy-MM-dd");
    }

    public static String getDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // month is zero-based as in Calendar, so (y, 0, 5) formats as y-01-05; the current time of
        // day is kept but not printed.
        c.set(year, month, day);
        return format(c.getTimeInMillis(), "yyyy-MM-dd");
    }

    public static String getTime(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    public static String getBirth(long millis) {
        return format(millis, "yyyy-MM-dd");
    }

    public static String getDateStr(String millis, String pattern) {
        return format(Long.valueOf(millis), pattern);
    }

    public static String getChnMonth(int month) {
        String[] names = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};
        // month is zero-based: 0 gives 一月 and 11 gives 十二月, and any value outside 0 to 11 throws
        // ArrayIndexOutOfBoundsException.
        return names[month] + "月";
    }

    private static long parse(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // Returning 0, the epoch, means callers can't tell bad input apart from that instant.
            return 0;
        }
    }

    public static String date2TimeStamp(String date, String pattern) {
        return String.valueOf(parse(date, pattern));
    }

    public static long getBirthTimestamp(String date) {
        return parse(date, "yyyy-MM-dd");
    }

    public static long getTimestamp(String date) {
        return parse(date, "yyyy-MM-dd HH:mm");
    }

    /** Midnight of the given day. */
    public static long getDeadlineNormal(String date) {
        return parse(date, "yyyy-MM-dd");
    }

    /** The last second of the given day; no day (none picked) means no deadline. */
    public static long getDeadline(String date) {
        if (date == null) {
            return getBigDate();
        }
        // Midnight plus 86,400,000 ms minus 1,000 ms lands on 23:59:59 of the same day; an
        // unparseable day gives 0 plus that, which is 86,399,000.
        return parse(date, "yyyy-MM-dd") + 24L * 3600 * 1000 - 1000;
    }

    /** A deadline that never comes: 2099-12-31. */
    public static long getBigDate() {
        // Parsed at local midnight, so the value depends on the default time zone.
        return parse("2099-12-31", "yyyy-MM-dd");
    }

    /** Deadlines from here on count as "no deadline". */
    public static long getBigDateMin() {
        // getBigDate falls after this value, so a deadline set to the sentinel passes a comparison
        // against it.
        return parse("2099-01-01", "yyyy-MM-dd");
    }

    public static String getTypeName(ArrayList<ParamCode.Type> list, String code) {
        if (list != null) {
            for (ParamCode.Type t : list) {
                // The first matching code wins; a null list, an empty list or no match gives an
                // empty string.
                if (t.getCode().equals(code)) {
                    return t.getName();
                }
            }
        }
        return "";
    }

    // ---- app and device ----
    public static String getVersionCode() {
        return BuildConfig.VERSION_NAME;
    }

    public static String getIMEI() {
        return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean appIsRunning(String packageName) {
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                // Compares process names, which by default equal the app's package name; a null
                // process list gives false.
                if (info.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getFromAssets(String name) {
        try {
            InputStream in = getContext().getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads until read returns -1, then decodes the whole content as UTF-8 at once, so
            // multi-byte characters split across buffers stay intact.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    // ---- files and bitmaps ----
    /** A new JPEG path under <sdcard>/RenroTec/Image/. */
    public static String getPhotoFileName() {
        File dir = new File(Environment.getExternalStorageDirectory(), "RenroTec/Image");
        dir.mkdirs();
        // The millisecond timestamp keeps names distinct unless two calls fall in the same
        // millisecond; the directory is created first if missing.
        return new File(dir, "IMG_" + format(System.currentTimeMillis(), "yyyyMMdd_HHmmss_SSS") + ".jpg").getPath();
    }

    public static File saveFile(Bitmap bitmap) {
        File file = new File(getPhotoFileName());
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Written as JPEG at quality 80; any IOException makes the method return null instead
            // of the file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String saveBitmap(Context context, Bitmap bitmap) {
        File file = saveFile(bitmap);
        // The result is null when saving failed.
        return file == null ? null : file.getPath();
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The rounded rectangle is drawn first as a mask, then SRC_IN keeps the bitmap's pixels
        // only where that mask is opaque, leaving the corners transparent.
        canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Crops a centered square: a 300x200 bitmap gives size 200 at x 50, y 0, and a corner
        // radius of 100 then makes it a circle.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        return getRoundedCornerBitmap(square, size / 2f);
    }

    /** A 400x400 QR code of the text, or null when it can't be encoded. */
    public static Bitmap createQRImage(String text) {
        try {
            Map<EncodeHintType, String> hints = new HashMap<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // The hint makes non-ASCII text encode as UTF-8.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400, hints);
            int[] pixels = new int[400 * 400];
            for (int y = 0; y < 400; y++) {
                for (int x = 0; x < 400; x++) {
                    // Set modules become black and the rest white, row-major, so pixel (x, y) is
                    // at index y*400+x.
                    pixels[y * 400 + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, 400, 400, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
