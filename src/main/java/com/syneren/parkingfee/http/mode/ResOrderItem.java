/*
 * Wraps a list response whose items key holds ResOrderDetail objects. The list is null if the key
 * is absent.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResOrderItem extends ResBase<ResOrderItem> {
	@SerializedName("items")
	public List<ResOrderDetail> items;
}
