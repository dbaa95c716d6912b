/*
 * View contract mixing request triggers, display callbacks and getters for a function type, a
 * float time number and an Activity. Price requests take an int orderId, while the apply and renew
 * requests take a String orderId.
 */
package com.syneren.parkingfee.mvp.iview;

import android.app.Activity;

import com.syneren.parkingfee.http.mode.ResPark;

public interface FastParkBuyedView {
    void reqUserBalance();

    void reqParkCodeInfo();

    void showPayAccount(String PayAccount);

    void showAllowTime(String currentlyDate);

    void showUserBalance(String balance);

    int getFunType();

    float getTimenum();

    void getEnergyAppPrice();

    void reqApplyPark(String orderId);

    void reqRenewApply(String orderId);

    void reqParkOrder();

    Activity getContextV();

    void reqParkPrice(int orderId);

    void reqRenewPrice(int orderId);

    void showMoreRule(ResPark data);
}
