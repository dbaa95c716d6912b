/*
 * Single-method view contract; implementers act when payPengdingPayment is called.
 */
package com.syneren.parkingfee.mvp.iview;

public interface EnergyPendingPaymentView {
    void payPengdingPayment();
}
