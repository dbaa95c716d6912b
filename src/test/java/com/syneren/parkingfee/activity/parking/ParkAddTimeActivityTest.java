/*
 * Tests the next-day parking screen reached from add_time_view: a prepaid order paid with the
 * password, a pay-later order that can be viewed, cancelled and topped up, a refused out-of-use
 * berth, and the berth rules pages. Each test starts with signIn, which sets the server clock to
 * 10:00, creates the account and wallet, and keeps the home activity in main. When the home screen
 * has to be acted on again, main is made host.top. requestParkState(null) followed by a settle
 * then refreshes the static MainActivity.parkState.
 */
package com.syneren.parkingfee.activity.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import com.syneren.parkingfee.AppHost;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.MainActivity;
import com.syneren.parkingfee.activity.service.RechargeActivity;
import com.syneren.parkingfee.http.HttpUrl;
import com.syneren.parkingfee.http.mode.ResPark;
import com.syneren.parkingfee.view.numberpicker.NumberPickerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import parkserver.ParkServer;
import parkserver.ParkingCalls;

/** The next-day parking time, its order (view and cancel), and the charging rules. */
@RunWith(RobolectricTestRunner.class)
public class ParkAddTimeActivityTest {
    private final AppHost host = new AppHost();
    private Activity main;


    private void signIn(String phone, double balance) throws Exception {
        ParkingCalls.clockAt(10, 0);
        ParkServer.addAccount(phone, "abc123");
        ParkServer.setWallet(phone, "123456", balance);
        main = host.signIn(phone, "abc123");
    }

    private void type(String berth) throws Exception {
        // Fills the six berth boxes one character each, so the berth must be at least six
        // characters long. The wait lets the berth check answer before the next step.
        for (int i = 0; i < 6; i++) ((TextView) host.view("fastpark_edit" + (i + 1))).setText(berth.substring(i, i + 1));
        host.settle(1000);
    }

    private String screen() {
        return AppHost.tree(host.screen());
    }

