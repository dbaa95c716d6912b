/*
 * Gates three location-dependent actions of ParkNearViewFragment behind the coarse and fine
 * location permissions. Each WithCheck method runs the action at once when both permissions are
 * already held. Otherwise it has the fragment request them under a distinct request code. The
 * fragment must forward its permission result to onRequestPermissionsResult, which maps that code
 * back to the same action. A denial goes to OnNeverAsk or showDeniedForLocation, depending on
 * whether a rationale can still be shown.
 */
package com.syneren.parkingfee.activity;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class ParkNearViewFragmentPermissionsDispatcher {
  private static final String[] PERMISSION_STARTREQUESTLOCATION = new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
  private static final String[] PERMISSION_STARTSEARCHLOCATION = new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
  private static final String[] PERMISSION_GETPERMISSION = new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
  /**
   * The result switch routes on these codes alone, so the three values must stay distinct.
   */
  private static final int REQUEST_STARTREQUESTLOCATION = 2;
  private static final int REQUEST_STARTSEARCHLOCATION = 3;
  private static final int REQUEST_GETPERMISSION = 4;
  /**
   * The private constructor keeps this a holder of static methods only.
   */
  private ParkNearViewFragmentPermissionsDispatcher() {
  }
  static void startRequestLocationWithCheck(ParkNearViewFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTREQUESTLOCATION)) {
      target.startRequestLocation();
    } else {
      target.requestPermissions(PERMISSION_STARTREQUESTLOCATION, REQUEST_STARTREQUESTLOCATION);
    }
  }
  static void startSearchLocationWithCheck(ParkNearViewFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTSEARCHLOCATION)) {
      target.startSearchLocation();
    } else {
      target.requestPermissions(PERMISSION_STARTSEARCHLOCATION, REQUEST_STARTSEARCHLOCATION);
    }
  }
  static void getPermissionWithCheck(ParkNearViewFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_GETPERMISSION)) {
      target.getPermission();
    } else {
      target.requestPermissions(PERMISSION_GETPERMISSION, REQUEST_GETPERMISSION);
    }
  }
  /**
   * Every case follows the same steps: check the legacy SDK, then check the grant results, then
   * check the rationale. Only the action resumed and the permission array differ.
   */
  static void onRequestPermissionsResult(ParkNearViewFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTREQUESTLOCATION:
        // Below target SDK 23, permissions are granted at install time. A missing permission here
        // therefore means it was revoked in system settings, so grantResults is not consulted and
        // the denial is shown directly.
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTREQUESTLOCATION)) {
          target.showDeniedForLocation();
          return;
        }
        // Both coarse and fine location must be granted for the action to resume.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startRequestLocation();
        } else {                if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_STARTREQUESTLOCATION)) {
            target.OnNeverAsk();
          } else {
            target.showDeniedForLocation();
          }
        }
        break;
      case REQUEST_STARTSEARCHLOCATION:
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTSEARCHLOCATION)) {
          target.showDeniedForLocation();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startSearchLocation();
        } else {                if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_STARTSEARCHLOCATION)) {
            target.OnNeverAsk();
          } else {
            target.showDeniedForLocation();
          }
        }
        break;
      case REQUEST_GETPERMISSION:
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_GETPERMISSION)) {
          target.showDeniedForLocation();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getPermission();
        } else {                if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_GETPERMISSION)) {
            target.OnNeverAsk();
          } else {
            target.showDeniedForLocation();
          }
        }
        break;
      // Request codes this class did not issue are ignored.
      default:
        break;
    }
  }
}
