/*
 * Runs a per-second countdown for the current parking session and a once-a-minute broadcast, and
 * prepares a stored error log when it is created. onCreate starts servicetimer, which sends
 * com.syneren.parkingfee.services.acition every minute after a one-minute delay, and then calls
 * uploadErrorMsg. A TIME_UPDATE start command sets the shared endTimes counter and isBuyed, then
 * restarts a one-second timer. That timer counts down for prepaid time and up otherwise,
 * broadcasts the value for MsgReceiver and calls noticeShow. noticeShow posts a reminder at the
 * configured number of minutes before zero and another at zero. onDestroy cancels both timers and
 * clears the notifications.
 */
package com.syneren.parkingfee.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.MainActivity;
import com.syneren.parkingfee.db.ConfigInfo;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.HttpUrl;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.FileUtil;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.StringsUtil;
import com.syneren.parkingfee.util.TagUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 后台进程
 */

public class UpdateService extends Service {

    private PowerManager.WakeLock mWakeLock = null;

    private Timer timer;
    private Timer servicetimer;
    NotificationManager m_NotificationManager;
    public static final int APP_UPDATE = 0;
    public static final int TIME_UPDATE = 1;
    public static final int APP_DOWNLOAD = 2;
    /**
     * Both are 60,000 ms, so the first broadcast comes one minute after onCreate and the rest
     * follow every minute.
     */
    public static final int SERVICE_TIME = 1 * 60 * 1000;
    public static final int SERVICE_DELAY = 1 * 60 * 1000;

    private SettingPreferences spf;
    private final int Upload_Error_Msg = 0;
    /**
     * A relative path that createNewFile places under the app's cache directory.
     */
    public final String File_Cache_Path = "/yitingche/cache/log";
    private boolean notifyFlag = true;

