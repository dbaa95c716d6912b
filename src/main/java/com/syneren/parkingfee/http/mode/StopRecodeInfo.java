/*
 * Holds one payment or application record read by Gson from capitalised keys. Status codes such as
 * OrderStatus, ApplyMethod and OrderType stay strings, so a check for the value 4 has to compare
 * with "4" and not with an int.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 车位、摊位、分类支付记录
 * 支付失败申请退款就是OrderStatus==4然后这里有RFIDCode这个字段，有就是可以申请退款没有就是没有申请退款的资格
 */
public class StopRecodeInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * status and place have no SerializedName, so they are filled only from keys with these exact
     * lowercase names or set in code.
     */
    public String status;
    
    public String place;

    // 申请状态：1 待审核，2 代缴费，3 已经缴费
    @SerializedName("OrderStatus")
    public String OrderStatus;

    // 申请日期
    @SerializedName("AddTime")
    public String AddTime;

    // 车场名称
    @SerializedName("AreaName")
    public String AreaName;

    // 预计停车时长
    @SerializedName("ApplyActualDuration")
    public String ApplyActualDuration;

    // 实际租赁时间
    @SerializedName("ActualDuration")
    public String ActualDuration;

    // 车场路段名
    @SerializedName("SectionName")
    public String SectionName;

    @SerializedName("MobileNumber")
    public String MobileNumber;

    @SerializedName("PlateNumber")
    public String PlateNumber;

    @SerializedName("BerthCode")
    public String BerthCode;

    // 申请租赁的车位id
    @SerializedName("BargainOrderId")
    public String BargainOrderId;

    @SerializedName("BargainOrderCode")
    public String BargainOrderCode;

    // 申请退款金额
    @SerializedName("RefundPrice")
    public String RefundPrice;

    /**
     * ArrearsPrice is kept apart from ActualPrice and RefundPrice, and the class computes no total
     * from them.
     */
    @SerializedName("ArrearsPrice")
    public String ArrearsPrice;

    // 实际缴费金额
    @SerializedName("ActualPrice")
    public String ActualPrice;

    @SerializedName("OrderType")
    public String OrderType;

    /**
     * IfNewEnergycar is a string flag whose value is not checked here.
     */
    @SerializedName("IfNewEnergycar")
    public String IfNewEnergycar;

    /**
     * The berth times and the order times are separate pairs of strings and are not reconciled
     * here.
     */
    @SerializedName("BerthStartParkingTime")
    public String BerthStartParkingTime;

    @SerializedName("StartParkingTime")
    public String StartParkingTime;

    // 申请方式：1 app申请，2 机器申请，3 异常申请
    @SerializedName("ApplyMethod")
    public String ApplyMethod;

    @SerializedName("BerthEndParkingTime")
    public String BerthEndParkingTime;

    @SerializedName("EndParkingTime")
    public String EndParkingTime;

    // 申请价格
    @SerializedName("ApplyPrice")
    public String ApplyPrice;

    // 申请说明
    @SerializedName("ProposalForm")
    public String ProposalForm;

    @SerializedName("RO")
    public String RO;

    // RFIDCode为null，直接提示 ”未申请免审核缴费“，不为null，且申请缴费方式是对公也直接提示 ”未申请免审核对公缴费“
    @SerializedName("RFIDCode")
    public String RFIDCode;
    
    // id
    @SerializedName("ParkUserId")
    public String ParkUserId;
    
}
