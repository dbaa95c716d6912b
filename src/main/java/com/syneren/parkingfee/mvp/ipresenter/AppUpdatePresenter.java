/*
 * Declares a presenter that starts an app version check and receives its success or failure
 * result.
 */
package com.syneren.parkingfee.mvp.ipresenter;

import com.syneren.parkingfee.http.mode.ResAppUpdate;

public interface AppUpdatePresenter {

    void doCheckAppVersionUpdate();

    void checkAppVersionSuccess(ResAppUpdate resUpdate);
    void checkAppVersionFail(ResAppUpdate resUpdate);
}
