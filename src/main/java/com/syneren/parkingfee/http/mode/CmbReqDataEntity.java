/*
 * Flat request payload of order, merchant, notice URL, timing, amount and card values, nested
 * under reqData in CmbDataEntity. Every value is a String, and each field is written under the
 * JSON key in its annotation.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class CmbReqDataEntity {

    @SerializedName("branchNo")
    public String branchNo;
    @SerializedName("merchantNo")
    public String merchantNo;
    @SerializedName("orderNo")
    public String orderNo;
    @SerializedName("returnUrl")
    public String returnUrl;
    @SerializedName("payNoticeUrl")
    public String payNoticeUrl;
    @SerializedName("signNoticeUrl")
    public String signNoticeUrl;
    @SerializedName("payNoticePara")
    public String payNoticePara;
    @SerializedName("signNoticePara")
    public String signNoticePara;
    @SerializedName("date")
    public String date;
    @SerializedName("expireTimeSpan")
    public String expireTimeSpan;
    @SerializedName("dateTime")
    public String dateTime;
    /**
     * The amount is a String, so its format is whatever the caller sets; nothing here rounds or
     * checks it.
     */
    @SerializedName("amount")
    public String amount;
    @SerializedName("clientIP")
    public String clientIP;
    @SerializedName("agrNo")
    public String agrNo;
    @SerializedName("merchantSerialNo")
    public String merchantSerialNo;
    @SerializedName("cardType")
    public String cardType;
    @SerializedName("riskLevel")
    public String riskLevel;
}
