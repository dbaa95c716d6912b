/*
 * Gson fills this recharge-limit response from its JSON keys. It carries the single minimum and
 * maximum price, the total maximum, a tip text and a recharge flag.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class ResLimitRecharge extends ResBase<ResLimitRecharge>{
	@SerializedName("SingleMinPrice")
	public String SingleMinPrice;
	@SerializedName("SingleMaxPrice")
	public String SingleMaxPrice;
	@SerializedName("TotalMaxPrice")
	public String TotalMaxPrice;
	@SerializedName("RechargeTip")
	public String RechargeTip;
	/**
	 * Boxed Boolean, so the field stays null rather than false when the key is absent.
	 */
	@SerializedName("IsRecharge")
	public Boolean IsRecharge;
}
