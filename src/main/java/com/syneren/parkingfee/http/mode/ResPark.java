/*
 * Gson model for a parking record's times, price, berth type, charge rule, tips and order code,
 * all kept as strings. It is Serializable for Java serialization. Its keys mix lower-case and
 * capitalised styles, such as parktime beside EndParkTime, and each field name matches its key
 * exactly.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResPark extends ResBase<ResPark> implements Serializable{
	@SerializedName("parktime")
	public String parktime;
	@SerializedName("needpaytimespan")
	public String needpaytimespan;
	@SerializedName("berthtypename")
	public String berthtypename;
	@SerializedName("times")
	public String times;
	@SerializedName("price")
	public String price;
	@SerializedName("IllegalTimes")
	public String IllegalTimes;
	/**
	 * sTime and eTime are separate keys from parktime, endtime and EndParkTime, and Gson fills
	 * each field only from its exact key.
	 */
	@SerializedName("sTime")
	public String sTime;
	@SerializedName("eTime")
	public String eTime;
	@SerializedName("endtime")
	public String endtime;
	@SerializedName("chargetime")
	public String chargetime;
	@SerializedName("endtype")
	public String endtype;
	@SerializedName("chargerule")
	public String chargerule;
	@SerializedName("EndParkTime")
	public String EndParkTime;
	@SerializedName("bespeakTips")
	public String bespeakTips;
	@SerializedName("ordercode")
	public String ordercode;
	
	
	
}
