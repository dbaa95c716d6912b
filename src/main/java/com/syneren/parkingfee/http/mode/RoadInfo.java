/*
 * Serializable road-section model mapped by Gson. It adds a distance value and a helper that turns
 * the string coordinates into a map LatLng.
 */
package com.syneren.parkingfee.http.mode;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.io.Serializable;
import java.util.List;

public class RoadInfo implements Serializable{
	
	@SerializedName("SectionId")
	public String SectionId;
	@SerializedName("SectionName")
	public String SectionName;
	@SerializedName("BerthType")
	public String BerthType;
	@SerializedName("BerthTotal")
	public String BerthTotal;
	@SerializedName("BerthVacant")
	public String BerthVacant;
	@SerializedName("Latitude")
	public String Latitude;
	@SerializedName("Longitude")
	public String Longitude;
	@SerializedName("SeationAddress")
	public String SeationAddress;
	@SerializedName("TodayType")
	public String TodayType;
	@SerializedName("FeeTime")
	public List<FreeTimeInfo> FeeTime;
	@SerializedName("ChargingRules")
	public List<RulesInfo> ChargingRules;
	@SerializedName("imgtype")
	public String imgtype;
	/**
	 * Not annotated, and defaults to 0.0.
	 */
	public double distance;
	/**
	 * Empty or null coordinates become "0" before parsing. Any exception, such as a
	 * NumberFormatException from text like "abc", falls back to (0,0). For example, Latitude ""
	 * with Longitude "113.2" gives (0, 113.2).
	 */
	public LatLng getLoction(){
		try {
			return new LatLng(Double.parseDouble(TextUtils.isEmpty(Latitude) ? "0" : Latitude), Double.parseDouble(TextUtils.isEmpty(Longitude) ? "0" : Longitude));
		} catch (Exception e) {
			// unparsable coordinates fall back to the origin
		}
		return new LatLng(0,0);
	}

}
