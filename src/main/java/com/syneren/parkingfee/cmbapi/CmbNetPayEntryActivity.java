/*
 * Handles an incoming link intent, both when the activity is created and when a running instance
 * receives a new one. It posts true on RxBus with the tag "cmb15", reads the flag and data query
 * parameters from the intent's URI, schedules RechargeActivity through AlarmManager and then
 * finishes itself.
 */
package com.syneren.parkingfee.cmbapi;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.service.RechargeActivity;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

public class CmbNetPayEntryActivity extends Activity {

    public static boolean showToast = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wechat_pay_result);


        Intent intent = getIntent();
        handleIntent(intent, this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent returns the new link rather than the one
        // the activity was started with.
        setIntent(intent);
        handleIntent(intent, this);
    }


    private void handleIntent(Intent intent, Activity curActivity) {
        RxBus.getDefault().post(true,"cmb15");
        String strUrl = intent.getDataString();
        // The intent must carry a data string, because Uri.parse throws a NullPointerException
        // when given null.
        Uri myUri = Uri.parse(strUrl);
        String flag = myUri.getQueryParameter("flag");
        String data = myUri.getQueryParameter("data");

        restartApp(this,RechargeActivity.class);
        finish();
    }

    public static void restartApp(Context application, Class targetClass) {
        Intent intent = new Intent(application, targetClass);
        PendingIntent restartIntent = PendingIntent.getActivity(
                application, 0, intent,
                Intent.FLAG_ACTIVITY_NEW_TASK);
        AlarmManager mgr = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        // RTC with the current time makes the alarm due at once without waking the device, so the
        // target activity starts as this one finishes. The PendingIntent uses request code 0.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis(), restartIntent);
    }

}
