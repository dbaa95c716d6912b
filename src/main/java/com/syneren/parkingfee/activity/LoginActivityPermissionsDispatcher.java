/*
 * Gates LoginActivity's use of external-storage read permission through PermissionsDispatcher
 * helpers. getPermissionWithCheck runs the guarded action at once if permission is held, shows a
 * rationale first, or asks the system directly. The activity must forward its permission result to
 * onRequestPermissionsResult, which is matched by request code 1. On the rationale path, a
 * PermissionRequest's proceed re-issues the system request and cancel reports denial.
 */
package com.syneren.parkingfee.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class LoginActivityPermissionsDispatcher {
    private static final int REQUEST_GETPERMISSION = 1;

    private static final String[] PERMISSION_GETPERMISSION = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    private LoginActivityPermissionsDispatcher(){
    }
    static void getPermissionWithCheck(LoginActivity target){
        if(PermissionUtils.hasSelfPermissions(target , PERMISSION_GETPERMISSION)){
            target.getPermission();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETPERMISSION)){
            target.showRationaleForCallPhone(new LoginActivityPermissionsDispatcher.GetPermissionPermissionRequest(target));
        } else {
            // The literal 1 equals REQUEST_GETPERMISSION, so the system's answer reaches the
            // matching case below.
            ActivityCompat.requestPermissions(target , PERMISSION_GETPERMISSION , 1);
        }
    }

    static void onRequestPermissionsResult(LoginActivity target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_GETPERMISSION:
                // Apps targeting below API 23 get permissions at install time, so the held state
                // is checked instead of trusting grantResults.
                if(PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_GETPERMISSION)) {
                    target.showDeniedForCallPhone();
                    return;
                }
                if(PermissionUtils.verifyPermissions(grantResults)) {
                   target.getPermission();
                } else if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETPERMISSION)) {
                    target.showNeverAskForPhoneCall();
                } else {
                    target.showDeniedForCallPhone();
                }
            default:
                break;
        }
    }
    private static final class GetPermissionPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale does not keep a destroyed activity alive; once it is
         * collected, proceed and cancel do nothing.
         */
        private final WeakReference<LoginActivity> weakTarget;

        private GetPermissionPermissionRequest(LoginActivity target) {
            this.weakTarget = new WeakReference(target);
        }

        public void proceed() {
            LoginActivity target = this.weakTarget.get();
            if(target == null) {
                return;
            } else {
                ActivityCompat.requestPermissions(target, LoginActivityPermissionsDispatcher.PERMISSION_GETPERMISSION, 1);
            }
        }

        public void cancel() {
            LoginActivity target = this.weakTarget.get();
            if(target == null) {
                return;
            } else {
                target.showDeniedForCallPhone();
            }
        }
    }
}
