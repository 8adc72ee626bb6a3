/*
 * Base for screens that load their content asynchronously into the shared frame flBase. onCreate
 * sets the base layout and wires the toolbar back button. It inflates the loading, empty and error
 * views, shows the loading view and calls getDate. Subclasses supply initHeadView, called inside
 * onCreate before getDate, and getDate, which should swap flBase's child for their content or for
 * errorView. The error view's refresh button puts the loading view back and calls getDate again
 * one second later. Also provides a snackbar error helper, keyboard hiding and a foreground
 * new-message notification.
 */
package com.renrotec.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.chatuidemo.utils.UserUtils;
import com.easemob.util.EasyUtils;
import com.nispok.snackbar.Snackbar;
import com.renrotec.R;
import com.renrotec.util.CommonUtil;

public abstract class BaseActivity extends com.easemob.chatuidemo.activity.BaseActivity {

    private InputMethodManager manager;
    public FrameLayout flBase;
    public View loadingView, emptyView, errorView;
    TextView emptyTvNofi;
    RelativeLayout rlRoot;
    private final static int notifiId = 11;
    protected NotificationManager notificationManager;
    /**
     * initTitleView reads this inside onCreate, so a change takes effect only if made before this
     * class's onCreate runs.
     */
    Boolean isFull = true;

    public void setIsFull(Boolean isFull) {
        this.isFull = isFull;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFull(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        View headView = findViewById(R.id.toolbar);
        // Runs before flBase and the state views are assigned, so initHeadView must not touch
        // them.
        initTitleView(headView);

        flBase = (FrameLayout) findViewById(R.id.fl_base);
        rlRoot = (RelativeLayout) findViewById(R.id.rl_root);
        loadingView = CommonUtil.inflate(R.layout.loading_pager_loading);
        emptyView = CommonUtil.inflate(R.layout.loading_page_empty);
        emptyTvNofi = (TextView) emptyView.findViewById(R.id.tv_empty_page_nofi);
        errorView = CommonUtil.inflate(R.layout.loading_page_error);
        errorView.findViewById(R.id.lin_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flBase.removeAllViews();
                flBase.addView(loadingView);
                // A Handler created here posts to the UI thread's looper, so getDate runs on the
                // UI thread after 1000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDate();
                    }
                }, 1000);
            }
        });


        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
        // The loading view is added first; getDate results are expected to removeAllViews before
        // adding their own view.
        flBase.addView(loadingView);
        getDate();
    }

    public void setEmptyTVnofiStr(String text) {
        emptyTvNofi.setText(text);
    }

    public void initTitleView(View headView) {
        // When isFull is true the status bar view is set and full-screen mode applied before the
        // back button is wired.
        if (isFull) {
            setStatusBar(R.id.status_bar);
            fullScreen();
        }
        ImageView ivBack = (ImageView) headView.findViewById(R.id.img_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        initHeadView(headView);
    }

    /**
     * Acts only while the app is in the foreground. It posts a notification under id 11 and
     * immediately cancels that same id.
     */
    protected void notifyNewMessage(EMMessage message) {
        if (EasyUtils.isAppRunningForeground(this)) {

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(getApplicationInfo().icon).setWhen(System.currentTimeMillis()).setAutoCancel(true);

            String ticker = CommonUtils.getMessageDigest(message, this);
            String st = getResources().getString(R.string.expression);
            if (message.getType() == EMMessage.Type.TXT) {
                // For text messages, bracketed tokens of 2–3 characters are replaced with the
                // expression string: "hi [ab]" becomes "hi " plus that string.
                ticker = ticker.replaceAll("\\[.{2,3}\\]", st);
            }

            String nick = UserUtils.getNickName(message.getFrom(),this);
            // Single chats prefix the sender's nickname and group chats a fixed group label; other
            // chat types get no ticker.
            if (message.getChatType() == EMMessage.ChatType.Chat) {
                mBuilder.setTicker(nick + ": " + ticker);
            } else if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                mBuilder.setTicker("群消息" + ": " + ticker);
            }
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The shared id doubles as request code; FLAG_ONE_SHOT lets the intent fire once.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    this, notifiId, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            mBuilder.setContentIntent(pendingIntent);
            Notification notification = mBuilder.build();

            notificationManager.notify(notifiId, notification);

            notificationManager.cancel(notifiId);

        }
    }
    public void showErrorMsg(String errorMsg) {
        hideKeyboard();
        Snackbar
                .with(this)
                .text(errorMsg)
                .duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
                .color(getResources().getColor(R.color.nofi_color))
                .show(this);
    }


    public void hideKeyboard() {
        // Compares the whole soft-input mode value against STATE_HIDDEN; with no focused view
        // there is no window token to hide from.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }


    /**
     * Called from initTitleView during onCreate; sets the title and reads any intent extras needed
     * before getDate.
     */
    public abstract void initHeadView(View headView);

    /**
     * Called once from onCreate and again by the error view's refresh button; must put the loaded
     * or error view into flBase.
     */
    public abstract void getDate();


    @Override
    public void back(View v) {
        finish();
    }



}
