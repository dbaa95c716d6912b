/*
 * Holds one withdrawal record mapped by Gson from capitalised keys, with money, card, time and
 * status codes all kept as strings. LogOffStatus has to be compared as the strings "1", "2" or
 * "3".
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

/**
 * 已审核的提现申请记录
 */
public class TransferRecodeInfo
{
    @SerializedName("LogOffParkUserId")
    public String LogOffParkUserId;

    @SerializedName("AccountName")
    public String AccountName;

    @SerializedName("BankCard")
    public String BankCard;

    @SerializedName("TransferMoney")
    public String TransferMoney;

    @SerializedName("LogOffTime")
    public String LogOffTime;

    //1、审核中 2、已提现 3、提现失败
    @SerializedName("LogOffStatus")
    public String LogOffStatus;

    /**
     * FailCause is stored as received, and nothing here ties it to LogOffStatus.
     */
    @SerializedName("FailCause")
    public String FailCause;

    @SerializedName("UserLogOffCode")
    public String UserLogOffCode;
    
    //退款方式
    @SerializedName("RefundMethod")
    public String RefundMethod;
    
    //退款开户行
    @SerializedName("RefundBank")
    public String RefundBank;
    
    //退款银行预留手机号
    @SerializedName("RefundPhone")
    public String RefundPhone;
}
