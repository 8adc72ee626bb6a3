/*
 * Handles JPush broadcasts. Custom messages become local notifications, unread counters and in-app
 * refresh broadcasts, and opened notifications start the matching screen. Notifications posted by
 * JPush are cancelled as soon as they arrive, and other actions are only logged. For a custom
 * message the extra JSON is parsed into JpushMsg and a delivery receipt is posted. A notification
 * is built when the chat options allow it, and the unread count per sourcetype is stored in a
 * database named by the user id. processData then dispatches on sourcetype.
 */
package com.renrotec.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import br.com.goncalves.pugnotification.notification.Load;
import br.com.goncalves.pugnotification.notification.PugNotification;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chatuidemo.activity.LoginActivity;
import com.easemob.chatuidemo.activity.MainActivity;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.renrotec.R;
import com.renrotec.bean.JpushCircleMsg;
import com.renrotec.bean.JpushMsg;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.attendance.ParentLeaveDetailActivity;
import com.renrotec.ui.teacherclass.TeacherLeaveDetailActivity;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import org.apache.http.Header;

public class jPushReceiver extends BroadcastReceiver {
    private static final String TAG = "com.app.net.test";


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // This JSON payload is used by every branch below; when it is null, Gson returns a null
        // message.
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));


            Gson gson = new Gson();
            JpushMsg msg = gson.fromJson(extra, JpushMsg.class);

            EMChatOptions chatOptions = EMChatManager.getInstance().getChatOptions();
            // When chat notifications are off, nothing is shown and no receipt is sent, but the
            // unread bookkeeping below still runs.
            if (chatOptions.getNotificationEnable()) {
                if (msg != null) {
                    //反馈
                    pushFeedback(context, msg.getMsgid());
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    // For sourcetype 9 the tap target depends on whether the app is running. If it
                    // is not, the main screen (or login when no token is stored) gets all the push
                    // extras. If it is, the leave detail screen for the roletype in params opens
                    // directly; any other roletype keeps the main screen.
                    if ("9".equals(msg.getSourcetype())) {

                        if (!CommonUtil.appIsRunning("com.renrotec")) {
                            if (TextUtils.isEmpty(Wconstant.getToken(context))) {

                                mainIntent = new Intent(context, LoginActivity.class);
                            }
                            mainIntent.putExtras(bundle);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        } else {
                            Gson gj = new Gson();
                            Response response = gj.fromJson(msg.getParams(), Response.class);
                            if ("1".equals(response.getRoletype())) {
                                mainIntent = new Intent(context, TeacherLeaveDetailActivity.class);
                                mainIntent.putExtra("leaveId", msg.getSourceid());
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            } else if ("2".equals(response.getRoletype())) {
                                mainIntent = new Intent(context, ParentLeaveDetailActivity.class);
                                mainIntent.putExtra("leaveId", msg.getSourceid());
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                        }
                    }

                    // Using the current time as the request code gives each notification its own
                    // PendingIntent, so FLAG_UPDATE_CURRENT does not overwrite the extras of an
                    // earlier one.
                    PendingIntent pendingIntentLast = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    Load noti = PugNotification.with(context)
                            .load()
                            .click(pendingIntentLast)
                            .ticker(msg.getMsgcontent())
                            .title("示例应用")
                            .message(msg.getMsgcontent())
                            .smallIcon(R.mipmap.logo36)
                            .largeIcon(R.mipmap.ic_launcher)
                            .autoCancel(true);

                    // Sound and vibrate settings map to flags: both give DEFAULT_ALL, sound alone
                    // DEFAULT_SOUND, vibrate alone DEFAULT_VIBRATE, and neither sets no flag.
                    if (chatOptions.getNoticedBySound()) {
                        if (chatOptions.getNoticedByVibrate())
                            noti.flags(Notification.DEFAULT_ALL);
                        else noti.flags(Notification.DEFAULT_SOUND);
                    } else {
                        if (chatOptions.getNoticedByVibrate())
                            noti.flags(Notification.DEFAULT_VIBRATE);
                    }

                    // Sourcetypes 15 and 16 get no notification; processData updates the user
                    // screen for them instead.
                    if (!"15".equals(msg.getSourcetype()) && !"16".equals(msg.getSourcetype())) {
                        noti.simple().build();
                    }
                }

            }
            // Every non-empty sourcetype except 12 counts toward an unread badge: the row whose id
            // is the sourcetype is read, a stored count of 3 makes this message 4, and
            // saveOrUpdate writes the message with the new count.
            if (msg != null && !TextUtils.isEmpty(msg.getSourcetype()) && !msg.getSourcetype().equals("12")) {
                DbUtils dbUtils = DbUtils.create(context, Wconstant.getUserid(context));
                // The unread flags in shared storage are set before the database work; the
                // database is kept per user because it is named by the user id.
                CommonUtil.cacheStringData(context, "NOTI_IS_READ", "0");
                try {
                    JpushMsg temp = dbUtils.findById(JpushMsg.class, msg.getSourcetype());
                    if (temp != null) {
                        msg.setUnreadNum(temp.getUnreadNum() + 1);
                    } else {
                        msg.setUnreadNum(1);
                    }

                    dbUtils.saveOrUpdate(msg);

                    Intent intent1 = new Intent("com.renrotec.refresh");
                    context.sendBroadcast(intent1);
                    CommonUtil.cacheBooleanData(context, "show_noti" + Wconstant.getUserid(context), true);
                } catch (DbException e) {
                    e.printStackTrace();
                }

            } else if (msg != null && !TextUtils.isEmpty(msg.getSourcetype()) && msg.getSourcetype().equals("12")) {
                // Sourcetype 12 only sets show_dot and broadcasts com.renrotec.refresh.friends
                // here; processData stores its record.
                Intent intent1 = new Intent("com.renrotec.refresh.friends");
                CommonUtil.cacheBooleanData(context, "show_dot", true);
                context.sendBroadcast(intent1);
            }

            // Runs for every custom message, whether or not a notification was shown.
            processData(context, extra);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知extra:" + extra);

            NotificationManager manger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notifications that JPush posts itself are removed at once, leaving only the locally
            // built ones.
            manger.cancel(notifactionId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

            Gson gson = new Gson();
            JpushMsg pMsg = gson.fromJson(extra, JpushMsg.class);
            // For sourcetype 9 the main or login screen starts only when the app is not running,
            // and the leave detail screen is started in every case after it.
            if (pMsg != null && "9".equals(pMsg.getSourcetype())) {
                if (!CommonUtil.appIsRunning("com.renrotec")) {
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    if (TextUtils.isEmpty(Wconstant.getToken(context))) {
                        mainIntent = new Intent(context, LoginActivity.class);
                    }
                    mainIntent.putExtras(bundle);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(mainIntent);
                }
                jumpToRecoredActivity(context, pMsg);

            } else {
                Intent mainIntent = new Intent(context, MainActivity.class);
                if (TextUtils.isEmpty(Wconstant.getToken(context))) {
                    mainIntent = new Intent(context, LoginActivity.class);
                }
                mainIntent.putExtras(bundle);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(mainIntent);
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }

    }

    /**
     * 推送送达反馈
     */
    void pushFeedback(Context context, String msgid) {
        // The receiver's context is not an activity, so Http attaches neither context to the
        // handler and no relogin dialog can appear.
        Http http = new Http(context);
        http.post(Wconstant.pushFeedback(), RequestUtil.pushFeedback(context, msgid), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                Log.i("tag", response.toString());
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
            }
        });
    }

    private void jumpToRecoredActivity(Context context, JpushMsg msg) {
        Gson gson = new Gson();
        Response response = gson.fromJson(msg.getParams(), Response.class);
        // Roletype 1 opens the teacher leave detail and 2 the parent one, each with sourceid as
        // leaveId; any other roletype starts nothing.
        if ("1".equals(response.getRoletype())) {
            Intent i = new Intent(context, TeacherLeaveDetailActivity.class);
            i.putExtra("leaveId", msg.getSourceid());
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if ("2".equals(response.getRoletype())) {
            Intent i = new Intent(context, ParentLeaveDetailActivity.class);
            i.putExtra("leaveId", msg.getSourceid());
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    /**
     * 根据sourceType 处理数据
     */
    private void processData(Context context, String extra) {
        // An empty or null extra ends processing before any parsing.
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        Gson gson = new Gson();
        JpushMsg pMsg = gson.fromJson(extra, JpushMsg.class);
        Response s = gson.fromJson(pMsg.getParams(), Response.class);
        if (pMsg == null) return;

        try {
            // Sourcetypes 2 and 3 both send com.renrotec.refresh; sourcetype 8 sends
            // com.renrotec.class.refresh only for roletype 2.
            if ("2".equals(pMsg.getSourcetype())) {
                Intent intent1 = new Intent("com.renrotec.refresh");
                context.sendBroadcast(intent1);
            } else if ("3".equals(pMsg.getSourcetype())) {
                Intent intent2 = new Intent("com.renrotec.refresh");
                context.sendBroadcast(intent2);
            } else if ("8".equals(pMsg.getSourcetype()) && "2".equals(s.getRoletype())) {//  班级应用
                Intent intent2 = new Intent("com.renrotec.class.refresh");
                context.sendBroadcast(intent2);

                //请假家长  是否收到请假申请
            } else if ("9".equals(pMsg.getSourcetype()) && "2".equals(s.getRoletype())) {

                //加入班级 是否收到有人想加入班级的消息
            } else if ("10".equals(pMsg.getSourcetype())) {
                // For sourcetype 10, an isapply of 1 stores newMsg = 1 and sends
                // com.renrotec.newClassMsg; any other value sends com.renrotec.class.refresh
                // instead.
                if ("1".equals(s.getData().getIsapply())) {
                    CommonUtil.cacheIntData(context, "newMsg", 1);
                    Intent intent2 = new Intent("com.renrotec.newClassMsg");
                    context.sendBroadcast(intent2);
                } else {
                    Intent intent2 = new Intent("com.renrotec.class.refresh");
                    context.sendBroadcast(intent2);
                }

            } else if ("12".equals(pMsg.getSourcetype())) {
                // The same extra is parsed again as JpushCircleMsg and saved in the per-user
                // database.
                JpushCircleMsg msg = gson.fromJson(extra, JpushCircleMsg.class);
                DbUtils dbUtils = DbUtils.create(context, Wconstant.getUserid(context));
                dbUtils.saveOrUpdate(msg);
                //谁看过我的
            } else if ("15".equals(pMsg.getSourcetype())) {
                // Sourcetypes 15 and 16 act only when the live MainActivity and its user fragment
                // both exist; otherwise nothing happens.
                if (MainActivity.activityInstance != null && MainActivity.activityInstance.userFragment != null) {
                    MainActivity.activityInstance.userFragment.setSeeMe();
                    MainActivity.activityInstance.setUserdot(true);
                }
                //我的关注
            } else if ("16".equals(pMsg.getSourcetype())) {
                if (MainActivity.activityInstance != null && MainActivity.activityInstance.userFragment != null) {
                    MainActivity.activityInstance.userFragment.setFocusMe();
                    MainActivity.activityInstance.setUserdot(true);
                }

            }
        } catch (Exception e) {
            // Any exception in the dispatch, such as a missing data field, is logged and otherwise
            // ignored.
            Log.e(TAG, "[MyReceiver] processData error", e);
        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Notification id and connection-change keys are read with their typed getters; every
        // other key is read with getString, which returns null for a value that is not a String.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {
    }
}
