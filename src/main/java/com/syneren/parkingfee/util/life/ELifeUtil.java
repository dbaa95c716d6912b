/*
 * sStarted counts the activities between onActivityStarted and onActivityStopped, and only the
 * transitions 0→1 and 1→0 are logged. Lifecycle callbacks arrive on the main thread, so the plain
 * static counter is not synchronised.
 */
package com.syneren.parkingfee.util.life;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.syneren.parkingfee.util.TagUtil;

/**
 * Follows whether the app is in the foreground: it is while one of its activities is started.
 */
public class ELifeUtil {

	private static int sStarted;

	public static void initForegroundCallbacks(Application application) {
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStarted(Activity activity) {
				if (sStarted++ == 0) {
					TagUtil.d("ELifeUtil", "app to foreground: " + activity.getClass().getSimpleName());
				}
			}

			@Override
			public void onActivityStopped(Activity activity) {
				// The sStarted > 0 guard stops a stop without a matching start from driving the
				// count negative. Such a stop can come from an activity already started before
				// registration.
				if (sStarted > 0 && --sStarted == 0) {
					TagUtil.d("ELifeUtil", "app to background: " + activity.getClass().getSimpleName());
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}
}
