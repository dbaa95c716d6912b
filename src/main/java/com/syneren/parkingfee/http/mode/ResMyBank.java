/*
 * Gson model holding an OveragePrice string and two MybankInfo lists, one read from the
 * credititems key and one from items. Either list is null if its key is absent.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResMyBank extends ResBase<ResMyBank>{
	@SerializedName("OveragePrice")
	public String OveragePrice;
	@SerializedName("credititems")
	public List<MybankInfo> credititems;
	@SerializedName("items")
	public List<MybankInfo> items;
}
