/*
 * Gson model of a single parking stop's detail: arrears status, durations, area, section and
 * berth. It also holds start and end times at both the parking and berth level, the actual price
 * and duration, bill detail fields, a bargain order code and a StopOneInfo list.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResStopOne extends ResBase<ResStopOne> {
	@SerializedName("ArrearsStatus")
	public String ArrearsStatus;
	@SerializedName("ParkingTime")
	public String ParkingTime;
	@SerializedName("ApplyDuration")
	public String ApplyDuration;
	@SerializedName("AreaName")
	public String AreaName;
	@SerializedName("SectionName")
	public String SectionName;
	@SerializedName("BerthCode")
	public String BerthCode;
	@SerializedName("StartParkingTime")
	public String StartParkingTime;
	@SerializedName("EndParkingTime")
	public String EndParkingTime;
	@SerializedName("ActualPrice")
	public String ActualPrice;
	@SerializedName("ActualDuration")
	public String ActualDuration;
	@SerializedName("items")
	public List<StopOneInfo> items;
	/**
	 * The berth start and end times are separate keys from StartParkingTime and EndParkingTime,
	 * and each may be null on its own.
	 */
	@SerializedName("BerthStartParkingTime")
	public String BerthStartParkingTime;
	@SerializedName("BerthEndParkingTime")
	public String BerthEndParkingTime;
	@SerializedName("BargainOrderCode")
	public String BargainOrderCode;
	
	/**
	 * The space inside the annotation's parentheses does not change the key DetailsPrice.
	 */
	@SerializedName("DetailsPrice" )
	public String DetailsPrice;
	@SerializedName("BillDetailsType")
	public String BillDetailsType;
	@SerializedName("BillDetailsCode")
	public String BillDetailsCode;
}
