/*
 * Response with a count and a list of banks, each ItemsEntity holding a name and an id.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResCreditBanks extends ResBase<ResCreditBanks> implements Serializable{

    @SerializedName("count")
    public int count;
    @SerializedName("items")
    public List<ItemsEntity> items;

    /**
     * Static, so instances need no enclosing ResCreditBanks; its fields match JSON keys by name
     * under Gson's default naming.
     */
    public static class ItemsEntity implements Serializable {
        public String CreditBankName;
        public String CreditBankId;
    }
}
