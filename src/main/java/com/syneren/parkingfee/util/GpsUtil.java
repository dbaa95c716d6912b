package com.syneren.parkingfee.util;

import android.content.Context;
import android.location.LocationManager;

public class GpsUtil {

	/**
	 * True when location is switched on: the GPS or the network provider is enabled.
	 */
	public static boolean isOPen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return false;
		}
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}
