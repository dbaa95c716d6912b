/*
 * Gson model of a registration response: system time, ParkUserId, mobile number, LoginPwd, user
 * status and SID. All are strings that stay null when absent, and unlike ResLogin, SID fills a
 * field of the same name.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class ResRegister extends ResBase<ResRegister>{
	@SerializedName("SystemTime")
	public String SystemTime;
	@SerializedName("ParkUserId")
	public String ParkUserId;
	@SerializedName("MobileNumber")
	public String MobileNumber;
	@SerializedName("LoginPwd")
	public String LoginPwd;
	@SerializedName("UserStatus")
	public String UserStatus;
	@SerializedName("SID")
	public String SID;
}
