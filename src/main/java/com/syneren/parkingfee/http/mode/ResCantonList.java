/*
 * Response whose items key holds a list of CantonInfo entries, each with a canton code, an id and
 * a name as strings; it has the same shape as ResAreaList.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResCantonList extends ResBase<ResCantonList>{
    @SerializedName("items")
    public List<CantonInfo> items;
    public class CantonInfo {

        @SerializedName("CantonCode")
        public String CantonCode;
        @SerializedName("CantonId")
        public String CantonId;
        @SerializedName("CantonName")
        public String CantonName;
    }
}
