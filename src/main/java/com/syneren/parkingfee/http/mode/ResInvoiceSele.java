/*
 * Invoice selection response with an address-set flag, an apply-info flag, mailing invoice,
 * address, contact and phone, and bill price and count. Every value is a string, so the flags are
 * compared as text.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class ResInvoiceSele extends ResBase<ResInvoiceSele>{

    @SerializedName("IfSetInvoiceAddr")
    public String IfSetInvoiceAddr;
    @SerializedName("MailingInvoice")
    public String MailingInvoice;
    @SerializedName("MailingAddress")
    public String MailingAddress;
    @SerializedName("MailingLinkMan")
    public String MailingLinkMan;
    @SerializedName("MailingPhone")
    public String MailingPhone;
    @SerializedName("BillPrice")
    public String BillPrice;
    @SerializedName("BillNums")
    public String BillNums;
    @SerializedName("IfExistApplyInfo")
    public String IfExistApplyInfo;
}
