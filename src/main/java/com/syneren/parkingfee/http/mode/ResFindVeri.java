/*
 * Response carrying one chekcode string under the key of the same name.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class ResFindVeri extends ResBase<ResFindVeri>{
    @SerializedName("chekcode")
    public String chekcode;
}
