/*
 * Gson model carrying one string, refundmoney, which is null when the key is absent.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class ResTransferBlance extends ResBase<ResTransferBlance>{
	@SerializedName("refundmoney")
	public String refundmoney;
}
