/*
 * Gson model returning IllegalTimes and OveragePrice as strings, each null when its key is absent.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class ResRecharge extends ResBase<ResRecharge> {
	@SerializedName("IllegalTimes")
	public String IllegalTimes;
	@SerializedName("OveragePrice")
	public String OveragePrice;
}
