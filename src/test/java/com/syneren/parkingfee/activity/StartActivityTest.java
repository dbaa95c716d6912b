/*
 * Launches StartActivity through AppHost, where the accept_protocol flag in SettingPreferences
 * decides whether the ProtocolDialog appears. Accepting sets the flag and leads to GuideActivity,
 * and the guide's button leads to LoginActivity. A later launch with the flag set goes through the
 * splash straight to LoginActivity. Agreement links and the advert are checked through the title
 * and url extras of the WebViewActivity intent, whose urls are built from ParkServer.WEB_URL.
 */
package com.syneren.parkingfee.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import com.syneren.parkingfee.AppHost;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.user.WebViewActivity;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.view.ProtocolDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import parkserver.ParkServer;

/** The agreement on first launch, then the splash, the guide and the routing. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private final AppHost host = new AppHost();

    private Activity launch() throws Exception {
        return host.start(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
    }

    /**
     * Read with a false default, so a fresh preference store counts as not accepted.
     */
    private static boolean accepted() {
        return (boolean) SettingPreferences.getInstance().getData("accept_protocol", Boolean.class, false);
    }

    @Test
    public void linksOpenTheServersPagesAndAcceptingGoesOnToTheGuide() throws Exception {
        launch();
        Dialog protocol = AppHost.dialog();
        assertTrue(protocol instanceof ProtocolDialog);
        // The link opens the page on top of the dialog; the dialog object kept above is then used
        // for the accept tap.
        Activity page = host.tap("protocol_user");
        assertEquals(WebViewActivity.class, page.getClass());
        assertEquals("用户协议", page.getIntent().getStringExtra("title"));
        assertEquals(ParkServer.WEB_URL + "/MobileApp/Agreement/ParkRule.html", page.getIntent().getStringExtra("url"));
        host.tap(protocol.findViewById(R.id.protocol_accept));
        assertTrue(accepted());
        assertEquals(GuideActivity.class, host.top.getClass());
    }

    @Test
    public void refusingClosesTheApp() throws Exception {
        Activity start = launch();
        host.tap("protocol_refuse");
        assertTrue(start.isFinishing());
        assertFalse(accepted());
    }

    @Test
    public void guideLeadsToLoginAndALaterStartShowsTheSplashThenLogin() throws Exception {
        launch();
        host.tap("protocol_accept");
        assertEquals(LoginActivity.class, host.tap("guide_activity_btn").getClass());
        // The second launch finds the flag already set and skips both the dialog and the guide.
        assertEquals(LoginActivity.class, launch().getClass());
        // host.opened holds activities in start order; the one before LoginActivity is the splash,
        // which must have finished.
        Activity splash = host.opened.get(host.opened.size() - 2);
        assertTrue(splash instanceof StartActivity && splash.isFinishing());
    }

    @Test
    public void theServersAdvertOpensItsPage() throws Exception {
        launch();
        host.tap("protocol_accept");
        // ParkServer keeps this start page for later launches, so the finally block clears it to
        // keep other tests free of the advert.
        ParkServer.addStartPage("停车优惠", ParkServer.WEB_URL + "/MobileApp/Adv/1.html");
        try {
            // host.top is set to the launched screen so the advert tap looks in it.
            host.top = launch();
            Activity page = host.tap("iv_adv");
            assertEquals(WebViewActivity.class, page.getClass());
            assertEquals(ParkServer.WEB_URL + "/MobileApp/Adv/1.html", page.getIntent().getStringExtra("url"));
        } finally {
            ParkServer.addStartPage(null, null);
        }
    }
}
