/*
 * Response whose items list holds BillDetilsInfo lines.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResBillDetils extends ResBase<ResBillDetils>{

    @SerializedName("items")
    public List<BillDetilsInfo> items;
}
