/*
 * Holds the special-news sign, image, address and show flag, plus the creation times of the first
 * news and first question entries, all mapped by Gson. Serializable lets a whole instance go
 * through Java serialization.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResMainInfo extends ResBase<ResMainInfo> implements Serializable{
	@SerializedName("SpecialNewsSign")
	public String SpecialNewsSign;
	@SerializedName("SpecialNewsImage")
	public String SpecialNewsImage;
	@SerializedName("SpecialNewsAddress")
	public String SpecialNewsAddress;
	/**
	 * Primitive, so an absent key reads as false.
	 */
	@SerializedName("isShowNewsImage")
	public boolean isShowNewsImage;
	@SerializedName("FirstNewsCreateTime")
	public String FirstNewsCreateTime;
	@SerializedName("FirstQuestionCreateTime")
	public String FirstQuestionCreateTime;
}
