/*
 * View contract: initView receives the list of payment ways, and updateListView receives a
 * recharge-number string.
 */
package com.syneren.parkingfee.mvp.iview;

import com.syneren.parkingfee.http.mode.PayWayInfo;

import java.util.List;

public interface RechargeEnergyView {
    void initView(List<PayWayInfo> payWayInfoList);

    void updateListView(String RechargesNums);
}
