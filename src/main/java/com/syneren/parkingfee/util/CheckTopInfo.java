/*
 * Detects, when the app's screen is going away, which package is now in the foreground and shows a
 * warning toast unless that package is one of three fixed package names or the default launcher.
 * checkInfo is the entry point. It first asks ActManager whether the activity is closed, then
 * topIsYTC gets the foreground package through getTopAppPackage. Above API 19 that package comes
 * from getTopPackageNameOne, which reads a hidden process field by reflection. The launcher
 * package is resolved once when the singleton is built, and the toast text is a static value that
 * startCheck(act, s) replaces.
 */
package com.syneren.parkingfee.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.GlobalConstants;
import com.syneren.parkingfee.ParkApplication;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 检测顶部信息 判断是否为微信、支付宝等应用
 */
public class CheckTopInfo {
	/**
	 * Eager singleton. Its field initializers, including launcherPac, run here, so
	 * GlobalConstants.app must already be set when the class first loads.
	 */
	private static CheckTopInfo checkTopInfo = new CheckTopInfo();

	private CheckTopInfo() {
	}

	public static CheckTopInfo getInstance() {
		return checkTopInfo;
	}

	private Handler handler;

	public void checkInfo(Handler handler, Activity act) {
		this.handler = handler;
		TagUtil.d("tagutil", "endCheck: 检测顶部信息");
		boolean topIsYTC;//检查栈顶 是否是一停车的activity
		// Continues only when ActManager.isActivityClose(act) returns true.
		if (!ActManager.getInstance().isActivityClose(act)) {//判断当前是否停留在一停车的activity
			return;
		}
		// A foreground package outside the allowed set shows the toast. Otherwise isShowMSG is
		// set.
		topIsYTC = topIsYTC();
		if (!topIsYTC) {
			showAlert();
		} else {
			isShowMSG = true;
		}
	}

	public static final String NOTICE_1 = "您已离开宜停车，请谨慎操作，勿在非宜停车页面输入账号、密码等信息。";
	public static final String NOTICE_2 = "您已离开宜停车，请谨慎操作。";
	boolean isShowMSG;

	/**
	 * Static and shared by all calls; it starts as NOTICE_1.
	 */
	private static String notice = NOTICE_1;

	private void showAlert() {
		TagUtil.showToast(GlobalConstants.app, notice);
	}

	public void startCheck(Activity act, String s) {
		startCheck(act);
		// The text is replaced after the no-argument overload runs, and it applies from the next
		// showAlert.
		notice = s;
	}

	public void startCheck(Activity act) {
	}


	/**
	 * Empty when no single default home is set, and an empty string matches no real package name.
	 */
	String launcherPac = getLauncherPackageName(GlobalConstants.app);

	private boolean topIsYTC() {
		String topPackge = getTopAppPackage(ParkApplication.getInstance());
		// A null package, which getTopPackageNameOne returns when nothing matches, fails every
		// comparison, so the toast is shown.
		return
				"com.yinsheng.android.app".equals(topPackge)
						|| "com.tencent.mm".equals(topPackge)
						|| "com.eg.android.AlipayGphone".equals(topPackge)
						|| launcherPac
						.equals(topPackge);
	}

	/**
	 * 获取栈顶 应用的 name
	 * @param context
	 * @return
	 */
	private String getTopAppPackage(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo currentRun = activityManager.getRunningTasks(1).get(0);
		ComponentName nowApp = currentRun.topActivity;
		String packname;
		// Above API 19, the reflection lookup supplies the package. Otherwise the first running
		// task's top activity supplies it.
		if (Build.VERSION.SDK_INT > 19) {
			packname = getTopPackageNameOne(activityManager);
		} else {
			packname = nowApp.getPackageName();
		}
		TagUtil.d("tagutil", "getTopAppPackage= " + packname + "\nlauncherPackage= " + launcherPac);
		return packname;

	}

	private String printForegroundTask() {
		// Scans the last 10 seconds of usage events and keeps the package of the latest
		// ACTIVITY_RESUMED event. It falls back to "NULL" when none is found.
		String currentApp = "NULL";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			long endTime = System.currentTimeMillis();
			long beginTime = endTime - 10000;
			if (sUsageStatsManager == null)
				sUsageStatsManager = (UsageStatsManager) GlobalConstants.app.getSystemService(Context.USAGE_STATS_SERVICE);

			String result = "";
			UsageEvents.Event event = new UsageEvents.Event();
			UsageEvents usageEvents = sUsageStatsManager.queryEvents(beginTime, endTime);
			while (usageEvents.hasNextEvent()) {
				usageEvents.getNextEvent(event);
				if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
					result = event.getPackageName();
				}
			}
			if (!TextUtils.isEmpty(result)) {
				return result;
			}
		} else {
			ActivityManager am = (ActivityManager) GlobalConstants.app.getSystemService(Context.ACTIVITY_SERVICE);
			currentApp = am.getRunningAppProcesses().get(0).processName;
		}
		return currentApp;
	}

	private UsageStatsManager sUsageStatsManager;


	private String getTopPackageNameOne(ActivityManager activityManager) {
		// processState 值为 2 表示任务被移到前台
		int startTaskToFront = 2;
		Field processStateField = null;
		try {
			// processState is looked up by reflection. If the field is missing, the result is
			// null.
			processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");

		} catch (Exception e) {
			return null;
		}
		List<ActivityManager.RunningAppProcessInfo> appList = activityManager.getRunningAppProcesses();
		if (appList == null || appList.isEmpty()) {
			return null;
		}
		ActivityManager.RunningAppProcessInfo currentInfo = null;
		for (ActivityManager.RunningAppProcessInfo app : appList) {
			// The first foreground or visible process whose processState equals 2 is taken, and
			// its process name is returned as the package name. A failed reflective read returns
			// null at once.
			if (app != null && (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					|| app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)) {
				Integer state = null;
				try {
					state = processStateField.getInt(app);
				} catch (Exception e) {
					return null;
				}
				if (state != null && state == startTaskToFront) {
					currentInfo = app;
					break;
				}
			}
		}
		String pkgName = null;
		if (currentInfo != null) {
			pkgName = currentInfo.processName;
		}
		return pkgName;
	}


	/**
	 * 获取系统主Activity
	 * @param context
	 * @return
	 */

	public String getLauncherPackageName(Context context) {
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// Resolves the activity that handles HOME. A result in the "android" package is the system
		// chooser, not a launcher.
		final ResolveInfo res = context.getPackageManager().resolveActivity(intent, 0);
		if (res.activityInfo == null) {
			// should not happen. A home is always installed, isn't it?
			return "";
		}
		if (res.activityInfo.packageName.equals("android")) {
			// 有多个桌面程序存在，且未指定默认项时；
			return "";
		} else {
			return res.activityInfo.packageName;
		}
	}

}
