/*
 * One line of a bill's details, mapped from JSON by the key in each annotation; ResBillDetils
 * carries a list of these as its items.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class BillDetilsInfo {
    @SerializedName("ChildID")
    public String ChildID;
    @SerializedName("BillDetailsType")
    public String BillDetailsType;
    @SerializedName("AddTime")
    public String AddTime;
    @SerializedName("BerthCode")
    public String BerthCode;
    /**
     * The price arrives as text, not a number, so callers must parse it before doing arithmetic.
     */
    @SerializedName("DetailsPrice")
    public String DetailsPrice;
    @SerializedName("SectionName")
    public String SectionName;
    @SerializedName("AreaName")
    public String AreaName;
    @SerializedName("PriceType")
    public String PriceType;
}
