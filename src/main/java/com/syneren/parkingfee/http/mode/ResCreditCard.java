/*
 * One bank entry with a list id and a name, listed in ResCreditCardList.items.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResCreditCard implements Serializable {

    @SerializedName("BankListId")
    public String BankListId;
    @SerializedName("BankName")
    public String BankName;

}
