/*
 * Gson model summarising a parking order: area, section, berth code, park and apply times, applied
 * duration, paid price and plate number. All values are strings that stay null when absent.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class ResOrderInfo extends ResBase<ResOrderInfo>{
	@SerializedName("AreaName")
	public String AreaName;
	@SerializedName("SectionName")
	public String SectionName;
	@SerializedName("BerthCode")
	public String BerthCode;
	@SerializedName("ParkTime")
	public String ParkTime;
	@SerializedName("ApplyTime")
	public String ApplyTime;
	@SerializedName("ApplyDuration")
	public String ApplyDuration;
	@SerializedName("PayPrice")
	public String PayPrice;
	@SerializedName("PlateNumber")
	public String PlateNumber;
}
