/*
 * Gson list response. count is a boxed Integer, so it is null rather than 0 when absent, and items
 * holds StopRecodeInfo entries.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResStopRecode extends ResBase<ResStopRecode>{
	@SerializedName("count")
	public Integer count;
	@SerializedName("items")
	public List<StopRecodeInfo> items;
}
