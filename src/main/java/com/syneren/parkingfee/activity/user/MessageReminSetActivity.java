/*
 * Lets the user turn message sound and vibration on or off. The two switches start from the values
 * ConfigInfo reports, and each change is written at once to shared preferences through
 * ConfigInfo's editor under its own key. Turning vibration on also plays a repeating pattern as a
 * preview and stops it two seconds later.
 */
package com.syneren.parkingfee.activity.user;

import android.app.Service;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.CompoundButton;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.db.ConfigInfo;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.view.SwitchButton;

/**
 * 消息提醒设置
 */
public class MessageReminSetActivity extends BaseActivity implements View.OnClickListener{
	private SwitchButton BoolBellShack, BoolMessageBell;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_remind_set);
		ActManager.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		AppUiUtil.initTitleLayout("消息提醒", this ,null);
		BoolMessageBell=(SwitchButton)findViewById(R.id.BellSwitch);
		BoolBellShack=(SwitchButton)findViewById(R.id.ShockMessageSwitch);
		// The initial states are set before the listeners are attached, so loading them neither
		// writes back to preferences nor triggers the vibration preview.
		BoolMessageBell.setChecked(ConfigInfo.getBoolMessageBell(this));// 铃声
		BoolBellShack.setChecked(ConfigInfo.getBoolBellShack(this));// 震动
		BoolMessageBell.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				SharedPreferences.Editor editor = ConfigInfo.getEditor(MessageReminSetActivity.this);
				// commit writes synchronously, so the new value is stored before the listener
				// returns.
				if (isChecked) {
					editor.putBoolean("notifition_messagebell", true);
					editor.commit();
				} else {
					editor.putBoolean("notifition_messagebell", false);
					editor.commit();
				}
			}
		});
		BoolBellShack.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				SharedPreferences.Editor editor = ConfigInfo.getEditor(MessageReminSetActivity.this);
				final Vibrator mVibrator = (Vibrator) getApplication().getSystemService(
						Service.VIBRATOR_SERVICE);
				if (isChecked) {
					// The pattern waits 100 ms, vibrates 100 ms, pauses 100 ms, then vibrates 1000
					// ms. Repeat index 0 loops it from the start until cancel, which the posted
					// runnable calls after 2000 ms.
					mVibrator.vibrate(new long[] { 100, 100, 100, 1000 }, 0);
					editor.putBoolean("notifition_bellshack", true);
					editor.commit();
					buttonView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mVibrator.cancel();
						}
					}, 2000);
				} else {
					// Switching off stops any preview still running, before its delayed cancel
					// fires.
					mVibrator.cancel();
					editor.putBoolean("notifition_bellshack", false);
					editor.commit();
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		}
	}
}
