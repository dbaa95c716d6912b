/*
 * Response with an int Count and a list of ResCarPlate; Count is read separately and is not
 * computed from the list size.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResCarPlateList extends ResBase<ResCarPlateList>  implements Serializable {
    @SerializedName("Count")
    public int Count;
    @SerializedName("items")
    public List<ResCarPlate> items;
}
