/*
 * Turns the per-second countdown broadcasts from UpdateService into Handler messages. A signed
 * seconds count becomes a ResTimeInfo holding the absolute value, its formatted time and the
 * isBuyed flag, while arg1 says whether time is left or overrun. Only the constructor that takes a
 * Handler gives onReceive a target.
 */
package com.syneren.parkingfee.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.syneren.parkingfee.http.mode.ResTimeInfo;
import com.syneren.parkingfee.util.AppFunctionUtil;

public class MsgReceiver extends BroadcastReceiver {
    /**
     * The action UpdateService attaches to every tick broadcast.
     */
    public static final String TIMES_RECEIVER_ACTION = "com.syneren.parkingfee.times.acition.sz";
    private Handler handler;
    private ResTimeInfo timeInfo;

    //停车时间未超时
    public static final int PARK_CLOCK_FLAG_POSITIVE = 3;
    //停车时间超时
    public static final int PARK_CLOCK_FLAG_NEGATIVE = 4;

    public MsgReceiver() {
    }

    public MsgReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // A negative count means the time is overrun; for example, -90 becomes 90 with
            // PARK_CLOCK_FLAG_NEGATIVE. A missing extra reads as 0 and counts as time left.
            int s = intent.getIntExtra("seconds", 0);
            Message message = Message.obtain();
            if (s >= 0) {
                message.arg1 = PARK_CLOCK_FLAG_POSITIVE;
            } else {
                s = s * (-1);
                message.arg1 = PARK_CLOCK_FLAG_NEGATIVE;
            }
            // One ResTimeInfo is reused for every message, so an earlier message's obj changes
            // when the next broadcast arrives.
            if (timeInfo == null){
                timeInfo = new ResTimeInfo();
            }
            timeInfo.time = AppFunctionUtil.parseSecondsToTime(s);
            timeInfo.second = s;
            timeInfo.isBuyed = intent.getBooleanExtra("isBuyed", true);
            message.obj = timeInfo;
            handler.sendMessage(message);
        }
    }

    /**
     * Registers this receiver through AppFunctionUtil for the one given action.
     */
    public void resisterCountReceiver(Context context, String acitonName) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(acitonName);
        AppFunctionUtil.registerReceiver(context, this, intentFilter);
    }
}
