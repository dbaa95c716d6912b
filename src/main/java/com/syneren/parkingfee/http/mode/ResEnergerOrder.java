/*
 * Order response holding arrears price, tips, parking start times, order codes, berth, section and
 * durations as strings. It is typed ResBase of itself and is Serializable with a fixed
 * serialVersionUID.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResEnergerOrder extends ResBase<ResEnergerOrder>  implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("ArrearsPrice")
    public String ArrearsPrice;
    /**
     * The JSON key is tip, in the singular, while the field is named tips.
     */
    @SerializedName("tip")
    public String tips;
    @SerializedName("StartParkingTime")
    public String StartParkingTime;
    @SerializedName("BerthStartParkingTime")
    public String BerthStartParkingTime;
    @SerializedName("BargainOrderCode")
    public String BargainOrderCode;
    @SerializedName("ArrearsTips")
    public String ArrearsTips;
    @SerializedName("BerthCode")
    public String BerthCode;
    @SerializedName("SectionName")
    public String SectionName;
    @SerializedName("ArrearsOrderCode")
    public String ArrearsOrderCode;
    @SerializedName("ActualParkingTime")
    public String ActualParkingTime;
    @SerializedName("ActualDuration")
    public String ActualDuration;
    /**
     * This field has no annotation, so it is matched by its own name under Gson's default naming.
     */
    public String EndParkingTime;

}
