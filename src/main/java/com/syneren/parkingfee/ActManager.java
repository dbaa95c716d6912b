package com.syneren.parkingfee;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 统一管理Activity的容器: the screens the app opened (addActivity in their onCreate) and, apart, the
 * screens of a payment flow (addPayActivity) that quitPayActivity closes together. A BaseActivity
 * leaves both stacks when it is destroyed.
 */
public class ActManager {

    private static ActManager instance;

    private final Stack<Activity> activityStack = new Stack<Activity>();
    private final Stack<Activity> payActivityStack = new Stack<Activity>();

    private ActManager() {
    }

    public static synchronized ActManager getInstance() {
        if (instance == null) {
            instance = new ActManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.push(activity);
        }
    }

    public void addPayActivity(Activity activity) {
        if (activity != null && !payActivityStack.contains(activity)) {
            payActivityStack.push(activity);
        }
    }

    /**
     * Drops the activity from both stacks without finishing it (it is being destroyed).
     */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
        payActivityStack.remove(activity);
    }

    /**
     * Finishes the activity and drops it from the stacks; null is ignored.
     */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        removeActivity(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Finishes every open activity of this class.
     */
    public void finishBeforeActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * The most recently opened activity of this class, or null.
     */
    public Activity getTopActivity(Class<?> cls) {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * True when the activity is gone: null, finishing or no longer on the stack.
     */
    public boolean isActivityClose(Activity activity) {
        return activity == null || activity.isFinishing() || !activityStack.contains(activity);
    }

    /**
     * 关闭支付页面: finishes every activity of the payment flow.
     */
    public void quitPayActivity() {
        List<Activity> pays = new ArrayList<Activity>(payActivityStack);
        payActivityStack.clear();
        for (Activity activity : pays) {
            finishActivity(activity);
        }
    }

    /**
     * 退出所有的Activity.
     */
    public void quit() {
        List<Activity> all = new ArrayList<Activity>(activityStack);
        all.addAll(payActivityStack);
        activityStack.clear();
        payActivityStack.clear();
        for (Activity activity : all) {
            finishActivity(activity);
        }
    }

    /**
     * 退出应用: closes every activity, then ends the process.
     */
    public void exit() {
        quit();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
