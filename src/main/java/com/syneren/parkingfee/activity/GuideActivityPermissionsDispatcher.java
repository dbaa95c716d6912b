/*
 * Drives the runtime-permission flow for GuideActivity.getPermission, asking for coarse location
 * and external storage read together under request code 0. getPermissionWithCheck runs
 * getPermission at once, shows the activity's rationale dialog, or asks the system. The system's
 * answer comes back through onRequestPermissionsResult, which picks the granted, denied or
 * never-ask callback. The rationale dialog holds a GetPermissionPermissionRequest that resumes or
 * abandons the flow.
 */
package com.syneren.parkingfee.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class GuideActivityPermissionsDispatcher {
  private static final int REQUEST_GETPERMISSION = 0;

  private static final String[] PERMISSION_GETPERMISSION = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE"};

  private GuideActivityPermissionsDispatcher() {
  }

  static void getPermissionWithCheck(GuideActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETPERMISSION)) {
      target.getPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETPERMISSION)) {
        target.showRationaleForCallPhone(new GetPermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_GETPERMISSION, REQUEST_GETPERMISSION);
      }
    }
  }

  static void onRequestPermissionsResult(GuideActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETPERMISSION:
        // On a target SDK below 23 the grant array is not consulted; the current permission state
        // decides, and missing permissions count as denied.
        if ((PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_GETPERMISSION))) {
          target.showDeniedForCallPhone();
        } else {
          if (PermissionUtils.verifyPermissions(grantResults)) {
            target.getPermission();
          } else {
            // If the system will no longer offer a rationale after a refusal, the user has chosen
            // not to be asked again.
            if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETPERMISSION)) {
              target.showNeverAskForPhoneCall();
            } else {
              target.showDeniedForCallPhone();
            }
          }
        }
        break;
      default:
        break;
    }
  }

  private static final class GetPermissionPermissionRequest implements PermissionRequest {
    /**
     * A weak reference means a pending dialog callback does not keep a finished activity alive; if
     * the activity was collected, proceed and cancel do nothing.
     */
    private final WeakReference<GuideActivity> weakTarget;

    private GetPermissionPermissionRequest(GuideActivity target) {
      this.weakTarget = new WeakReference<GuideActivity>(target);
    }

    @Override
    public void proceed() {
      GuideActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_GETPERMISSION, REQUEST_GETPERMISSION);
    }

    @Override
    public void cancel() {
      GuideActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForCallPhone();
    }
  }
}
