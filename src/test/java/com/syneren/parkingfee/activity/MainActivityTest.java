/*
 * Drives the signed-in home screen through AppHost, with accounts and wallets seeded in ParkServer
 * and time moved by ParkingCalls. The first test buys parking time and watches the countdown reach
 * the fifteen-minute reminder and then overtime. Robolectric does not run started services by
 * itself, so runServices hands every queued start intent to one UpdateService controller, which
 * lives for the whole test and is destroyed after it. Screen text is read from AppHost.tree. The
 * contrast checks sample pixels from a drawn bitmap of the window.
 */
package com.syneren.parkingfee.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import com.syneren.parkingfee.AppHost;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.service.UpdateService;
import com.syneren.parkingfee.view.numberpicker.NumberPickerView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import parkserver.ParkServer;
import parkserver.ParkingCalls;

/** The home dashboard, its countdown (UpdateService) and reminders; and MainActivity's tabs and exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One AppHost per test; the tests set its top activity (host.top) by hand when a flow ends on
     * a screen other than the one last opened.
     */
    private final AppHost host = new AppHost();


    /**
     * Built from the first start intent and reused for later ones, so repeated starts reach the
     * same service instance; null until something starts the service.
     */
    private ServiceController<UpdateService> service;

    /** The host's part for services: the UpdateService the app starts runs, and each start command reaches it. */
    private void runServices() throws Exception {
        Intent i;
        // getNextStartedService removes each intent it returns, so the loop ends once every start
        // request made so far has been delivered; the flags 0 and start id 1 are fixed.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service == null) service = Robolectric.buildService(UpdateService.class, i).create();
            service.withIntent(i).startCommand(0, 1);
        }
        // Settles for 3000 ms after delivery so the work the start commands posted can reach the
        // dashboard before it is read.
        host.settle(3000);
    }

    @After
    public void stopServices() {
        // Destroying the service stops its ticking so it cannot leak into the next test; skipped
        // when no test started it.
        if (service != null) service.destroy();
    }

    private String screen() {
        return AppHost.tree(host.screen());
    }

    @Test
    public void theDashboardCountsTheBoughtTimeDownRemindsAndThenCountsOvertime() throws Exception {
        // Pins the clock ParkingCalls controls at 10:00 so the countdown values read below are
        // predictable.
        ParkingCalls.clockAt(10, 0);
        ParkServer.addAccount("13900000511", "abc123");
        // Pay password 123456 and a balance of 30, which the dashboard check below shows as
        // 30.00元.
        ParkServer.setWallet("13900000511", "123456", 30);
        Activity main = host.signIn("13900000511", "abc123");
        host.tap("iv_park_first"); // the first-open layer
        assertTrue(screen(), screen().contains("您当前的账户余额是30.00元"));
        host.tap("park_view");
        String berth = "100109";
        // One digit per box, fastpark_edit1 to fastpark_edit6: for "100109" box 1 gets "1", box 2
        // gets "0", and so on.
        for (int i = 0; i < 6; i++) ((TextView) host.view("fastpark_edit" + (i + 1))).setText(berth.substring(i, i + 1));
        host.settle(1000);
        ((NumberPickerView) host.view("hourTime")).setCurrentItem(2);
        host.settle(1000);
        host.tap("park_btn");
        ((TextView) host.view("pw_tx")).setText("123456");
        host.tap("ok_btn");
        host.tap("success_btn");
        // The payment screens close back onto the main activity, so the host is pointed at it
        // before services run and views are looked up.
        host.top = main;
        runServices();
        assertEquals("100109", ((TextView) host.view("park_number_tx")).getText().toString());
        assertTrue(screen(), screen().contains("剩余停车时长"));
        assertTrue(screen(), screen().contains("\"00:59:"));
        assertReadable((TextView) host.view("park_clock_text_count_desc"));

        // Moves the clock to 903 short of the end held in MainActivity's static parkState, just
        // before the fifteen-minute mark, so the reminder comes from the ticks that follow.
        ParkingCalls.passTime(MainActivity.parkState.data.RemainTime - 903);
        host.tap("park_view");
        runServices();
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls up to 50 times at 100 ms, about five seconds, because the reminder is posted from
        // a later tick, not during the call above.
        for (int i = 0; i < 50 && shadowOf(nm).getAllNotifications().isEmpty(); i++) Thread.sleep(100); // ticks come each second
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("您的停车预买时间只剩下最后15分钟了，请尽快续时！", shadowOf(n).getContentText());

        // Another 1000 past the 903 left puts the parking beyond its end, so the label switches to
        // overtime and adding time is refused.
        ParkingCalls.passTime(1000);
        host.tap("park_view");
        runServices();
        assertTrue(screen(), screen().contains("已超时长"));
        assertReadable((TextView) host.view("park_clock_text_count_desc"));
        host.tap("view_clock_add_time");
        assertTrue(screen(), screen().contains("您已停车超时，不能续费"));
    }

    /** The colour drawn at a view's left edge, in the padding before its text (floating buttons and the scroll bar keep to the right). */
    private static int pixelBeside(View row) {
        // Scrolls the whole view into its window first so the sampled point lies inside the drawn
        // area.
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // Two pixels in from the left edge at half the height lands in the padding, not in the
        // glyphs, so the sample is the ground behind the text.
        return AppHost.drawn(row.getRootView()).getPixel(at[0] + 2, at[1] + row.getHeight() / 2);
    }

    /** A text's colour stands out from the ground drawn beside it (contrast ratio of at least 3). */
    private static void assertReadable(TextView text) {
        // Relative luminance of each colour, then (lighter + 0.05) / (darker + 0.05): white text
        // (1.0) on black (0.0) gives 1.05 / 0.05 = 21, equal colours give 1.
        float fore = Color.luminance(text.getCurrentTextColor()), ground = Color.luminance(pixelBeside(text));
        float ratio = (Math.max(fore, ground) + 0.05f) / (Math.min(fore, ground) + 0.05f);
        assertTrue(text.getText() + " contrast " + ratio, ratio >= 3);
    }

    @Test
    public void theFirstOpenLayerDimsTheHomeScreenUntilTappedAway() throws Exception {
        host.signIn("13900000513", "abc123");
        View row = host.view("add_time_view");
        assertEquals("次日续时", ((TextView) row).getText().toString());
        // The app's own background colour: the pixel beside the row must differ from it while the
        // first-open layer covers the screen, and match it once the layer is tapped away.
        int own = host.top.getResources().getColor(R.color.background);
        assertNotEquals(own, pixelBeside(row));
        host.tap("iv_park_first");
        assertEquals(own, pixelBeside(row));
    }

    @Test
    public void tabsSwitchAndAFirstBackOnlyWarnsBeforeExit() throws Exception {
        ParkServer.addAccount("13900000512", "abc123");
        Activity main = host.signIn("13900000512", "abc123");
        host.tap(main.findViewById(R.id.tab4));
        // currentTab is static on MainActivity; the test checks the values that tab4 and tab1
        // leave in it (3 and 1).
        assertEquals(3, MainActivity.currentTab);
        host.tap(main.findViewById(R.id.tab2));
        assertEquals("附近", ((TextView) main.findViewById(R.id.head_title)).getText().toString());
        host.tap(main.findViewById(R.id.tab1));
        assertEquals(1, MainActivity.currentTab);
        // A single back press is sent straight to onKeyDown; it must only show the toast and leave
        // the activity running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出宜停车", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
