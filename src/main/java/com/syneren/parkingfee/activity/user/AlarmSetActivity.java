/*
 * Shows and edits the alarm settings kept by ConfigInfo. initView reads the two switches, the
 * reminder time, the repeat time and the notification sound from it. Each change is written back
 * at once through ConfigInfo.getEditor and commit. The vibration switch also plays a short
 * vibration preview. Choosing a sound starts the system ringtone picker; onActivityResult then
 * stores the chosen title and makes that sound the device's default notification sound.
 */
package com.syneren.parkingfee.activity.user;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.db.ConfigInfo;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.SwitchButton;

public class AlarmSetActivity extends BaseActivity implements View.OnClickListener {

	private SwitchButton BoolClock;
	private SwitchButton BoolShack;
	private TextView NotifitionRemindTimeText; // 提醒时间
	private TextView NotifitionRepickText; // 重复时间
	private TextView NotifitionBellText;

	/**
	 * Obtained in onCreate and used by cancelNotification.
	 */
	NotificationManager m_NotificationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_set);
		ActManager.getInstance().addActivity(this);
		m_NotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		initView();
	}

	private void initView() {
		AppUiUtil.initTitleLayout("闹钟设置", this, null);

		findViewById(R.id.EnableClock).setOnClickListener(this);
		findViewById(R.id.RemindTime).setOnClickListener(this);
		findViewById(R.id.Bell).setOnClickListener(this);
		findViewById(R.id.Vibration).setOnClickListener(this);
		findViewById(R.id.Repert).setOnClickListener(this);

		NotifitionBellText = (TextView) findViewById(R.id.bellDisplayTextView);
		NotifitionRemindTimeText = (TextView) findViewById(R.id.ReodeTimeTextView);
		NotifitionRepickText = (TextView) findViewById(R.id.RepertTillTextView);

		String notificationTitleName = ConfigInfo.getBellText(this);
		NotifitionBellText.setText(notificationTitleName);
		NotifitionRemindTimeText.setText(ConfigInfo.getRemindText(this));
		NotifitionRepickText.setText(ConfigInfo.getRepickText(this));

		BoolClock = (SwitchButton) findViewById(R.id.ClockSwitch);
		BoolShack = (SwitchButton) findViewById(R.id.ShockSwitch);

		// The saved states are applied before the listeners are attached, so restoring them
		// neither rewrites the preferences nor starts a vibration.
		BoolClock.setChecked(ConfigInfo.getBoolClock(this));
		BoolShack.setChecked(ConfigInfo.getBoolShack(this));

		BoolClock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle commits the new value under notifition_clock immediately; there is
				// no separate save step.
				SharedPreferences.Editor editor = ConfigInfo.getEditor(AlarmSetActivity.this);
				if (isChecked) {
					editor.putBoolean("notifition_clock", true);
					editor.commit();
				} else {
					editor.putBoolean("notifition_clock", false);
					editor.commit();
				}
			}
		});
		BoolShack.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				SharedPreferences.Editor editor = ConfigInfo.getEditor(AlarmSetActivity.this);
				final Vibrator mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
				if (isChecked) {

					// The pattern alternates off and on times in milliseconds (100 off, 100 on,
					// 100 off, 1000 on), and repeat index 0 loops it from the start until cancel
					// is called.
					mVibrator.vibrate(new long[] { 100, 100, 100, 1000 }, 0);
					editor.putBoolean("notifition_shack", true);
					editor.commit();
					// The preview lasts 2 s; the cancel is posted, so the screen keeps responding.
					buttonView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mVibrator.cancel();
						}
					}, 2 * 1000);
				} else {
					// Turning the switch off also stops a preview that is still running.
					mVibrator.cancel();
					editor.putBoolean("notifition_shack", false);
					editor.commit();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.Bell:
			Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "设置通知铃声");
			// onActivityResult does not check request code 0; it treats any OK result as a picked
			// ringtone.
			this.startActivityForResult(intent, 0);
			break;
		case R.id.RemindTime:
			new AlertDialog.Builder(this).setTitle("提醒时间")
					.setSingleChoiceItems(ConfigInfo.REMINDTIME, 0, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SharedPreferences.Editor editor = ConfigInfo.getEditor(AlarmSetActivity.this);
							editor.putString("notifition_remindtime", ConfigInfo.REMINDTIME[which]);
							editor.commit();
							NotifitionRemindTimeText.setText(ConfigInfo.REMINDTIME[which]);
							dialog.dismiss();
						}
					}).setNegativeButton("取消", null).show();
			break;
		case R.id.Repert:
			new AlertDialog.Builder(this).setTitle("重复时间")
					.setSingleChoiceItems(ConfigInfo.REPICK, 0, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SharedPreferences.Editor editor = ConfigInfo.getEditor(AlarmSetActivity.this);
							editor.putString("notifition_repick", ConfigInfo.REPICK[which]);
							editor.commit();
							NotifitionRepickText.setText(ConfigInfo.REPICK[which]);
							dialog.dismiss();
						}
					}).setNegativeButton("取消", null).show();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker returns here, before super.onActivityResult is reached.
		if (resultCode != RESULT_OK) {
			return;
		}
		try {
			// A null data Intent or a failed lookup lands in the catch: nothing is saved and a toast
			// says so.
			Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			if (uri != null) {
				// The picked URI becomes the system default notification sound, while the
				// preference keeps only its title for display.
				RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, uri);
				Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
				String strRingtone = ringtone.getTitle(this);
				SharedPreferences.Editor editor = ConfigInfo.getEditor(this);
				editor.putString("notifition_bell", strRingtone);
				editor.commit();
				NotifitionBellText.setText(strRingtone);
			}
		} catch (Exception e) {
			e.printStackTrace();
			TagUtil.showToast(this, "铃声设置失败");
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showNotification() {
	}

	private void cancelNotification() {
		// NotificationManager.cancelAll removes every notification this app has shown.
		this.m_NotificationManager.cancelAll();
	}
}
