/*
 * Gson model returning the safeno and safecode strings from a verification response.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class ResVerification extends ResBase<ResVerification>{
	@SerializedName ("safeno")
	public String safeno;
	@SerializedName ("safecode")
	public String safecode;
}
