/*
 * One invoice payment entry, with fee, time and channel as strings, listed in
 * ResInvoiceDetails.items.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class InvoiceResultInfo {

    @SerializedName("PayFee")
    public String PayFee;
    @SerializedName("PayTime")
    public String PayTime;
    @SerializedName("PaymentChannel")
    public String PaymentChannel;


}
