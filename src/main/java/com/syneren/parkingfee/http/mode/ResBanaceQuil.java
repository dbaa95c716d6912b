/*
 * Response carrying a single price string under the price key.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class ResBanaceQuil extends ResBase<ResBanaceQuil>{
    @SerializedName("price")
    public String price;
}
