/*
 * Shows a credit screen whose view and setup come from UserCreditControl. The control is built
 * before setContentView, initView is delegated to it, and its onDestroy runs before the activity's
 * own teardown.
 */
package com.syneren.parkingfee.activity.user;

import android.os.Bundle;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.util.CheckTopInfo;

public class UserCreditActivity extends BaseActivity{
	
	
	private UserCreditControl userCreditControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userCreditControl = new UserCreditControl();
		setContentView(userCreditControl.getParentView(this));
		ActManager.getInstance().addActivity(this);
		ActManager.getInstance().addPayActivity(this);
		initView();
		CheckTopInfo.getInstance().startCheck(this);
	}
	

	private void initView() {
		userCreditControl.initView();
	}
	
	@Override
	protected void onDestroy() {
		userCreditControl.onDestroy();
		super.onDestroy();
	}
}
