/*
 * Serializable Gson model of identity data: user name, ID card number and plate number. Each is a
 * string that stays null when absent.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResTransferIdentityInfo extends ResBase<ResTransferIdentityInfo> implements Serializable{
	@SerializedName("UserName")
	public String UserName;
	@SerializedName("IdCard")
	public String IdCard;
	@SerializedName("PlateNumber")
	public String PlateNumber;
}
