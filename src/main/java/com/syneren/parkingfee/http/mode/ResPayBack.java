/*
 * Gson list response with a primitive int count, which is 0 when absent, and PayBackInfo entries
 * under items.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResPayBack extends ResBase<ResPayBack> {
	@SerializedName("count")
	public int count;
	@SerializedName("items")
	public List<PayBackInfo> items;
}
