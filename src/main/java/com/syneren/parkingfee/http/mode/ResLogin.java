/*
 * Gson maps a login response onto these public fields. The JSON key SID lands in sesionId, which
 * is the only field whose name differs from its key.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class ResLogin extends ResBase<ResLogin>{
	@SerializedName("SID")
	public String sesionId;
	/**
	 * Primitive boolean, so an absent key reads as false.
	 */
	@SerializedName("UserSex")
	public boolean UserSex;
	@SerializedName("UserType")
	public int UserType;
	@SerializedName("LoginName")
	public String LoginName;
	@SerializedName("ParkId")
	public String ParkId;
	@SerializedName("SystemTime")
	public String SystemTime;
	@SerializedName("safecode")
	public String safecode;
}
