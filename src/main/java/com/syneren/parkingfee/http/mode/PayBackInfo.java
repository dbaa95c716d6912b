/*
 * Order record holding berth, parking times, arrears, durations, order type, area and section as
 * JSON strings. compareTo orders records by OrderType descending, then by StartParkingTime
 * descending, so sorting a list puts higher order types and later starts first. makeData fills an
 * instance and returns it, so it can be chained after new.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class PayBackInfo implements Comparable<PayBackInfo>{
    /**
     * Calls compareTo on another's value with this one's as the argument, which reverses the
     * natural String order. With this.OrderType "2" and another's "1", "1".compareTo("2") is
     * negative, so this sorts first. The comparison is lexicographic, so "9" sorts before "10". A
     * null OrderType or StartParkingTime on either object throws NullPointerException.
     */
    @Override
    public int compareTo(PayBackInfo another) {
        if (another.OrderType.compareTo(this.OrderType) != 0){
            return another.OrderType.compareTo(this.OrderType);

        } else {

            // Start times compare as text; for zero-padded, year-first strings like the one in
            // makeData this matches time order.
            return another.StartParkingTime.compareTo(this.StartParkingTime);
        }

    }

    @SerializedName("BargainOrderCode")
    public String BargainOrderCode;
    @SerializedName("ArrearsOrderCode")
    public String ArrearsOrderCode;
    @SerializedName("BerthCode")
    public String BerthCode;
    @SerializedName("EndParkingTime")
    public String EndParkingTime;
    @SerializedName("StartParkingTime")
    public String StartParkingTime;
    @SerializedName("BerthStartParkingTime")
    public String BerthStartParkingTime;
    @SerializedName("ArrearsPrice")
    public String ArrearsPrice;
    @SerializedName("AddTime")
    public String AddTime;
    @SerializedName("ApplyDuration")
    public String ApplyDuration;
    @SerializedName("ArrearsTips")
    public String ArrearsTips;
    @SerializedName("ParkDuration")
    public String ParkDuration;
    @SerializedName("ActualDuration")
    public String ActualDuration;
    @SerializedName("OrderType")
    public String OrderType;
    @SerializedName("AreaName")
    public String AreaName;
    @SerializedName("SectionName")
    public String SectionName;

    @SerializedName("IsDouble")
    public String IsDouble;

    // Fills this instance with sample data
    public PayBackInfo makeData(){
        this.BargainOrderCode = "20814620160305103535";
        this.ArrearsOrderCode = "20814620160305200000";
        this.BerthCode = "208146";
        this.ArrearsPrice = "161.80";
        this.AddTime = "2016/03/05 20 =00 =02";
        this.ApplyDuration = "30";
        this.StartParkingTime = "2016/03/05 10 =45 =14";
        this.EndParkingTime = "2016/03/05 19 =59 =59";
        this.ActualDuration = "555";

        this.OrderType = "1";

        this.AreaName = "南山中心区";
        this.SectionName = "文心二路";
        this.IsDouble = "1";
        return this;
    }
}
