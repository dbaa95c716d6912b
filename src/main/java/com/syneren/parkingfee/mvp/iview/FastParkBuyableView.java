/*
 * View contract giving a FragmentActivity context and a function type, with callbacks for allowed
 * time and the sure background.
 */
package com.syneren.parkingfee.mvp.iview;

import android.support.v4.app.FragmentActivity;

public interface FastParkBuyableView {
    FragmentActivity getContextV();

    void reqParkCodeInfo();

    int getFunType();

    void showAllowTime(String code);

    void setSureBackground(boolean flag);

}
