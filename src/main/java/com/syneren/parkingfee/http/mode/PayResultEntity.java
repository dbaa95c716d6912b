package com.syneren.parkingfee.http.mode;

import java.util.Map;

/**
 * 支付宝支付结果: the map returned by PayTask.payV2 (keys resultStatus, result, memo).
 * resultStatus "9000" means paid.
 */
public class PayResultEntity {

    public String resultStatus;

    public PayResultEntity(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
    }
}
