/*
 * Extends ModelBase with card operations: bind, check, unbind, and fetch the supported bank list.
 */
package com.syneren.parkingfee.mvp.ipresenter;

import com.syneren.parkingfee.mvp.base.ModelBase;

public interface UserCreditPresenterM extends ModelBase {

    void bindCredit();

    void checkMyCredit();

    void unbindMyCredit();

    void doGetSupportBankList();
}
