/*
 * Update-check response with an int flag, a version message, a download URL and message content.
 * It is typed ResBase of itself and is Serializable.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResAppUpdate extends ResBase<ResAppUpdate> implements Serializable{

    /**
     * flag is an int, so with Gson a missing key leaves it at 0.
     */
    @SerializedName("flag")
    public int flag;
    @SerializedName("version_msg")
    public String version_msg;
    @SerializedName("download_url")
    public String download_url;
    @SerializedName("version_msg_content")
    public String version_msg_content;



}
