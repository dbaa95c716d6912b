/*
 * Gson model with result and overageprice strings. The space before each annotation's parenthesis
 * has no effect.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class ResRechargeResult extends ResBase<ResRechargeResult>{
	@SerializedName ("result")
	public String result;
	@SerializedName ("overageprice")
	public String overageprice;
}
