package com.renrotec.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picture file before it is uploaded.
 */
public class VolleyImageUtils {

    /** Rewrites the file in place, downscaled and as JPEG. */
    public static void compress(String path) {
        write(ImageUtil.getimage(path), path, 80);
    }

    /** Copies src to dst and shrinks the copy; src stays as it is. */
    public static void compress(String src, String dst) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            IoUtils.copyStream(in, out, null);
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeSilently(in);
            IoUtils.closeSilently(out);
        }
        compress(dst);
    }

    /** Writes a small avatar of src to dst. */
    public static void compressHead(String src, String dst) {
        Bitmap bitmap = ImageUtil.getimage(src);
        if (bitmap != null) {
            bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200 * bitmap.getHeight() / bitmap.getWidth(), true);
        }
        write(bitmap, dst, 90);
    }

    private static void write(Bitmap bitmap, String path, int quality) {
        if (bitmap == null) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
