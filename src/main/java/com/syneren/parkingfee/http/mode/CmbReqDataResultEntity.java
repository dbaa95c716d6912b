/*
 * Payment result payload read from the reqData of CmbDataResultEntity. It has no annotations, so
 * keys match field names under Gson's default naming, and amounts such as orderAmount,
 * settleAmount and fee stay text for callers to parse.
 */
package com.syneren.parkingfee.http.mode;

public class CmbReqDataResultEntity {

    public String rspCode;
    public String rspMsg;
    public String branchNo;
    public String merchantNo;
    public String orderNo;
    public String date;
    public String bankDate;
    public String dateTime;
    public String cardType;
    public String currency;
    public String orderAmount;
    public String settleAmount;
    public String discountAmount;
    public String fee;
    public String orderStatus;
    public String bankSerialNo;
    public String bankTime;
    public String settleDate;
    public String settleTime;
    public String merchantPara;
}
