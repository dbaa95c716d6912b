/*
 * Gson model for a recharge answer: a nested ZhifubaoPayEntity under credential, plus the token,
 * payno and rechargeno strings.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class ResRechargeMoney extends ResBase<ResRechargeMoney>{
	@SerializedName("credential")
	public ZhifubaoPayEntity credential;
	@SerializedName("token")
	public String token;
	@SerializedName("payno")
	public String payno;
	@SerializedName("rechargeno")
	public String rechargeno;
}
