/*
 * Gson model of a request body holding a MAC string and nested request data.
 */
package com.syneren.parkingfee.http.mode.entity;

import com.google.gson.annotations.SerializedName;

public class CcbDataEntity {
    @SerializedName("MAC")
    public String MAC;

    @SerializedName("reqData")
    public CcbReqDataEntity reqData;
}
