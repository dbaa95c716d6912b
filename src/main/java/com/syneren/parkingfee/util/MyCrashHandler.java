package com.syneren.parkingfee.util;

import android.content.Context;
import android.os.Build;

import com.syneren.parkingfee.db.SettingPreferences;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常捕获: keeps the crash in SettingPreferences' error log, which UpdateService uploads on the
 * next start, then lets the platform's handler end the process.
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

	private static MyCrashHandler instance;

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private MyCrashHandler() {
	}

	public static synchronized MyCrashHandler getInstance() {
		if (instance == null) {
			instance = new MyCrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			defaultHandler = current;
		}
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		try {
			StringWriter trace = new StringWriter();
			e.printStackTrace(new PrintWriter(trace));
			SettingPreferences.getInstance().setErrorLog(true, Build.MODEL, "android " + Build.VERSION.RELEASE,
					context == null ? "" : Environments.getVersionName(context, false), trace.toString());
		} catch (Throwable ignored) {
			// the log is best effort; the crash goes on below
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(t, e);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}
}
