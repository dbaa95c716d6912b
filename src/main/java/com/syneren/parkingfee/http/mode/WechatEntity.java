/*
 * Gson model of the WeChat pay order reply: through ResBase, the data object is parsed into these
 * six string fields, read from JSON keys of the same names.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 微信支付下单结果, the values handed to the WeChat PayReq.
 */
@SuppressWarnings("serial")
public class WechatEntity extends ResBase<WechatEntity> implements Serializable
{
    @SerializedName("appid")
    public String appid;

    @SerializedName("partnerid")
    public String partnerid;

    @SerializedName("noncestr")
    public String noncestr;

    @SerializedName("prepayid")
    public String prepayid;

    @SerializedName("wx_sign")
    public String wx_sign;

    @SerializedName("timestamp")
    public String timestamp;
}
