/*
 * Gson wrapper whose items key becomes a list of OutTimeInfo. The list is null when the key is
 * absent.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResOutTime extends ResBase<ResOutTime> {

	@SerializedName("items")
	public List<OutTimeInfo> items;
}
