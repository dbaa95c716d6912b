/*
 * Gson model for one order's detail. Every value is kept as a String, including times, durations
 * and prices, so any parsing or arithmetic is left to the caller. ResOrderItem uses it as the
 * element type of its items list.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class ResOrderDetail extends ResBase<ResOrderDetail> {
	/**
	 * A String field stays null when its key is absent. Gson also accepts a numeric JSON value
	 * here and stores its text.
	 */
	@SerializedName("ApplyMethod")
	public String ApplyMethod;
	@SerializedName("RechargeType")
	public String RechargeType;
	@SerializedName("ParkingTime")
	public String ParkingTime;
	@SerializedName("ApplyDuration")
	public String ApplyDuration;
	@SerializedName("ApplyActualDuration")
	public String ApplyActualDuration;
	@SerializedName("AddTime")
	public String AddTime;
	@SerializedName("ArrearsTime")
	public String ArrearsTime;
	@SerializedName("AreaName")
	public String AreaName;
	@SerializedName("ArrearsPrice")
	public String ArrearsPrice;
	@SerializedName("RefundPrice")
	public String RefundPrice;
	@SerializedName("BerthCode")
	public String BerthCode;
	@SerializedName("SectionName")
	public String SectionName;
	@SerializedName("RechargeTime")
	public String RechargeTime;
	@SerializedName("OverDuration")
	public String OverDuration;
	@SerializedName("RefundTime")
	public String RefundTime;
	@SerializedName("RechargeChannel")
	public String RechargeChannel;
	@SerializedName("ReturnDuration")
	public String ReturnDuration;
	@SerializedName("PayPrice")
	public String PayPrice;
	@SerializedName("RechargePrice")
	public String RechargePrice;
	@SerializedName("RechargeStatus")
	public String RechargeStatus;
	/**
	 * Gson matches keys case-sensitively, so AddTime and ADDTIME are separate JSON keys filling
	 * separate fields, and either one may be null.
	 */
	@SerializedName("ADDTIME")
	public String ADDTIME;
	@SerializedName("BargainOrderCode")
	public String BargainOrderCode;
	@SerializedName("RechargeOrderID")
	public String RechargeOrderID;
	
}
