/*
 * Result envelope shaped like CmbDataEntity but nesting a CmbReqDataResultEntity, and with no sign
 * fields.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class CmbDataResultEntity {
    @SerializedName("charset")
    public String charset;
    @SerializedName("version")
    public String version;
    @SerializedName("reqData")
    public CmbReqDataResultEntity reqData;
}
