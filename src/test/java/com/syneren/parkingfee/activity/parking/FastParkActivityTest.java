/*
 * Tests paid parking from start to finish. Each test creates an account with a pay password and a
 * balance, fixes the server clock, signs in and opens the park screen. It then enters a six-digit
 * berth and a count of half hours and pays with the password. Results are checked on the screens,
 * in the static MainActivity.parkState after home() has refreshed it, and in the server-side
 * balance. The helpers run in order (parkScreen, enter, pay, home), because each one taps views on
 * whatever screen the step before it left on top.
 */
package com.syneren.parkingfee.activity.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;
import com.syneren.parkingfee.AppHost;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.MainActivity;
import com.syneren.parkingfee.activity.service.BackPayActivity;
import com.syneren.parkingfee.activity.service.EnergyOrderDetailActivity;
import com.syneren.parkingfee.view.numberpicker.NumberPickerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import parkserver.OrderCalls;
import parkserver.ParkServer;
import parkserver.ParkingCalls;

/** Start paid parking at a berth, renew it and leave; and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class FastParkActivityTest {
    private final AppHost host = new AppHost();


    /**
     * The home activity from sign-in. home() and the free-time test make it host.top again, so
     * taps and state requests reach it after other screens.
     */
    private Activity main;

    /** A user with a pay password and a balance, signed in at 10:00 (in the charging period), on "我要停车". */
    private Activity parkScreen(String phone, double balance) throws Exception {
        // 10:00 lies inside the charging period, so purchases are charged as immediate parking. At
        // 22:00, in the last test, a purchase becomes a next-day order instead.
        ParkingCalls.clockAt(10, 0);
        ParkServer.addAccount(phone, "abc123");
        ParkServer.setWallet(phone, "123456", balance);
        main = host.signIn(phone, "abc123");
        return host.tap("park_view");
    }

    private void type(String berth) throws Exception {
        // Puts one character into each of fastpark_edit1 to fastpark_edit6, so the berth needs at
        // least six characters or substring throws. The settle lets the berth lookup answer; the
        // berth-not-found prompt appears after typing alone.
        for (int i = 0; i < 6; i++) ((TextView) host.view("fastpark_edit" + (i + 1))).setText(berth.substring(i, i + 1));
        host.settle(1000);
    }

    private void enter(String berth, int halfHours) throws Exception {
        type(berth);
        ((NumberPickerView) host.view("hourTime")).setCurrentItem(halfHours);
        // The wait lets the price in park_money update for the chosen number of half hours.
        host.settle(1000);
    }

    private Activity pay(String password) throws Exception {
        // park_btn opens the password dialog and ok_btn submits it. The method returns whatever
        // screen is on top afterwards: a receipt, or the screen still showing a prompt.
        host.tap("park_btn");
        ((TextView) host.view("pw_tx")).setText(password);
        return host.tap("ok_btn");
    }

    private String screen() {
        return AppHost.tree(host.screen());
    }

    /** Back on the home screen after the receipt, once the state has been asked again. */
    private void home() throws Exception {
        // success_btn leaves the receipt. Making main the top screen and waiting 3000 ms lets the
        // home screen ask for the park state again, which refreshes MainActivity.parkState.
        host.tap("success_btn");
        host.top = main;
        host.settle(3000);
    }

    @Test
    public void prepaidParkingIsChargedAndShownOnTheReceiptAndAtHome() throws Exception {
        assertEquals("我要停车", ((TextView) parkScreen("13900000501", 50).findViewById(R.id.head_title)).getText());
        // Two half hours cost 8.00, so the balance goes from 50 to 42.
        enter("100101", 2);
        assertEquals("8.00", ((TextView) host.view("park_money")).getText().toString());
        Activity bill = pay("123456");
        assertEquals(ParkBillActivity.class, bill.getClass());
        assertTrue(screen().contains("\"8.00\""));
        assertEquals(42.0, ParkServer.balance("13900000501"), 0.001);
        home();
        assertEquals("正在停车", MainActivity.parkState.msg);
        assertEquals("100101", MainActivity.parkState.data.BerthCode);
        // OrderType "1" is the prepaid kind, the same code the arrears tests use for prepaid
        // orders.
        assertEquals("1", MainActivity.parkState.data.OrderType);
    }

    @Test
    public void renewalBuysMoreTimeForTheSameOrder() throws Exception {
        parkScreen("13900000502", 50);
        // One half hour is bought, then a renewal adds two more on the same OrderCode. ApplyPrice
        // totals 12.00, and the balance falls by that amount, from 50 to 38.
        enter("100201", 1);
        pay("123456");
        home();
        String order = MainActivity.parkState.data.OrderCode;
        // view_clock_add_time on the home screen opens the renewal, a screen titled 续费 that uses
        // the same hourTime picker and pay dialog.
        Activity renew = host.tap("view_clock_add_time");
        assertEquals("续费", ((TextView) renew.findViewById(R.id.head_title)).getText());
        ((NumberPickerView) host.view("hourTime")).setCurrentItem(2);
        host.settle(1000);
        assertEquals(ParkBillActivity.class, pay("123456").getClass());
        home();
        assertEquals(order, MainActivity.parkState.data.OrderCode);
        assertEquals("12.00", MainActivity.parkState.data.ApplyPrice);
        assertEquals(38.0, ParkServer.balance("13900000502"), 0.001);
    }

    @Test
    public void leavingInTimeEndsTheOrderAndOvertimeIsOwed() throws Exception {
        parkScreen("13900000503", 50);
        enter("100102", 1);
        pay("123456");
        home();
        host.tap("view_clock_car_leave");
        // Leaving while paid time remains needs only the confirmation, and it lands straight back
        // on MainActivity with no amount owed.
        assertEquals(MainActivity.class, host.tap("prompt_sub").getClass());
        host.tap("park_view");
        host.tap("park_view");
        enter("100103", 1);
        pay("123456");
        home();
        // Moves the server clock on by 45 minutes, given in seconds, which runs past the half hour
        // bought. Leaving then opens an order detail showing 4.00 still due.
        ParkingCalls.passTime(45 * 60);
        host.tap("view_clock_car_leave");
        Activity owed = host.tap("prompt_sub");
        assertEquals(EnergyOrderDetailActivity.class, owed.getClass());
        assertTrue(screen(), screen().contains("本次停车尚有4.00元未缴"));
    }

    @Test
    public void rulesRefuseWhatTheBalancePasswordBerthOrArrearsDoNotAllow() throws Exception {
        // A balance of 5 covers one half hour but not two. This lets each refusal below be reached
        // in turn: unknown berth, zero duration, low balance, wrong password, then arrears.
        parkScreen("13900000504", 5);
        type("999999");
        assertTrue(screen(), screen().contains("泊位号不存在"));
        host.tap("prompt_sub");
        enter("100104", 0);
        host.tap("park_btn");
        assertTrue(screen(), screen().contains("购买时长不能为0"));
        host.tap("prompt_sub");
        enter("100104", 2);
        host.tap("park_btn");
        assertTrue(screen(), screen().contains("您账户余额不足,是否立即充值?"));
        host.tap("prompt_cal");
        enter("100104", 1);
        // A wrong password is refused with 9 tries left, and no payment is made.
        pay("654321");
        assertTrue(screen(), screen().contains("支付密码不正确，您还有9次输入机会！"));
        host.tap("prompt_cal");
        // Gives this user an unpaid order at another berth. The next payment, with the right
        // password, is then refused for arrears; confirming opens BackPayActivity and the balance
        // stays at 5.
        OrderCalls.addParking("13900000504", "100105", "福中三路", "福田中心区", "", "1",
                "2026/01/05 09:00:00", "2026/01/05 11:00:00", 60, 3, 6);
        pay("123456");
        assertTrue(screen(), screen().contains("未补缴"));
        assertEquals(BackPayActivity.class, host.tap("prompt_sub").getClass());
        assertEquals(5.0, ParkServer.balance("13900000504"), 0.001);
    }

    @Test
    public void inFreeTimeTheParkingBecomesANextDayOrderAndPostPayNeedsACreditCard() throws Exception {
        parkScreen("13900000505", 50);
        // The clock moves after sign-in but before entering. At 22:00 the payment is turned into a
        // next-day order with the 免费时段 prompt, yet 8 is still taken, from 50 to 42.
        ParkingCalls.clockAt(22, 0);
        enter("100106", 2);
        pay("123456");
        assertTrue(screen(), screen().contains("免费时段"));
        assertEquals(ParkOrderSuccessActivity.class, host.tap("prompt_sub").getClass());
        assertEquals(42.0, ParkServer.balance("13900000505"), 0.001);
        ParkingCalls.clockAt(10, 0);
        host.top = main;
        host.tap("park_view");
        // select_check chooses pay-later. With no duration chosen, the request is refused only
        // because no credit card is bound.
        host.tap("select_check");
        enter("100107", 0);
        host.tap("park_btn");
        assertTrue(screen(), screen().contains("先停后付需绑定信用卡"));
    }
}
