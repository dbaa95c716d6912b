/*
 * Reacts to an alarm broadcast by posting a parking-time reminder notification and, when the shake
 * setting in ConfigInfo is on, vibrating for about three seconds. The notification opens
 * MainActivity. On Android O and later it first creates the channel from AppFunctionUtil and
 * builds the notification with the channel id com.syneren.parkingfee.
 */
package com.syneren.parkingfee.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.MainActivity;
import com.syneren.parkingfee.db.ConfigInfo;
import com.syneren.parkingfee.util.AppFunctionUtil;

/**
 * @类描述：pfsmt接收提醒器
 */

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Assigned in onReceive; cancelNotification depends on it, so it is only set once a broadcast
     * has arrived.
     */
    NotificationManager m_NotificationManager;

    // 监听闹钟
    @Override
    public void onReceive(Context context, Intent intent) {
        m_NotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        showNotification(context);
        // Repeat index 0 makes the 100/100/100/1000 ms pattern loop until cancel(), which is
        // posted for 3000 ms later so that onReceive returns at once.
        if (ConfigInfo.getBoolShack(context)) {
            final Vibrator mVibrator = (Vibrator) context
                    .getSystemService(Context.VIBRATOR_SERVICE);
            long[] patter = {100, 100, 100, 1000}; // 停止 开启 停止 开启
            mVibrator.vibrate(patter, 0);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mVibrator.cancel();
                }
            }, 3000);
        }
    }

    /**
     * 提醒设置
     *
     * @param context
     */
    public void showNotification(Context context) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {// 获取nm对象
            Notification.Builder builder;
            // From API 26 a notification needs an existing channel, so the channel is created
            // before the builder is given its id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                nm.createNotificationChannel(AppFunctionUtil.getNotificationChannel());
                builder = new Notification.Builder(context, "com.syneren.parkingfee");
            } else {
                builder = new Notification.Builder(context);
            }
            Intent intent = new Intent(context, MainActivity.class);
            intent.addCategory("window");
            PendingIntent m_PendingIntent = PendingIntent.getActivity(context,
                    0, intent, 0);
            Notification notify = builder
                    .setSmallIcon(R.drawable.ic_launcher).setVibrate(new long[]{100, 250, 100, 500})
                    .setTicker("您的停车时间马上就要结束了.....").setContentTitle("宜停车")
                    .setContentText("您的停车时间马上就要结束了.....")
                    .setContentIntent(m_PendingIntent).getNotification();
            // Auto-cancel removes the notification when it is tapped, and the default sound is
            // added on top of the vibrate pattern set on the builder.
            notify.flags |= Notification.FLAG_AUTO_CANCEL;
            notify.defaults |= Notification.DEFAULT_SOUND;// 通知发生时默认声音
            // Id 0 is the same id UpdateService uses, so a new reminder from either class replaces
            // the one shown.
            nm.notify(0, notify);
        }
    }

    /**
     * Clears every notification of this app, not only the reminder.
     */
    private void cancelNotification() {
        m_NotificationManager.cancelAll();// 消除通知的提示
    }

}
