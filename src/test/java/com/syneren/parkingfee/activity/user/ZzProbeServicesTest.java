package com.syneren.parkingfee.activity.user;

import android.app.Activity;
import com.syneren.parkingfee.activity.LoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ZzProbeServicesTest {
    @Test
    public void probe() throws Exception {
        new com.syneren.parkingfee.AppHost();
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        System.out.println("PROBE after setup root=" + c.get().getWindow().getDecorView().getViewRootImpl() + " finishing=" + c.get().isFinishing());
        c.visible();
        try { c.windowFocusChanged(true); } catch (Throwable e) { e.printStackTrace(System.out); }
        System.out.println("PROBE after visible root=" + c.get().getWindow().getDecorView().getViewRootImpl() + " attached=" + c.get().getWindow().getDecorView().isAttachedToWindow());
    }
}
