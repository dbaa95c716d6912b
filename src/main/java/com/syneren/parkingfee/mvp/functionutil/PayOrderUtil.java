/*
 * Contract for checking an order payment. checkPay takes the trade parameters and the fee.
 * Outcomes such as timeout, insufficient money, a wrong payment password, readiness to request
 * payment or paying tomorrow arrive through PayOrderUtilListener.
 */
package com.syneren.parkingfee.mvp.functionutil;

import com.syneren.parkingfee.http.mode.ResPark;
import com.syneren.parkingfee.mvp.base.ModelBase;

public interface PayOrderUtil extends ModelBase {
    void setListener(PayOrderUtilListener listener);

    /**
     *  @param eitity 交易参数
     * @param fee
     *
     */
    void checkPay(Object eitity, Double fee);
    void setFromPark(boolean fromPark);

    /**
     * 是否使用接口传的提示信息
     */
    void useInterfaceMsg(boolean useMsg);

    void showPayInputDialog(String msg);
    void showPayFailed(ResPark resObj);

    public interface PayOrderUtilListener {
        void timeout();
        void notEnoughMoney();
        void wrongPaypwd();
        void canReqPay(String msg);
        void canTomorrowPay();
    }
}
