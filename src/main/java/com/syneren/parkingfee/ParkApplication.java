/*
 * Application subclass whose static initializer loads the secidea-native library and registers the
 * class with it as soon as the class is loaded, before any instance exists. The two private
 * helpers hold the Java-side startup work. init wires foreground tracking, a crash handler outside
 * debug builds, network utilities on the shared RxBus and the image loader. safeCheck ends the
 * process when the package check fails or, outside debug builds, when a debugger is attached or
 * the debuggable flag is set.
 */
package com.syneren.parkingfee;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

import com.secidea.helper.NativeHelper;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.MyCrashHandler;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.util.life.ELifeUtil;
import com.syneren.parkingfee.util.safe.SafeUtils;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

import urils.lanlatro.com.ecarutils.Utils.NetUtils;

public class ParkApplication extends Application {

	private static ParkApplication mApp;

	// Implemented in the secidea-native library registered below.
	public native static ParkApplication getInstance();

	@Override
	public native void onCreate();

	private void init() {
		ELifeUtil.initForegroundCallbacks(this);
		// With DEBUG true, uncaught exceptions keep the platform's default handler; otherwise the
		// handler gets the application context before it is installed, so it is ready for the
		// first crash.
		if (!BuildConfig.DEBUG) {
			// 初始化异常捕获
			MyCrashHandler mCrashHandler = MyCrashHandler.getInstance();
			mCrashHandler.init(getApplicationContext());
			Thread.setDefaultUncaughtExceptionHandler(mCrashHandler);
		}
		NetUtils.init(RxBus.getDefault(), this);

		AppFunctionUtil.initImageLoader(this);

	}

	private void safeCheck() {
		if (!SafeUtils.isOwnApp()) {
			TagUtil.e("ytc", "is not own app...exit app");
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		if (!BuildConfig.DEBUG) {
			boolean isDebug = Debug.isDebuggerConnected();

			// 判断该程序是否是Debug版本
			boolean isDebuggable = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

			TagUtil.e("ytc", "isDebug:" + isDebug);
			if (isDebuggable) {
				TagUtil.e("ytc", "app isDebuggable");
			}
			// Either condition alone is enough to end the process; the log lines above are written
			// first.
			if (isDebug || isDebuggable) {
				android.os.Process.killProcess(android.os.Process.myPid());
			}

		}
		SafeUtils.startCheck();
	}

	static {
		// Loading the library here, on class load, ensures it is present before NativeHelper.a and
		// any native method such as onCreate is used.
		System.loadLibrary("secidea-native");
		NativeHelper.a(ParkApplication.class, 2);
	}
}
