/*
 * One invoice history record with a print count and a date range; it is also the element type of
 * ResHistory.items.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HistoryInvoice extends ResBase<HistoryInvoice> implements Serializable {
    @SerializedName("PrintNum")
    public String PrintNum;
    @SerializedName("BeginDate")
    public String BeginDate;
    @SerializedName("EndDate")
    public String EndDate;

}
