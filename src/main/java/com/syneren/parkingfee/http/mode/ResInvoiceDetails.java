/*
 * Paged response with a total count, a page count and a list of InvoiceResultInfo entries.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResInvoiceDetails extends ResBase<ResInvoiceDetails>{
    @SerializedName("count")
    public int count;
    @SerializedName("pageCount")
    public int pageCount;
    @SerializedName("items")
    public List<InvoiceResultInfo> items;
}
