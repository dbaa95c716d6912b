/*
 * Persists a pending-order flag and a post-pay flag in their own private preferences file.
 * setOrderFlag writes both together with commit, which blocks until the write finishes. Both
 * getters return false when nothing has been saved. Each new instance opens the file through
 * GlobalConstants.app, so that field must already hold a context.
 */
package com.syneren.parkingfee.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.syneren.parkingfee.GlobalConstants;

public class DBPreferences {

	private final String PREFS_NAME = "com.syneren.parkingfee.preferences.dbs";

	private SharedPreferences dbs = GlobalConstants.app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    public DBPreferences() {

    }

	/**
     * 保存订单标记和后付费标记
	 */
	public void setOrderFlag(boolean bool,boolean isPostPay) {
		SharedPreferences.Editor editor = dbs.edit();
		editor.putBoolean("db_orderFlag", bool);
        editor.putBoolean("db_orderPostPayFlag", isPostPay);
		editor.commit();
	}
	public boolean getOrderFlag(){
		return dbs.getBoolean("db_orderFlag", false);
	}
    /**
     * 是否为后付费订单
     */
    public boolean getOrderPostPayFlag(){
        return dbs.getBoolean("db_orderPostPayFlag", false);
    }

}
