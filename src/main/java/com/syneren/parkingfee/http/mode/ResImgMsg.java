/*
 * Response carrying an img string and an sno string.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class ResImgMsg extends ResBase<ResImgMsg> {

    @SerializedName("img")
    public String img;
    @SerializedName("sno")
    public String sno;
}
