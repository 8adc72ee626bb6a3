/*
 * Common base for the app's activities, giving each a translucent status bar by default and shared
 * helpers for messages and dialogs. onCreate applies fullScreen unless a subclass called
 * setFull(false) first, and setStatusBar then sizes a placeholder view so layouts start below the
 * bar. The dialog helpers share one styled builder, and the progress dialog is kept in a field so
 * dismissDialog can close it from a later callback.
 */
package com.easemob.chatuidemo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.nispok.snackbar.Snackbar;
import com.renrotec.R;
import com.renrotec.util.CommonUtil;

/**
 * Base of the app's screens: translucent status bar, snackbar and toast messages, and the
 * progress and confirm dialogs.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * At most one progress dialog is tracked; showing a new one dismisses the previous first.
     */
    private MaterialDialog progressDialog;
    private boolean full = true;
    private boolean swipeBackEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // full is read only here, so setFull has an effect only when called before super.onCreate.
        if (full) {
            fullScreen();
        }
    }

    /** Called before super.onCreate: false keeps the status bar opaque. */
    public void setFull(boolean full) {
        this.full = full;
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    /**
     * Below KitKat nothing changes and the status bar stays opaque.
     */
    public void fullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void hideNavigation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /** Gives the view the status bar's height, so that content starts below the translucent bar. */
    public void setStatusBar(int viewId) {
        View view = findViewById(viewId);
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Re-setting the same params object makes the view lay out again with the new height;
            // on older versions, or without such a view, nothing changes.
            view.getLayoutParams().height = CommonUtil.getStatusBarHeight(this);
            view.setLayoutParams(view.getLayoutParams());
        }
    }

    public void back(View v) {
        finish();
    }

    public void hideKey() {
        // Needs a focused view for its window token; with none focused the keyboard is left as is.
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showMsg(String msg, Context context) {
        // Built from context but shown in this activity's window, for a short duration.
        Snackbar.with(context)
                .text(msg)
                .duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
                .color(getResources().getColor(R.color.nofi_color))
                .show(this);
    }

    public void toast(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog(Context context) {
        showProgressDialog(context, "请求中");
    }

    public void showProgressDialog(Context context, String content) {
        dismissDialog();
        // Indeterminate and not cancelable, so only dismissDialog closes it, for example from a
        // network callback.
        progressDialog = builder(context, "提示", content)
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    public void dismissDialog() {
        // Does nothing if no progress dialog was shown; the field keeps the dismissed dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shared light theme and colours for every titled dialog here; only the custom-view dialog
     * builds its own.
     */
    private MaterialDialog.Builder builder(Context context, String title, String content) {
        return new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .titleColorRes(R.color.text_0a)
                .contentColorRes(R.color.text)
                .positiveColorRes(R.color.text_0a)
                .negativeColorRes(R.color.text)
                .theme(Theme.LIGHT);
    }

    /** A confirm dialog: 确定 and 取消 both reach the callback. */
    public void showDialog(String title, String content, Context context, MaterialDialog.ButtonCallback callback) {
        // The callback gets both buttons and must tell them apart itself.
        builder(context, title, content).positiveText("确定").negativeText("取消").callback(callback).show();
    }

    /** A message with one button. */
    public void showDialog(String content, Context context) {
        builder(context, "提示", content).positiveText("确定").show();
    }

    /** A dialog around a custom view, such as an input field. */
    public void showDialog(Context context, MaterialDialog.ButtonCallback callback, View customView) {
        new MaterialDialog.Builder(context).customView(customView, false).positiveText("确定")
                .negativeText("取消").positiveColorRes(R.color.text_0a).negativeColorRes(R.color.text)
                .theme(Theme.LIGHT).callback(callback).show();
    }

    /** A notice that can't be cancelled by tapping outside; its button reaches the callback. */
    public void showDialog2(String title, String content, Context context, MaterialDialog.ButtonCallback callback) {
        builder(context, title, content).positiveText("确定").cancelable(false).callback(callback).show();
    }

    public void showSuccessDialog(String title, String content, Context context, MaterialDialog.ButtonCallback callback) {
        builder(context, title, content).positiveText("确定").cancelable(false).callback(callback).show();
    }

    public void showMsgDialog(String title, String content, Context context, String buttonText,
                              DialogInterface.OnDismissListener listener) {
        // The listener runs on any dismissal, by the button or by back, since this dialog stays
        // cancelable.
        builder(context, title, content).positiveText(buttonText).dismissListener(listener).show();
    }
}
