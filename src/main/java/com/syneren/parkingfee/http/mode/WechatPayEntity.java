/*
 * Wraps a payment-order response: channel and orderinfo are plain strings, and Gson parses
 * credential into a nested WechatEntity object.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 微信支付的Entity
 */
@SuppressWarnings("serial")
public class WechatPayEntity extends ResBase<WechatPayEntity> implements Serializable
{
    //或快捷支付的标志
    @SerializedName("channel")
    public String channel;

    @SerializedName("orderinfo")
    public String orderinfo;

    @SerializedName("credential")
    public WechatEntity credential;
}
