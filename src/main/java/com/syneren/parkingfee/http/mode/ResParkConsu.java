/*
 * Serializable Gson list response. The primitive int count is 0 when absent, and items holds
 * ParkConsuInfo entries.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResParkConsu extends ResBase<ResParkConsu> implements Serializable{
	@SerializedName("count")
	public int count;
	@SerializedName("items")
	public List<ParkConsuInfo> items;
}
