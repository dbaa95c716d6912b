/*
 * Contract for checking whether a payment password exists, reporting success or timeout to
 * PaypwdUtilListener.
 */
package com.syneren.parkingfee.mvp.functionutil;

import com.syneren.parkingfee.mvp.base.ModelBase;

public interface SetPayPwdUtil extends ModelBase {
    void setListener(PaypwdUtilListener listener);
    void checkHasPaypwd();

    interface PaypwdUtilListener{
        void checkPaypwdSuccss();
        void setPwdTimeout();
    }
}
