/*
 * Shows the result screen after a pay-password change. It reuses the find-password result layout
 * and only sets the header to the change-password title. Its one button closes the screen, and the
 * activity registers itself with ActManager on creation.
 */
package com.syneren.parkingfee.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;

/**
 * 修改支付密码
 */
public class Modifilter_ResultActivity extends BaseActivity implements View.OnClickListener{
	private Button fgresult_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_result);
		ActManager.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		((TextView) this.findViewById(R.id.head_title)).setText("修改支付密码");
		fgresult_btn=(Button)findViewById(R.id.fgresult_btn);
		fgresult_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fgresult_btn:
			this.finish();
			break;
		}
	}
}
