/*
 * Gson model of the request data nested in CcbDataEntity. Each field is a String mapped one-to-one
 * to an upper-case JSON key of the same name, so numeric values such as a payment amount travel as
 * text.
 */
package com.syneren.parkingfee.http.mode.entity;

import com.google.gson.annotations.SerializedName;

public class CcbReqDataEntity {
    @SerializedName("POSID")
    public String POSID;

    @SerializedName("BRANCHID")
    public String BRANCHID;

    @SerializedName("ORDERID")
    public String ORDERID;

    @SerializedName("PAYMENT")
    public String PAYMENT;

    @SerializedName("CURCODE")
    public String CURCODE;

    @SerializedName("TXCODE")
    public String TXCODE;

    @SerializedName("REMARK1")
    public String REMARK1;

    @SerializedName("REMARK2")
    public String REMARK2;

    @SerializedName("TIMEOUT")
    public String TIMEOUT;

    @SerializedName("MERCHANTID")
    public String MERCHANTID;

    @SerializedName("RETURNTYPE")
    public String RETURNTYPE;
}
