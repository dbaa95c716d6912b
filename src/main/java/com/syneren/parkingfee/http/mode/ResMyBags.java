/*
 * Gson model with OveragePrice and BankCode strings. It is Serializable, so it can travel through
 * Java serialization.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResMyBags extends ResBase<ResMyBags> implements Serializable{
	@SerializedName("OveragePrice")
	public String OveragePrice;
	@SerializedName("BankCode")
	public String BankCode;
}