    private String text(Activity a, int id) {
        // Reads from the given activity rather than host's current screen, so a view can still be
        // checked after another screen has opened.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A signed-in user's pay-later next-day order at a berth, on its order screen. */
    private Activity postPaidOrder(String phone, double balance, String berth) throws Exception {
        signIn(phone, balance);
        // select_check picks pay-later, and no duration is set. park_btn then goes straight to the
        // post-pay order screen without a password dialog, as the assertion below confirms.
        host.tap("add_time_view");
        host.tap("select_check");
        type(berth);
        Activity order = host.tap("park_btn");
        assertEquals(ParkOrderSuccessPostPayActivity.class, order.getClass());
        return order;
    }

    @Test
    public void aPrepaidNextDayOrderIsChargedAndShown() throws Exception {
        signIn("13900000521", 20);
        Activity add = host.tap("add_time_view");
        assertEquals("次日续时", text(add, R.id.head_title));
        type("100301");
        ((NumberPickerView) host.view("hourTime")).setCurrentItem(2);
        host.settle(1000);
        // Two half hours of next-day time cost 6.00 here, so the balance goes from 20 to 14.
        assertEquals("6.00", text(add, R.id.park_money));
        host.tap("park_btn");
        ((TextView) host.view("pw_tx")).setText("123456");
        Activity order = host.tap("ok_btn");
        assertEquals(ParkOrderSuccessActivity.class, order.getClass());
        // The order label joins the area, road and berth with " - ", and the two half hours show
        // as 1小时.
        assertEquals("福田中心区 - 金田路 - 100301", text(order, R.id.order_detail_number));
        assertEquals("1小时", text(order, R.id.order_detail_period));
        assertEquals(14.0, ParkServer.balance("13900000521"), 0.001);
    }

    @Test
    public void aBerthTheServerRefusesIsNotOrdered() throws Exception {
        signIn("13900000524", 20);
        Activity add = host.tap("add_time_view");
        type("300501"); // a berth out of use: the check refuses it, yet the server would price and book it
        assertTrue(screen(), screen().contains("该泊位暂停使用，请选择其他泊位"));
        host.tap("prompt_sub");
        ((NumberPickerView) add.findViewById(R.id.hourTime)).setCurrentItem(2);
        host.settle(1000);
        host.tap("park_btn");
        // No password dialog is found in any window. The refusal prompt shows again, and the
        // balance stays at 20.
        assertNull(AppHost.inWindows(R.id.pw_tx));
        assertTrue(screen(), screen().contains("该泊位暂停使用，请选择其他泊位"));
        assertEquals(20.0, ParkServer.balance("13900000524"), 0.001);
    }

    @Test
    public void thePostPaidOrderOpensFromHomeAndCancelling() throws Exception {
        Activity order = postPaidOrder("13900000522", 20, "100302");
        // The order time ends with the charging period 07:30-21:00, the same hours shown on the
        // berth details screen.
        assertTrue(text(order, R.id.order_detail_time).endsWith("07:30-21:00"));
        host.top = main;
        ((MainActivity) main).requestParkState(null);
        host.settle(1500);
        // IsBespeak "1" marks a pending next-day order. After the cancel below it reads "0".
        assertEquals("1", MainActivity.parkState.data.IsBespeak);
        // While an order is pending, add_time_view opens that order's screen instead of the time
        // picker.
        order = host.tap("add_time_view");
        assertEquals(ParkOrderSuccessPostPayActivity.class, order.getClass());
        host.tap("order_cancel_btn");
        assertTrue(screen(), screen().contains("您确定取消次日续时申请吗?"));
        host.tap("prompt_sub");
        // Confirming the cancel prompt finishes the order screen.
        assertTrue(order.isFinishing());
        host.top = main;
        ((MainActivity) main).requestParkState(null);
        host.settle(1500);
        assertEquals("0", MainActivity.parkState.data.IsBespeak);
    }

    @Test
    public void theTopUpHintHidesAfterRechargingFromThePostPaidOrder() throws Exception {
        Activity order = postPaidOrder("13900000525", 0, "100303");
        // With a balance of 0, the order screen shows the top-up hint.
        assertEquals(View.VISIBLE, order.findViewById(R.id.show_charge_view).getVisibility());
        Activity recharge = host.tap("order_recharge_btn");
        assertEquals(RechargeActivity.class, recharge.getClass());
        // The wallet is changed directly on the server. RESULT_OK is then delivered to the order
        // screen as if the recharge screen had returned, so the order screen reloads and hides the
        // hint.
        ParkServer.setWallet("13900000525", "123456", 30);
        recharge.finish();
        shadowOf(order).receiveResult(recharge.getIntent(), Activity.RESULT_OK, null);
        host.back();
        assertEquals(View.GONE, order.findViewById(R.id.show_charge_view).getVisibility());
    }

    @Test
    public void theBerthsRulesOpenWithTheWorkdayAndHolidayPages() throws Exception {
        signIn("13900000523", 20);
        host.tap("park_view");
        type("100401");
        // more_details opens ParkRuleActivity. The berth's ResPark travels as the "rule_info"
        // extra, with chargerule pointing at a rule image under WEB_URL.
        Activity rule = host.tap("more_details");
        assertEquals(ParkRuleActivity.class, rule.getClass());
        ResPark info = (ResPark) rule.getIntent().getSerializableExtra("rule_info");
        assertEquals(ParkServer.WEB_URL + "/Images/Rule/1004_rule.png", info.chargerule);
        Activity all = host.tap("tx_all_rule");
        ViewPager pager = all.findViewById(R.id.viewpager_card);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager holds a workday page and a holiday page. The page at index 1 gets the
        // not-working rule URL as its "url" argument.
        Fragment holiday = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        assertEquals(HttpUrl.ChargingStrategyNotWorking_Rule_Url, holiday.getArguments().getString("url"));
    }
}
