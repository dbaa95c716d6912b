/*
 * Response carrying one IllegalTimes value, read as text.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class ResInvoiceAddress extends ResBase<ResInvoiceAddress>{
    @SerializedName("IllegalTimes")
    public String IllegalTimes;



}
