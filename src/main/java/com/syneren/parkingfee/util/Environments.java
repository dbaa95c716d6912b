package com.syneren.parkingfee.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.syneren.parkingfee.GlobalConstants;

/**
 * Facts about the device and the installed app.
 */
public class Environments {

	public static int dip2px(int dip) {
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The phone's IMEI; where the system withholds it, the device's Android id.
	 */
	public static String getIMEI() {
		Context context = GlobalConstants.app;
		if (context == null) {
			return "";
		}
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				imei = tm.getDeviceId();
			}
		} catch (Exception e) {
			// no READ_PHONE_STATE, or not readable on this system
		}
		if (TextUtils.isEmpty(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei == null ? "" : imei;
	}

	public static String getOsBuildModel() {
		return Build.MODEL;
	}

	/**
	 * code true: the version code; false: the version name. Empty when the package is unknown.
	 */
	public static String getVersionName(Context context, boolean code) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return code ? String.valueOf(info.versionCode) : info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static boolean isSDEnable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
