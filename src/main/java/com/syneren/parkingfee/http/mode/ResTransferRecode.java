/*
 * Gson list response pairing a NowTime string with TransferRecodeInfo entries under items.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResTransferRecode extends ResBase<ResTransferRecode>{
	@SerializedName("NowTime")
	public String NowTime;
	@SerializedName("items") 
	public List<TransferRecodeInfo> items;
}
