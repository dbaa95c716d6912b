/*
 * Serializable card record with a card number, a bank type and an overage price, each read as a
 * string from JSON.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyCreditInfo implements Serializable {

    @SerializedName("BankCard")
    public String BankCard;
    @SerializedName("BankType")
    public String BankType;
    @SerializedName("OveragePrice")
    public String OveragePrice;
}
