/*
 * Serializable response whose items list holds HistoryInvoice records.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResHistory extends ResBase<ResHistory> implements Serializable {

    @SerializedName("items")
    public List<HistoryInvoice> items;
}
