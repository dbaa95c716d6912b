/*
 * Maps a payment-order response with Gson. credential nests another instance of this same class,
 * so rechargeno and orderinfo can appear at both levels.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ZhifubaoPayEntity extends ResBase<ZhifubaoPayEntity> implements Serializable
{
    @SerializedName("rechargeno")
    public String rechargeno;

    @SerializedName("orderinfo")
    public String orderinfo;
    
    @SerializedName("credential")
    public ZhifubaoPayEntity credential;
}
