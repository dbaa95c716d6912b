/*
 * Sends login and app-update requests through DataCenter and passes the replies to the
 * LoginPresenter. One ResultHandler tells them apart by the request code in msg.arg1. Login
 * success and failure both reach the presenter. For the update check, only success is passed on,
 * and a failed check reaches no presenter method.
 */
package com.syneren.parkingfee.mvp.ipresenter.presenterimpl;

import android.app.Activity;
import android.os.Build;
import android.os.Message;

import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResAppUpdate;
import com.syneren.parkingfee.http.mode.ResLogin;
import com.syneren.parkingfee.mvp.ipresenter.LoginPresenter;
import com.syneren.parkingfee.mvp.ipresenter.LoginPresenterM;
import com.syneren.parkingfee.util.Environments;

public class LoginModelImpl implements LoginPresenterM {
	/**
	 * Request codes returned in msg.arg1; the handler matches on both what and arg1.
	 */
	private static final int REQUEST_LOGIN_CODE = 0;
	private static final int REQUEST_APP_UPDATE_CODE = 1;

	private LoginPresenter loginPISR;
	private ResultHandler mHandler;

	public LoginModelImpl(LoginPresenter lp) {
		loginPISR = lp;
		initHandler();
	}

	/**
	 * The handler is built on the presenter's activity, so getContext must already return it when
	 * this constructor runs.
	 */
	private void initHandler() {
		mHandler = new ResultHandler(loginPISR.getContext()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 检测版本success，正常按成功处理



				if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == REQUEST_LOGIN_CODE) {
					ResLogin res = (ResLogin) msg.obj;
					loginPISR.loginSuccess(res);
				} else if (msg.what == ResultHandler.RESPONSE_FAIL && msg.arg1 == REQUEST_LOGIN_CODE) {
					ResLogin res = (ResLogin) msg.obj;
					loginPISR.loginFail(res);
				} else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == REQUEST_APP_UPDATE_CODE) {
					ResAppUpdate resUpdate = (ResAppUpdate) msg.obj;
					loginPISR.checkAppVersionSuccess(resUpdate);
				}
			}
		};
		mHandler.setShowLoginTimeOut(false);
	}

	@Override
	public void doLogin(String name, String pwMD5) {
		String ostype = "android_" + android.os.Build.VERSION.RELEASE;
		String phonetype = android.os.Build.MODEL;
		String appversion = Environments.getVersionName(loginPISR.getContext(), false);

		Activity activity = loginPISR.getContext();
		
		DataCenter.getInstance(activity).requestLogin(activity, SettingPreferences.getInstance().getParkNo(),
				REQUEST_LOGIN_CODE, mHandler, new ResLogin(), name, pwMD5, ostype, phonetype, appversion);
	}

	@Override
	public void doCheckAppVersionUpdate() {
		
		Activity activity = loginPISR.getContext();
		String versionName = "2.8.6";
		String versionCode = String.valueOf(44);
		String os = "android";
		String phone_model = Environments.getOsBuildModel();
		DataCenter.getInstance(activity).requestAppUpdate(SettingPreferences.getInstance().getParkNo(), REQUEST_APP_UPDATE_CODE, mHandler, ResAppUpdate.class, versionCode, versionName, os, phone_model);

	}
}
