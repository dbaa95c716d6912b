/*
 * Describes one bank available for withdrawal as read by Gson. BankPoundage is a double, so a
 * missing key leaves it at 0.0.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 提现需要的银行卡信息
 */
public class TransferBankInfo implements Serializable
{
    @SerializedName("BankId")
    public String BankId;

    @SerializedName("BankName")
    public String BankName;
    
    // 手续费，当无手续费时显示“免手续费”
    @SerializedName("BankPoundage")
    public double BankPoundage;
}
