package com.syneren.parkingfee.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions of one activity. A request that is not granted yet is asked for, and its
 * answer reaches BaseActivity.onRequestPermissionsResult(code, permissions, results, success).
 */
public class PermissionManager {

	/**
	 * Request code of requestPermissions(String[]).
	 */
	private static final int DEFAULT_REQUEST_CODE = 1000;

	private Activity activity;

	public PermissionManager(Activity activity) {
		this.activity = activity;
	}

	public boolean requestPermissions(String[] permissions) {
		return requestPermissions(DEFAULT_REQUEST_CODE, permissions);
	}

	/**
	 * True when every permission is granted already; otherwise the missing ones are requested and
	 * false is returned.
	 */
	public boolean requestPermissions(int requestCode, String[] permissions) {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			return true;
		}
		ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
		return false;
	}

	/**
	 * Tells that the permission named permissionName (e.g. "定位") is refused; the listener runs on
	 * "去设置".
	 */
	public void showPermissionRationaleDialog(String title, String permissionName, DialogInterface.OnClickListener listener) {
		showPermissionRationaleDialog2("您已禁止" + permissionName + "权限，该功能无法使用，请在设置中打开" + permissionName + "权限",
				title, listener);
	}

	/**
	 * A message with "去设置" (runs the listener) and "取消"; title may be null.
	 */
	public void showPermissionRationaleDialog2(String message, String title, DialogInterface.OnClickListener listener) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle(title == null ? "权限提示" : title)
				.setMessage(message)
				.setPositiveButton("去设置", listener)
				.setNegativeButton("取消", null)
				.show();
	}
}
