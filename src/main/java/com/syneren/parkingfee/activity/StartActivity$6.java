/*
 * Runnable that calls goToMain on the splash activity whenever it runs.
 */
package com.syneren.parkingfee.activity;

class StartActivity$6 implements Runnable {

    final StartActivity activity;

    StartActivity$6(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.goToMain();
    }
}
