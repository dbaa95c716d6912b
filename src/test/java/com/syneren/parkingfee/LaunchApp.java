package com.syneren.parkingfee;

import android.app.Application;
import java.io.File;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the app under Robolectric (the host) as a phone's home screen would: the stand-in server,
 * ParkApplication, then the launcher activity. Prints each screen it reaches and writes
 * target/screenshots/launch.png. Optional -Dlaunch.taps=id1,id2,... taps views by id name in turn
 * (the front dialog's first, else the activity's). Not a test (surefire doesn't pick it up).
 *
 *   mvn -q test-compile exec:exec@launch [-Dlaunch.taps=...]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    public static void main(String[] args) {
        Result r = new JUnitCore().run(LaunchApp.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost host = new AppHost();
        host.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        show(host);
        String taps = System.getProperty("launch.taps", "");
        for (String id : taps.split(",")) {
            if (id.isBlank()) continue;
            System.out.println("== tap #" + id.trim());
            host.tap(id.trim());
            show(host);
        }
        File png = new File("target/screenshots/launch.png");
        host.png(png);
        System.out.println("== screenshot " + png.getAbsolutePath());
    }

    private static void show(AppHost host) {
        System.out.println("== " + host.top.getClass().getName() + (AppHost.dialog() != null ? " (dialog in front)" : ""));
        System.out.print(AppHost.tree(host.screen()));
    }
}
