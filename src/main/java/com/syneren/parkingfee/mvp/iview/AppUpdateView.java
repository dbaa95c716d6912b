/*
 * Callback contract for a version check; both success and failure receive a ResAppUpdate response.
 */
package com.syneren.parkingfee.mvp.iview;

import com.syneren.parkingfee.http.mode.ResAppUpdate;

public interface AppUpdateView {
    void checkAppVersionSuccess(ResAppUpdate resAppUpdate);

    void checkAppVersionFail(ResAppUpdate resAppUpdate);

}
