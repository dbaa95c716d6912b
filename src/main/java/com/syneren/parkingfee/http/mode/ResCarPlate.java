/*
 * One vehicle with a plate number, a VIN and a record id. It serves both as a response and as the
 * element type of ResCarPlateList.items.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResCarPlate extends ResBase<ResCarPlate>  implements Serializable{
    @SerializedName("PlateNumber")
    public String PlateNumber;
    @SerializedName("Vin")
    public String Vin;
    @SerializedName("VehicleInfoID")
    public String VehicleInfoID;
}
