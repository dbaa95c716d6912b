/*
 * One record of fine status, section and area, berth, codes, plate, arrears price, parking start
 * and end, duration and payment state. Each is read as a string from JSON under the key in its
 * annotation.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class OutTimeInfo {
    @SerializedName("FineStatus")
    public String FineStatus;
    @SerializedName("SectionName")
    public String SectionName;
    @SerializedName("AreaName")
    public String AreaName;
    @SerializedName("BerthCode")
    public String BerthCode;
    @SerializedName("PeccDate")
    public String PeccDate;
    @SerializedName("InPeccancyCode")
    public String InPeccancyCode;

    @SerializedName("InPeccancyPlateNumber")
    public String InPeccancyPlateNumber;
    @SerializedName("ArrearsPrice")
    public String ArrearsPrice;
    @SerializedName("PeccPiceCode")
    public String PeccPiceCode;
    @SerializedName("PeccFineId")
    public String PeccFineId;
    @SerializedName("EndParkingTime")
    public String EndParkingTime;
    @SerializedName("StartParkingTime")
    public String StartParkingTime;
    @SerializedName("AddTime")
    public String AddTime;
    @SerializedName("ParkDuration")
    public String ParkDuration;
    /**
     * IsPay is a String, not a boolean, so callers must compare text values.
     */
    @SerializedName("IsPay")
    public String IsPay;
    @SerializedName("PayDate")
    public String PayDate;
}
