/*
 * Relays between the login view and LoginModelImpl: requests from the view are passed to the
 * model, and the model's results go back to the view. getContext gives the model the activity it
 * needs for its handler and requests.
 */
package com.syneren.parkingfee.mvp.ipresenter.presenterimpl;

import android.app.Activity;

import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.http.mode.ResAppUpdate;
import com.syneren.parkingfee.http.mode.ResLogin;
import com.syneren.parkingfee.mvp.ipresenter.LoginPresenter;
import com.syneren.parkingfee.mvp.ipresenter.LoginPresenterM;
import com.syneren.parkingfee.mvp.iview.LoginView;

 public class LoginPresenterImpl implements LoginPresenter{

	private LoginView vslogin;
	private Activity contextSR;
	LoginPresenterM loginMI;
	/**
	 * The model must be created last, because its constructor calls getContext, which needs
	 * contextSR already set.
	 */
	public LoginPresenterImpl(LoginView lv, BaseActivity activity) {
		vslogin = lv;
		contextSR = activity;
		loginMI = new LoginModelImpl(this);
	}
	
	@Override
	public String getUserName() {
		return vslogin.getUserName();
	}

	@Override
	public String getPassword() {
		return vslogin.getPassword();
	}

	@Override
	public void loginSuccess(ResLogin res) {
		vslogin.loginSuccess(res);
	}

	@Override
	public void loginFail(ResLogin res) {
		vslogin.loginFail(res);
	}

	@Override
	public void doLogin(String name, String pwMD5) {
		loginMI.doLogin(name, pwMD5);
	}

	@Override
	public Activity getContext() {
		return contextSR;
	}

	@Override
	public void checkAppVersionSuccess(ResAppUpdate res) {
		vslogin.checkAppVersionSuccess(res);
	}

	@Override
	public void checkAppVersionFail(ResAppUpdate res) {
		vslogin.checkAppVersionFail(res);
	}

	@Override
	public void doCheckAppVersionUpdate() {
		loginMI.doCheckAppVersionUpdate();
	}
	 
 }
