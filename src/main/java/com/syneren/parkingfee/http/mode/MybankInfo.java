/*
 * Bank card record with type, card number, overage price, status, phone, credit code, icon, color
 * and default flag, read from JSON. getUrl has a native body that is bound when the class loads.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;
import com.secidea.helper.NativeHelper;

public class MybankInfo {

    @SerializedName("BankType")
    public String BankType;
    @SerializedName("BankCard")
    public String BankCard;
    @SerializedName("OveragePrice")
    public String OveragePrice;
    @SerializedName("CardStatus")
    public String CardStatus;
    @SerializedName("BankPhone")
    public String BankPhone;
    @SerializedName("CreditCode")
    public String CreditCode;

    @SerializedName("CreditIcon")
    public String creditIcon;
    @SerializedName("CreditColor")
    public String creditColor;
    @SerializedName("IfDefault")
    public String ifdefault;

    // Registers the native implementation of getUrl()
    static {
        NativeHelper.a(MybankInfo.class, 3);
    }

    /**
     * Fills type, card number, overage price and default flag with fixed values beside the given
     * code; status, phone, icon and color stay null.
     */
    public MybankInfo(String creditCode) {
        this.BankType = "默认";
        this.CreditCode = creditCode;
        this.BankCard = "10000000000";
        this.OveragePrice = "10000000";
        ifdefault = "默认";
    }

    /**
     * CreditCode, and every other field not passed here, stays null.
     */
    public MybankInfo(String bankType, String bankCard, String overagePrice) {
        this.BankType = bankType;
        this.BankCard = bankCard;
        this.OveragePrice = overagePrice;
    }

    public native String getUrl();
}
