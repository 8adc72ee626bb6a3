/*
 * Static helpers that do not depend on each other. They check the active network and the external
 * storage state, decode a downsampled picture thumbnail in two passes, and turn a chat message
 * into a short notification text.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * Network, storage, thumbnail and chat-message helpers.
 */
public class CommonUtils {

    public static boolean isNetWorkConnected(Context context) {
        // getActiveNetworkInfo gives null when no network is active, so the null check must come
        // before isConnected.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** A thumbnail of a local picture, about 200 px on its longer side. */
    public static Bitmap getSmallPhoto(String path, Context context) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels, so the sample
        // size can be chosen before the real decode.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // Integer division of the longer side by 200, floored at 1. A 3000×2000 picture gives 15
        // and decodes to about 200×133; a 300×150 picture gives 1 and decodes at full size.
        opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / 200);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    /** The text a notification shows for a message. */
    public static String getMessageDigest(EMMessage message, Context context) {
        // The cast on the next line assumes every TXT message carries a TextMessageBody.
        if (message.getType() == EMMessage.Type.TXT) {
            return ((TextMessageBody) message.getBody()).getMessage();
        }
        // Other message types become the enum constant's name in square brackets, not any message
        // content.
        return "[" + message.getType().name() + "]";
    }
}
