/*
 * Shows the final step of the forgotten-password flow. Its button and the back key both call
 * ActManager's quit() and then open LoginActivity.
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

/**
 * 
 * 类描述：忘记密码界面
 */
public class Forget_ResultActivity extends BaseActivity
implements View.OnClickListener{
	
	private View fgresult_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_result);
		ActManager.getInstance().addActivity(this);
		initView();
	}
	
	/**
	 * 
	 * 方法描述：  初始化界面控件
	 */
	private void initView() {
		((TextView)findViewById(R.id.head_title)).setText("忘记登录密码");
		fgresult_btn = findViewById(R.id.fgresult_btn);
		fgresult_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.fgresult_btn) {
			// quit() runs before the login page starts, so the new page is not part of what quit()
			// acts on.
			ActManager.getInstance().quit();
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 ActManager.getInstance().quit();
	         startActivity(new Intent(this, LoginActivity.class)); 
		}
		// After the quit and restart, the back key is still passed on to the default handling.
		return super.onKeyDown(keyCode, event);
	}

}
