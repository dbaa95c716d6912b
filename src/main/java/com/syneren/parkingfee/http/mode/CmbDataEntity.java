/*
 * Request envelope that nests a CmbReqDataEntity under the reqData key, beside charset, version,
 * merchantsign and signType strings.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class CmbDataEntity {
    @SerializedName("charset")
    public String charset;
    @SerializedName("version")
    public String version;
    @SerializedName("reqData")
    public CmbReqDataEntity reqData;
    @SerializedName("merchantsign")
    public String merchantsign;
    @SerializedName("signType")
    public String signType;
}
