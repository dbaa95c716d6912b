package com.syneren.parkingfee.util.safe;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.syneren.parkingfee.BuildConfig;
import com.syneren.parkingfee.GlobalConstants;
import com.syneren.parkingfee.ParkApplication;
import com.syneren.parkingfee.util.TagUtil;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 安全检测: is the running package the genuine app, and is no hooking framework inside it.
 */
public class SafeUtils {

	/**
	 * SHA-256 (hex, upper case) of each certificate the genuine app is signed with. The app as
	 * built here is not signed: no release key, no APK, and its host reports no signing
	 * certificate for the package. So the genuine set is empty; a signed release lists its
	 * key here. A re-signed copy brings a certificate that is not listed.
	 */
	private static final String[] SIGNING_CERT_SHA256 = {};

	private static final String[] HOOK_CLASSES = {
			"de.robv.android.xposed.XposedBridge",
			"com.saurik.substrate.MS$2"
	};

	/**
	 * True only when the running package is the genuine app: its name is the application id this
	 * code was built for, its manifest starts ParkApplication, and its signing certificates are
	 * exactly SIGNING_CERT_SHA256. False when any of them differs or can't be read.
	 */
	public static boolean isOwnApp() {
		Context context = GlobalConstants.app;
		if (context == null || !BuildConfig.APPLICATION_ID.equals(context.getPackageName())) {
			return false;
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (info.applicationInfo == null
					|| !ParkApplication.class.getName().equals(info.applicationInfo.className)) {
				return false;
			}
			Set<String> signers = new HashSet<String>();
			if (info.signatures != null) {
				for (Signature signature : info.signatures) {
					signers.add(sha256(signature.toByteArray()));
				}
			}
			return signers.equals(new HashSet<String>(Arrays.asList(SIGNING_CERT_SHA256)));
		} catch (Exception e) {
			TagUtil.e("ytc", "isOwnApp: " + e);
			return false;
		}
	}

	/**
	 * Ends the process when a hooking framework (Xposed, Substrate) is loaded or sits in the
	 * calling stack.
	 */
	public static void startCheck() {
		if (isHooked()) {
			TagUtil.e("ytc", "hook framework found...exit app");
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	private static boolean isHooked() {
		for (String name : HOOK_CLASSES) {
			try {
				Class.forName(name, false, ClassLoader.getSystemClassLoader());
				return true;
			} catch (ClassNotFoundException e) {
				// not loaded
			}
		}
		for (StackTraceElement element : new Throwable().getStackTrace()) {
			String cls = element.getClassName();
			if (cls.startsWith("de.robv.android.xposed") || cls.startsWith("com.saurik.substrate")) {
				return true;
			}
		}
		return false;
	}

	private static String sha256(byte[] data) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}
}