    public UpdateService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        spf = SettingPreferences.getInstance();
        ServiceTimerTask();
        uploadErrorMsg();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int serviceType;
        // The manager is fetched on the first start command and kept for cancelNotification in
        // onDestroy.
        if (m_NotificationManager == null) {
            m_NotificationManager = (NotificationManager) getApplicationContext()
                    .getSystemService(
                            getApplicationContext().NOTIFICATION_SERVICE);
        }
        if (intent != null) {
            // A missing extra reads as 0, which is APP_UPDATE and only logs.
            serviceType = intent.getIntExtra("service", 0);
            switch (serviceType) {
                case APP_UPDATE:
                    TagUtil.showLogDebug("APP_UPDATE");
                    break;
                case APP_DOWNLOAD:
                    break;
                case TIME_UPDATE:
                    TagUtil.showLogDebug("TIME_UPDATE");
                    // endTimes is in seconds: the timer changes it by one each second, and
                    // noticeShow compares it with minutes times 60.
                    endTimes = intent.getIntExtra("times", 0);
                    isBuyed = intent.getBooleanExtra("isBuyed", true);
                    startTimerTask();
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private Notification foreNotifi;

    //timer
    static int endTimes = 0;
    private boolean isBuyed = true;

    /**
     * <br>功能简述: 启动计时计时器本次停车计时时间
     */
    private void startTimerTask() {
        // Any earlier countdown is cancelled so that only one timer changes endTimes; a new
        // TIME_UPDATE restarts from the new value.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // The first tick runs at once, so the first broadcast is already one step from the given
        // value: prepaid 600 is first sent as 599.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isBuyed) {
                    endTimes--;
                } else {
                    endTimes++;
                }
                noticeShow(endTimes);
                Intent intent = new Intent(MsgReceiver.TIMES_RECEIVER_ACTION);//广播当前计时秒数
                intent.putExtra("seconds", endTimes);
                intent.putExtra("isBuyed", isBuyed);
                AppFunctionUtil.sendBroadMsg(getApplication(), intent);
            }
        }, 0, 1000);
    }

    //服务保证时钟持续计时
    private void ServiceTimerTask() {
        if (servicetimer != null) {
            servicetimer.cancel();
            servicetimer = null;
        }
        servicetimer = new Timer();
        servicetimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(
                        "com.syneren.parkingfee.services.acition");
                AppFunctionUtil.sendBroadMsg(getApplication(), intent);
            }
        }, SERVICE_DELAY, SERVICE_TIME);
    }

    /**
     * <br>功能简述:当提醒时震动
     */
    public void getShock() {
        // Vibration only happens when the shake setting is on; repeat index 0 loops the pattern
        // until the cancel posted three seconds later.
        if (ConfigInfo.getBoolShack(getApplicationContext())) {
            final Vibrator mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
            long[] patter = {100, 100, 100, 1000}; // 停止 开启 停止 开启
            mVibrator.vibrate(patter, 0);
            // The cancel is posted rather than slept for, so the timer's later ticks keep time.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mVibrator.cancel();
                }
            }, 3000);
        }
    }

    /**
     * On a successful reply with arg1 0, the stored error-log flag and its texts are cleared.
     */
    private ResultHandler handler = new ResultHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
                switch (msg.arg1) {
                    case 0:
                        spf.setErrorLog(false, "", "", "", "");
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * <br>功能简述: 剩余时间到达提醒时间或归零时发出通知
     *
     * @param endTimes
     */
    private void noticeShow(int endTimes) {
        if (ConfigInfo.getBoolClock(getApplicationContext())) {
            String str = ConfigInfo.getRemindText(getApplicationContext());
            // The minutes are read from between the characters 后 and 分 of the remind text, so 分
            // must follow 后 or substring throws. For example, "10" there makes the reminder fire
            // at endTimes 600.
            int startIndex = str.indexOf("后") + 1;
            int endIndex = str.indexOf("分");
            String time = str.substring(startIndex, endIndex);
            if (!isBuyed) {//未预买时不提醒
                return;
            }
            // endTimes moves by exactly one per tick, so each equality check fires once as the
            // countdown passes the value.
            if (endTimes == MathsUtil.parseInt(time) * 60) {
                showNotification(getApplicationContext(),
                        "您的停车预买时间只剩下" + str + "了，请尽快续时！");
                getShock();
            }
            if (endTimes == 0) {
                showNotification(getApplicationContext(),
                        "您的停车预买时间已经到了，请您在爱车驶离后尽快完成欠费补缴！");
                getShock();
            }
        }
    }

    public void showNotification(Context context, String remindContent) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                nm.createNotificationChannel(AppFunctionUtil.getNotificationChannel());
                builder = new Notification.Builder(context, "com.syneren.parkingfee");
            } else {
                builder = new Notification.Builder(context);
            }
            Intent intent = new Intent(context, MainActivity.class);
            // Unlike the intent in AlarmReceiver, this one carries state "1" to MainActivity.
            intent.putExtra("state", "1");
            intent.addCategory("window");
            PendingIntent m_PendingIntent = PendingIntent.getActivity(context,
                    0, intent, 0);
            Notification notify = builder.setSmallIcon(R.drawable.ic_launcher)
                    .setVibrate(new long[]{100, 250, 100, 500}).setTicker(remindContent)
                    .setContentTitle("宜停车").setContentText(remindContent)
                    .setContentIntent(m_PendingIntent).getNotification();
            notify.flags |= Notification.FLAG_AUTO_CANCEL;
            notify.defaults |= Notification.DEFAULT_SOUND;// 通知发生时默认声音
            // Id 0 makes each reminder replace the one shown before, including one from
            // AlarmReceiver.
            nm.notify(0, notify);
        }
    }

    private void cancelNotification() {
        m_NotificationManager.cancelAll();// 消除通知的提示
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both timers are stopped so that no ticks or broadcasts run after the service is
        // destroyed.
        if (servicetimer != null) {
            servicetimer.cancel();
            servicetimer = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        cancelNotification();
    }

    private void uploadErrorMsg() {
        // This runs only when the stored error flag is set; the URL gets phone type, OS and
        // version appended.
        if (spf.getErrorFlag()) {
            String url = HttpUrl.Upload_Error_Log + "&phonetype="
                    + spf.getPhoneType() + "&phonesystem=" + spf.getOS()
                    + "&version=" + spf.getVersion();
            createNewFile(spf.getErrorInfo());
            String request = MathsUtil.getEncryptionValuePair(StringsUtil
                    .urlParse(url));
            try {
                MathsUtil.getUrlRequestParams(request);
                // Only the part up to and including "aspx" is logged, not the full encrypted
                // request.
                String showPath = request
                        .substring(0, request.indexOf("aspx") + 4);
                TagUtil.showLogDebug("upload file url --" + showPath);

            } catch (Exception e) {
                e.printStackTrace();
                TagUtil.showLogError("UpdateService--" + e.toString());
            }
        }

    }

    private File createNewFile(String data) {
        // mkdirs creates every missing directory level under the cache directory.
        File cacheFile = new File(getCacheDir(), File_Cache_Path);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        // The name comes from the current time in milliseconds, so each call writes a new file.
        File file = new File(cacheFile, System.currentTimeMillis() + ".txt");
        try {
            FileUtil.writeTextFile(file, data);
        } catch (Exception e) {
            e.printStackTrace();
            TagUtil.showLogError("UpdateService--" + e.toString());
        }
        return file;
    }
}
