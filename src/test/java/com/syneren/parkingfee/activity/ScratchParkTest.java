package com.syneren.parkingfee.activity;

import android.app.Activity;
import com.syneren.parkingfee.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchParkTest {
    @Test
    public void dump() throws Exception {
        AppHost host = new AppHost();
        Activity a = host.signIn("13900000005", "abc123");
        System.out.println("TOP " + a.getClass());
        System.out.println(AppHost.tree(host.screen()));
        a = host.tap("park_view");
        System.out.println("TOP " + a.getClass());
        System.out.println(AppHost.tree(host.screen()));
    }
}
