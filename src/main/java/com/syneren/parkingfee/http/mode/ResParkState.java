/*
 * Gson model of the current parking state: bespeak info and tips, order type and code, remaining
 * time, berth, start and end times, plate, arrears data and prices. Its one method, isNewEnergy,
 * derives a flag from the plate and NewEnergy strings.
 */
package com.syneren.parkingfee.http.mode;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResParkState extends ResBase<ResParkState> implements Serializable {
	@SerializedName("BespeakInfo")
	public BespeakInfo bespeakInfo;
	@SerializedName("BespeakTips")
	public String bespeakTips;
	@SerializedName("OrderType")
	public String OrderType;
	@SerializedName("OrderCode")
	public String OrderCode;
	/**
	 * RemainTime is a primitive int that reads as 0 when absent. ApplyActualduration is an Integer
	 * that stays null, so only the latter needs a null check.
	 */
	@SerializedName("RemainTime")
	public int RemainTime;
	@SerializedName("ApplyActualduration")
	public Integer ApplyActualduration;
	@SerializedName("OveragePrice")
	public double OveragePrice;
	@SerializedName("BerthCode")
	public String BerthCode;
	@SerializedName("StartParkTime")
	public String StartParkTime;
	@SerializedName("EndParkTime")
	public String EndParkTime;
	@SerializedName("price")
	public String price;
	@SerializedName("platenumber")
	public String platenumber;
	@SerializedName("IsBespeak")
	public String IsBespeak;
	@SerializedName("ArrearsStatus")
	public String ArrearsStatus;
	@SerializedName("ArrearsTip")
	public String ArrearsTip;
	@SerializedName("ApplyPrice")
	public String ApplyPrice;
	@SerializedName("NewEnergy")
	public String NewEnergy;
	/**
	 * Returns false whenever platenumber is null or empty, whatever NewEnergy holds. Otherwise it
	 * returns true only when NewEnergy is exactly "1". For example, an empty plate with NewEnergy
	 * "1" gives false, and a plate with NewEnergy null also gives false without throwing.
	 */
	public boolean isNewEnergy(){
		if(TextUtils.isEmpty(this.platenumber)){
			return false;
		}else{
			return "1".equals(NewEnergy);
		}
	}


}
