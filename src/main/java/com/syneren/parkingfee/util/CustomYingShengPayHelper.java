package com.syneren.parkingfee.util;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;

/**
 * The Yinsheng pay plug-in, which YSPayAssist loads from the app's assets by its file name.
 */
public class CustomYingShengPayHelper {

	private Activity activity;

	public CustomYingShengPayHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * True when the plug-in apkName is shipped in the assets; otherwise the user is told and
	 * false is returned.
	 */
	public boolean detectMobile_sp(String apkName) {
		try {
			InputStream in = activity.getAssets().open(apkName);
			in.close();
			return true;
		} catch (IOException e) {
			TagUtil.showToast(activity, "未检测到银盛支付插件，请使用其他支付方式");
			return false;
		}
	}
}
