/*
 * Declares presenter operations for a pending-payment screen: loading list data and card info,
 * card, WeChat or Alipay recharge, paying, and registering and unregistering a payment receiver.
 */
package com.syneren.parkingfee.mvp.ipresenter;

public interface EnergyPendingPaymentPresenter {

    void initListData();

    void reqCreditInfos();

    void toRechargeCredit();

    void toRechargeWX();

    void toRechargeZFB();

    void setFromPark(boolean fromPark);

    void registerPayReceiver();

    void payPendingPayment();

    void unregisterPayReceiver();
}
