/*
 * Lazily creates one shared LiteOrm database named "park_load", using double-checked locking. The
 * first caller's context opens it, later contexts are ignored, and getDataBase returns that shared
 * handle.
 */
package com.syneren.parkingfee.db;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;

public class DataBaseHelper {
	
	private static volatile DataBaseHelper dDao;
	private static DataBase db = null;

	private DataBaseHelper() {
		
	}
	
	public static DataBaseHelper getInstence(Context context) {
		if (dDao == null) {
			synchronized (DataBaseHelper.class) {
				if (dDao == null) {
					dDao = new DataBaseHelper();
					if (db == null) {
						db = LiteOrm.newInstance(context, "park_load");
					}
				}
			}
		}
		return dDao;
	}

	public DataBase getDataBase() {
		return db;
	}

}
