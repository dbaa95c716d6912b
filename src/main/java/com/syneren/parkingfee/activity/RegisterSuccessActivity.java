/*
 * Shown after a successful registration, it offers two ways on: charge_btn clears
 * MainActivity.parkState and opens RechargeActivity with icome_type 0, and wait_btn opens
 * MainActivity with status 1. Both finish this screen, and onKeyUp sends the back key down the
 * same path as wait_btn instead of the default back behaviour.
 */
package com.syneren.parkingfee.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.service.RechargeActivity;

public class RegisterSuccessActivity extends BaseActivity implements
		View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_success);
		ActManager.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		findViewById(R.id.charge_btn).setOnClickListener(this);
		findViewById(R.id.wait_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.head_title)).setText("注册");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.charge_btn:
			// Static field shared with MainActivity, reset here before the recharge screen opens.
			MainActivity.parkState = null;
			Intent in = new Intent(this, RechargeActivity.class);
			in.putExtra("icome_type", 0);
			startActivity(in);
			finish();
			break;
		case R.id.wait_btn:
			Intent intent = new Intent(RegisterSuccessActivity.this, MainActivity.class);
			intent.putExtra("status", 1);
			startActivity(intent);
			RegisterSuccessActivity.this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(RegisterSuccessActivity.this, MainActivity.class);
			intent.putExtra("status", 1);
			startActivity(intent);
			RegisterSuccessActivity.this.finish();
			// Returning true consumes the key, so the default back handling in super never runs.
			return true;// 表明进行了处理。
		}
		return super.onKeyUp(keyCode, event);
	}
}
