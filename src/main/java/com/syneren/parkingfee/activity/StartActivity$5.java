/*
 * Countdown bar callback that moves the splash screen on by calling goToMain.
 */
package com.syneren.parkingfee.activity;

import com.syneren.parkingfee.view.RoundProgressBar;

class StartActivity$5 implements RoundProgressBar.RpbCallBack {

    final StartActivity activity;

    StartActivity$5(StartActivity activity) {
        this.activity = activity;
    }
    @Override
    public void callBack() {
        activity.goToMain();
    }
}
