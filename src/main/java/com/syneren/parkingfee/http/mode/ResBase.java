package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Envelope of every server reply: {"status":"1","code":"","msg":"...","data":{...}}.
 * A model declares itself as ResXxx extends ResBase&lt;ResXxx&gt;, so Gson fills data with its own
 * fields. status "1" is success; code carries the error key (e.g. "sid_expire"); msg is the text
 * shown to the user.
 */
@SuppressWarnings("serial")
public class ResBase<T> implements Serializable {

    @SerializedName("status")
    public String status;

    @SerializedName("code")
    public String code;

    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public T data;
}
