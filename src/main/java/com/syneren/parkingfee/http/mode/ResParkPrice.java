/*
 * Gson model of a parking price quote with a tip text, park times, start and end times, and an
 * isbuy flag.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class ResParkPrice extends ResBase<ResParkPrice>{
	/**
	 * Primitive double, so an absent key leaves 0.0.
	 */
	@SerializedName("price")
	public double price;
	@SerializedName("tip")
	public String tip;
	@SerializedName("parktime")
	public String parktime;
	@SerializedName("morparktime")
	public String morparktime;
	@SerializedName("starttime")
	public String starttime;
	@SerializedName("endtime")
	public String endtime;
	@SerializedName("isbuy")
	public String isbuy;
}
