/*
 * Carries one parking order's details as read by Gson from capitalised keys. Every value,
 * including times, prices and durations, stays the string the server sent and is not parsed or
 * checked here.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

/**
 * 包含内容：车位租赁，按时收费
 */
public class StopOneInfo
{
    @SerializedName("BargainOrderCode")
    public String BargainOrderCode;

    @SerializedName("StartParkingTime")
    public String StartParkingTime;

    /**
     * StartParkingTime and EndParkingTime come from different keys than BerthStartParkingTime and
     * BerthEndParkingTime, so each pair has to be read from its own fields.
     */
    @SerializedName("EndParkingTime")
    public String EndParkingTime;

    // 预计支付金额
    @SerializedName("ActualPrice")
    public String ActualPrice;

    @SerializedName("OrderType")
    public String OrderType;

    /**
     * ArrearsStatus and ArrearsTips are separate keys, and nothing here links the tip to the
     * status.
     */
    @SerializedName("ArrearsStatus")
    public String ArrearsStatus;
    @SerializedName("ArrearsTips")
    public String ArrearsTips;
    
    // 车位编号
    @SerializedName("BerthCode")
    public String BerthCode;

    // 车场名称
    @SerializedName("AreaName")
    public String AreaName;

    // 实际停车时长
    @SerializedName("ParkingTime")
    public String ParkingTime;

    /**
     * ActualDuration is a different key from ParkingTime and ApplyDuration, and none of them is
     * derived from another here.
     */
    @SerializedName("ActualDuration")
    public String ActualDuration;

    // 申请细节单号id
    @SerializedName("BillDetailsCode")
    public String BillDetailsCode;

    @SerializedName("BillDetailsType")
    public String BillDetailsType;

    // 车场路段名
    @SerializedName("SectionName")
    public String SectionName;

    @SerializedName("BerthStartParkingTime")
    public String BerthStartParkingTime;

    // 申请缴费时间
    @SerializedName("ApplyDuration")
    public String ApplyDuration;

    @SerializedName("BerthEndParkingTime")
    public String BerthEndParkingTime;

    // 停车详情
    @SerializedName("DetailsPrice")
    public String DetailsPrice;
}
