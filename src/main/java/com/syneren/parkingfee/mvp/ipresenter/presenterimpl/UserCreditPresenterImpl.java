/*
 * Connects UserCreditView to UserCreditModelImpl: user actions are forwarded to the model, and the
 * model's queries and results are forwarded to the view. The view and model are both held only
 * through fields set in the constructor, and every call reads the view through the SoftReference.
 */
package com.syneren.parkingfee.mvp.ipresenter.presenterimpl;

import android.app.Activity;

import com.syneren.parkingfee.http.mode.MyCreditInfo;
import com.syneren.parkingfee.http.mode.MybankInfo;
import com.syneren.parkingfee.http.mode.ResCreditCardList;
import com.syneren.parkingfee.mvp.ipresenter.UserCreditPresenter;
import com.syneren.parkingfee.mvp.ipresenter.UserCreditPresenterM;
import com.syneren.parkingfee.mvp.iview.UserCreditView;

import java.lang.ref.SoftReference;
import java.util.List;

public class UserCreditPresenterImpl implements UserCreditPresenter {

    /**
     * Every getter and callback goes through vsCredit.get(), so the view has to stay reachable for
     * as long as this presenter is used.
     */
    private SoftReference<UserCreditView> vsCredit;

    private UserCreditPresenterM msCredit;

    public UserCreditPresenterImpl(UserCreditView userCredit) {
        // This must come before the model is created, because the model's constructor calls
        // getContext on this presenter, which reads the view.
        vsCredit = new SoftReference<UserCreditView>(userCredit);
        msCredit = new UserCreditModelImpl(this);
    }

    @Override
    public String getCreName() {
        // The model calls getCreName and getCreNum when binding, so these return the view's
        // current input at that moment.
        return vsCredit.get().getCreName();
    }

    @Override
    public String getCreNum() {
        return vsCredit.get().getCreNum();
    }

    @Override
    public void bindCredit() {
        msCredit.bindCredit();
    }

    @Override
    public void checkMyCredit() {
        msCredit.checkMyCredit();
    }

    @Override
    public void unbindMyCredit() {
        msCredit.unbindMyCredit();
    }

    @Override
    public Activity getContext() {
        return vsCredit.get().getContext();
    }

    @Override
    public MyCreditInfo getCreditInfo() {
        return vsCredit.get().getCreditInfo();
    }

    @Override
    public void setPwdTimeout() {
        vsCredit.get().setPwdTimeout();
    }

    @Override
    public void bindCreditSuccess() {
        vsCredit.get().bindCreditSuccess();
    }

    @Override
    public void hasNoCredit() {
        vsCredit.get().hasNoCredit();
    }

    @Override
    public void hasCredit(List<MybankInfo> list) {
        vsCredit.get().hasCredit(list);
    }

    @Override
    public void doGetSupportBankListSuccess(ResCreditCardList resCreditCardList) {
        vsCredit.get().doGetSupportBankListSuccess(resCreditCardList);
    }

    @Override
    public void doGetSupportBankListFail() {
        vsCredit.get().doGetSupportBankListFail();
    }

    @Override
    public void doGetSupportBankList() {
        msCredit.doGetSupportBankList();
    }
}
