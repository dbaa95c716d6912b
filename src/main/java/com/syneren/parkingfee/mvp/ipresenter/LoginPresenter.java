/*
 * Extends AppUpdatePresenter with login: starting a login, receiving its success or failure, and
 * exposing the activity, user name and password.
 */
package com.syneren.parkingfee.mvp.ipresenter;

import android.app.Activity;

import com.syneren.parkingfee.http.mode.ResLogin;

public interface LoginPresenter extends AppUpdatePresenter {

    void loginSuccess(ResLogin resLogin);
    void loginFail(ResLogin resLogin);

    void doLogin(String userName, String password);

    Activity getContext();

    String getUserName();
    String getPassword();


}
