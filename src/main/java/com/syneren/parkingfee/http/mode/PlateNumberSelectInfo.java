/*
 * Both fields are Strings, including the new-energy flag, so callers compare it as text.
 */
package com.syneren.parkingfee.http.mode;

public class PlateNumberSelectInfo {
    //车牌号
    public String plateNumber;
    //是否为新能源
    public String ifnewenergycar;
}
