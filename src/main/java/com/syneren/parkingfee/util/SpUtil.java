package com.syneren.parkingfee.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.syneren.parkingfee.db.SettingPreferences;

/**
 * One preferences file of its own (e.g. "frist_location", the last location fix), plus the app's
 * settings through getData.
 */
public class SpUtil {

	private static final String LATITUDE = "latitude";
	private static final String LONGITUDE = "longitude";

	private SharedPreferences sp;

	public SpUtil(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Values such as the located "city" are saved through SettingPreferences, so they are read
	 * from there; same rules as SettingPreferences.getData.
	 */
	public Object getData(String key, Class<?> clazz, Object defaultValue) {
		return SettingPreferences.getInstance().getData(key, clazz, defaultValue);
	}

	public void setLocation(double latitude, double longitude) {
		sp.edit().putString(LATITUDE, String.valueOf(latitude))
				.putString(LONGITUDE, String.valueOf(longitude)).apply();
	}

	/**
	 * 0 until a location has been saved.
	 */
	public double getLatitude() {
		return MathsUtil.parseDouble(sp.getString(LATITUDE, "0"));
	}

	public double getLongitude() {
		return MathsUtil.parseDouble(sp.getString(LONGITUDE, "0"));
	}
}
