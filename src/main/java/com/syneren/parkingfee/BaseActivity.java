package com.syneren.parkingfee;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;

import com.synedex.mylibrary.StatusBarUtil;
import com.syneren.parkingfee.util.PermissionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: measures the screen, keeps the list of the app's live activities,
 * colours the status bar once the content is set, and hands permission results on with a
 * success flag.
 */
public class BaseActivity extends FragmentActivity {

    public static int mScreenWidth;
    public static int mScreenHeight;

    /**
     * City of the last location fix, null until located.
     */
    public static String CITY;

    /**
     * 本应用当前存在的activity (added in onCreate, removed in onDestroy).
     */
    public static List<Activity> activities = new ArrayList<Activity>();

    private PermissionManager mPermissionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        activities.add(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setStatusBar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setStatusBar();
    }

    /**
     * 设置状态栏颜色; screens with their own status bar override it.
     */
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.top_color), 0);
    }

    @Override
    protected void onDestroy() {
        activities.remove(this);
        ActManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public PermissionManager getPermissionManager() {
        if (mPermissionManager == null) {
            mPermissionManager = new PermissionManager(this);
        }
        return mPermissionManager;
    }

    public <T extends View> T getView(int id) {
        return findViewById(id);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean success = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                success = false;
            }
        }
        onRequestPermissionsResult(requestCode, permissions, grantResults, success);
    }

    /**
     * Result of a request made through getPermissionManager(); success = every permission granted.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, boolean success) {
    }
}
