/*
 * Declares a single operation that starts an app version update check.
 */
package com.syneren.parkingfee.mvp.ipresenter;

public interface AppUpdatePresenterM {

    void doCheckAppVersionUpdate();
}
