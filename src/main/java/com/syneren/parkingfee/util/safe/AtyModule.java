/*
 * Warns with a toast when the user leaves the app. Each onPause schedules a one-second timer task
 * for the paused activity, and onResume disables the newest pending task. A task that fires while
 * still enabled, when its activity is not in BaseActivity.activities and Const.SCREEN_OFF is
 * false, shows the warning. Every task clears SCREEN_OFF when it runs, so a screen-off pause
 * suppresses one warning.
 */
package com.syneren.parkingfee.util.safe;

import android.app.Activity;

import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.GlobalConstants;
import com.syneren.parkingfee.util.TagUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AtyModule {
    private Timer timer = null;
    private List<MyTimerTask> tasks = null;

    private AtyModule() {
        tasks = new ArrayList<MyTimerTask>();
        timer = new Timer();
    }

    private static AtyModule atyModule;

    /**
     * Lazily creates one shared instance, so all activities share the same timer and task list.
     */
    public static AtyModule getinstance() {
        if (atyModule == null) {
            atyModule = new AtyModule();
        }
        return atyModule;
    }

    public void onPause(Activity activity) {
        MyTimerTask timerTask = new MyTimerTask(activity);
        tasks.add(timerTask);
        // The one-second delay gives the next screen in the app time to call onResume and disable
        // this task, so in-app navigation raises no warning.
        timer.schedule(timerTask, 1000);//在timer中执行timerTask任务
    }

    /**
     * Pairs each resume with the most recent pause; on an empty list it does nothing.
     */
    public void onResume() {
        if (tasks.size() > 0) {
            // The task is disabled, not cancelled: it still runs on the timer, skips the warning
            // and still clears SCREEN_OFF.
            tasks.get(tasks.size() - 1).setCanRun(false);//把最后一个任务设置为不可执行
            tasks.remove(tasks.size() - 1);//将任务从数组中移除
        }
    }

    class MyTimerTask extends TimerTask {
        private Activity activity;
        private boolean canRun = true;//设置一个控制任务开关的变量

        public MyTimerTask(Activity activity) {
            this.activity = activity;
        }

        public void setCanRun(boolean canRun) {
            this.canRun = canRun;
        }

        @Override
        public void run() {
            // The check and the toast run on the activity's UI thread.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (canRun) {
                        //判断当前activity是否已不在本应用的activity列表中
                        if (!BaseActivity.activities.contains(activity)&&!Const.SCREEN_OFF){
                            TagUtil.showToast(GlobalConstants.app, "您已离开宜停车，请谨慎操作，勿在非宜停车页面输入账号、密码等信息。");
                            // An enabled task removes itself after warning; disabled tasks were
                            // already removed by onResume.
                            tasks.remove(MyTimerTask.this);
                        }
                    }
                    if(Const.SCREEN_OFF){
                        Const.SCREEN_OFF = false;
                    }
                }
            });
        }
    }
}
