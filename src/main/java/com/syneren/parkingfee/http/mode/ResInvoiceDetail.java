/*
 * Invoice detail response with recipient, title, address, phone, invoice money, a date range, an
 * int data sign and an int total.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class ResInvoiceDetail extends ResBase<ResInvoiceDetail> {
    @SerializedName("DataSign")
    public int DataSign;
    @SerializedName("InvoiceRecipient")
    public String InvoiceRecipient;
    @SerializedName("InvoiceTitle")
    public String InvoiceTitle;
    @SerializedName("RecipientAddress")
    public String RecipientAddress;
    @SerializedName("RecipientPhone")
    public String RecipientPhone;
    @SerializedName("InvoiceMoney")
    public String InvoiceMoney;

    @SerializedName("BeginDate")
    public String BeginDate;
    @SerializedName("EndDate")
    public String EndDate;
    /**
     * TotalMoney is an int while InvoiceMoney is a String, so the two need different handling;
     * with Gson a missing TotalMoney key leaves 0.
     */
    @SerializedName("TotalMoney")
    public int TotalMoney;
}
