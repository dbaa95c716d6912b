/*
 * Holds a charge type, a start time, an end time and a charge time, each as a JSON string;
 * Serializable, so it can be passed whole.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FreeTimeInfo implements Serializable {
    @SerializedName("ChargeType")
    public String ChargeType;
    @SerializedName("sTime")
    public String sTime;
    @SerializedName("eTime")
    public String eTime;
    @SerializedName("ChargeTime")
    public String ChargeTime;
}
