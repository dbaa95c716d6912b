/*
 * Gson list response of RoadInfo sections with a serialVersionUID fixed at 1. Here count is a
 * String rather than a number.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResRoadList extends ResBase<ResRoadList> implements Serializable{
	private static final long serialVersionUID = 1L;
	@SerializedName("count")
	public String count;
	@SerializedName("items")
	public List<RoadInfo> items;
}
