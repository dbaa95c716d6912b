/*
 * Card-screen view contract used by UserCreditPresenterImpl. The presenter reads entered values,
 * the selected card and the Activity from it, then pushes bind, card-list, support-list and
 * timeout results back to it.
 */
package com.syneren.parkingfee.mvp.iview;

import android.app.Activity;

import com.syneren.parkingfee.http.mode.MyCreditInfo;
import com.syneren.parkingfee.http.mode.MybankInfo;
import com.syneren.parkingfee.http.mode.ResCreditCardList;

import java.util.List;

public interface UserCreditView {
    void bindCredit();

    void checkMyCredit();

    /**
     * Its BankType and BankCard are the values sent as the card to remove when unbinding.
     */
    MyCreditInfo getCreditInfo();

    void hasNoCredit();

    void setPwdTimeout();

    void bindCreditSuccess();

    String getCreName();

    String getCreNum();

    void hasCredit(List<MybankInfo> list);

    void unbindMyCredit();

    /**
     * Must return a usable Activity when the presenter is built, since the model reads it during
     * construction.
     */
    Activity getContext();

    void doGetSupportBankListSuccess(ResCreditCardList resCreditCardList);

    void doGetSupportBankListFail();
}
