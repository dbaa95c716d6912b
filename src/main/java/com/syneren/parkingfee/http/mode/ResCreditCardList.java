/*
 * Response with an int Count and a list of ResCreditCard entries under the items key.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResCreditCardList extends ResBase<ResCreditCardList> {

    @SerializedName("Count")
    public int Count;
    @SerializedName("items")
    public List<ResCreditCard> items;

}
