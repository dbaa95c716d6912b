/*
 * Response whose items key holds a list of AreaInfo entries, each carrying an area code, an id and
 * a name as strings.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResAreaList extends ResBase<ResAreaList>{

    @SerializedName("items")
    public List<AreaInfo> items;

    public class AreaInfo {
        @SerializedName("AreaCode")
        public String AreaCode;
        @SerializedName("AreaId")
        public String AreaId;
        @SerializedName("AreaName")
        public String AreaName;
    }
}
