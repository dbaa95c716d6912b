/*
 * Serializable pair of time and price strings, used as the elements of the ChargingRules lists.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RulesInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	@SerializedName("time")
	public String time;
	@SerializedName("price")
	public String price;
}
