/*
 * Extends UserCreditView and adds one request for the list of supported banks.
 */
package com.syneren.parkingfee.mvp.ipresenter;

import com.syneren.parkingfee.mvp.iview.UserCreditView;

public interface UserCreditPresenter extends UserCreditView {


    void doGetSupportBankList();
}
