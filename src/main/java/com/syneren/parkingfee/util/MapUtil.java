/*
 * Checks packages with AppFunctionUtil.checkApkExist in a fixed order and builds the URI in the
 * chosen app's own scheme. It then binds the view intent to that package, so no other app or
 * chooser receives it. A failed start shows the same toast as having no app.
 */
package com.syneren.parkingfee.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/**
 * 导航: hands a driving route to an installed map app (Tencent, then Amap, then Baidu), or says
 * that none is installed. Coordinates are GCJ-02, as the Tencent map gives them.
 */
public class MapUtil {

	private static final String TENCENT_MAP = "com.tencent.map";
	private static final String AMAP = "com.autonavi.minimap";
	private static final String BAIDU_MAP = "com.baidu.BaiduMap";

	public static void openNavigation(LatLng start, LatLng end, String startName, String endName, Activity activity) {
		String from = start.getLatitude() + "," + start.getLongitude();
		String to = end.getLatitude() + "," + end.getLongitude();
		// Names are percent-encoded so that spaces, '&' or Chinese characters can't break the
		// query. Coordinates go in as plain "lat,lng" text, for example "39.9,116.4".
		String s = Uri.encode(startName);
		String e = Uri.encode(endName);
		String uri;
		String pkg = null;
		if (AppFunctionUtil.checkApkExist(activity, TENCENT_MAP)) {
			pkg = TENCENT_MAP;
			uri = "qqmap://map/routeplan?type=drive&from=" + s + "&fromcoord=" + from + "&to=" + e + "&tocoord=" + to
					+ "&referer=" + activity.getPackageName();
		} else if (AppFunctionUtil.checkApkExist(activity, AMAP)) {
			pkg = AMAP;
			uri = "amapuri://route/plan/?sourceApplication=" + activity.getPackageName() + "&slat=" + start.getLatitude()
					+ "&slon=" + start.getLongitude() + "&sname=" + s + "&dlat=" + end.getLatitude() + "&dlon="
					+ end.getLongitude() + "&dname=" + e + "&dev=0&t=0";
		} else if (AppFunctionUtil.checkApkExist(activity, BAIDU_MAP)) {
			pkg = BAIDU_MAP;
			uri = "baidumap://map/direction?origin=name:" + s + "|latlng:" + from + "&destination=name:" + e + "|latlng:" + to
					+ "&coord_type=gcj02&mode=driving";
		} else {
			TagUtil.showToast(activity, "未找到可用的地图应用");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// The intent is limited to the app just found installed. If that app can't handle the URI,
		// startActivity throws ActivityNotFoundException, which is caught below.
		intent.setPackage(pkg);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			TagUtil.showToast(activity, "未找到可用的地图应用");
		}
	}
}
