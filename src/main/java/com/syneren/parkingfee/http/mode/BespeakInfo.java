/*
 * Holds an order type and an apply time read from JSON keys of the same names; Serializable, so it
 * can be passed whole.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BespeakInfo implements Serializable {
    @SerializedName("OrderType")
    public String OrderType;
    @SerializedName("ApplyTime")
    public String ApplyTime;
}
