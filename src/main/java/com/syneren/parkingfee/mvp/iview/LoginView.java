/*
 * Login view contract; it extends AppUpdateView, so implementers also receive version-check
 * results alongside login success or failure.
 */
package com.syneren.parkingfee.mvp.iview;

import com.syneren.parkingfee.http.mode.ResLogin;

public interface LoginView extends AppUpdateView {



    String getUserName();

    String getPassword();

    void loginSuccess(ResLogin result);

    void loginFail(ResLogin result);
}
