/*
 * Adds a login operation to the version-check operation of AppUpdatePresenterM.
 */
package com.syneren.parkingfee.mvp.ipresenter;

public interface LoginPresenterM extends AppUpdatePresenterM {
    void doLogin(String userName, String password);
}
