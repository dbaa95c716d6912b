/*
 * Tests paying a post-paid order's arrears from RechargeEnergyActivity, reached through the
 * arrears list. The balance channel really deducts, while WeChat and the credit card leave the
 * order unpaid. openPayScreen seeds the account, wallet and one order on ParkServer and stores the
 * pay-way list in the ways field, which selected and choose then read, so it must run first. Which
 * way is preselected depends on whether the balance covers the 4.00 owed.
 */
package com.syneren.parkingfee.activity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;
import com.syneren.parkingfee.AppHost;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.http.mode.PayWayInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import parkserver.OrderCalls;
import parkserver.ParkServer;

/** Paying a post-paid order, from the balance for real, or through services that never pay. */
@RunWith(RobolectricTestRunner.class)
public class RechargeEnergyActivityTest {
    private final AppHost host = new AppHost();
    /**
     * Set by openPayScreen; selected and choose both depend on it.
     */
    private ListView ways;

    /** Owes 4.00 on a post-paid order, and reaches its pay screen from the arrears list. */
    private void openPayScreen(String phone, double balance) throws Exception {
        ParkServer.addAccount(phone, "abc123");
        ParkServer.setWallet(phone, "123456", balance);
        // The final argument is the amount owed; the 4 here matches the 4.00 deducted in the
        // balance test.
        OrderCalls.addParking(phone, "100002", "滨海大道", "南山区", "", "2", "2026/12/02 09:00:00", "2026/12/02 10:00:00", 0, 0, 4);
        host.signIn(phone, "abc123");
        host.tap("backpay_item");
        ListView list = (ListView) host.view("backpay_listview");
        // The first row's view is built from the adapter so its detail area can be tapped.
        host.tap(list.getAdapter().getView(0, null, list).findViewById(R.id.relative_item_detail));
        assertEquals(RechargeEnergyActivity.class, host.tap("energy_pay_at_once").getClass());
        ways = (ListView) host.view("pay_energy_list");
    }

    private boolean selected(int way) {
        // Selection is read from the adapter's PayWayInfo item rather than from the row's view
        // state.
        return ((PayWayInfo) ways.getAdapter().getItem(way)).isSelected;
    }

    private Activity choose(int way) throws Exception {
        // The position is passed as the id too; settle gives the chosen way time to open its
        // screen or dialog.
        ways.performItemClick(null, way, way);
        return host.settle(1500);
    }

    private Activity password(String text) throws Exception {
        ((TextView) host.view("pw_tx")).setText(text);
        return host.tap("ok_btn");
    }

    private String prompt() {
        return ((TextView) host.view("prompt_text")).getText().toString();
    }

    @Test
    public void theBalanceIsPreselectedAndPaysTheOrder() throws Exception {
        openPayScreen("13800000621", 10);
        // A balance of 10 covers the 4.00 owed, so the balance way (index 0) is preselected.
        assertTrue(selected(0));
        host.tap("peending_pay_btn");
        password("123456");
        assertEquals("补缴成功，已从余额扣除4.00元", prompt());
        // 10 minus 4 leaves 6.
        assertEquals(6, ParkServer.balance("13800000621"), 0.001);
        Activity pay = host.top;
        host.tap("prompt_sub");
        assertTrue(pay.isFinishing());
    }

    @Test
    public void weChatAndTheCardLeaveTheOrderUnpaidAndALowBalanceIsRefused() throws Exception {
        openPayScreen("13800000622", 1);
        // A balance of 1 cannot cover 4.00, so index 1 is preselected instead.
        assertFalse(selected(0));
        assertTrue(selected(1));
        // WeChat's stand-in answers "cancelled"
        choose(2);
        assertEquals("您已取消支付", ShadowToast.getTextOfLatestToast());
        // The WeChat entry screen is on top; the second-newest opened screen is the pay screen.
        host.top = host.opened.get(host.opened.size() - 2);
        // the card's bank never pays; a wrong password counts first
        choose(3);
        password("654321");
        // This message ends with a "！", unlike the wording on the recharge screen.
        assertEquals("支付密码不正确，您还有9次输入机会！", prompt());
        host.tap("prompt_cal");
        choose(3);
        password("123456");
        assertEquals("信用卡支付未成功，订单仍待缴费", prompt());
        host.tap("prompt_sub");
        choose(0);
        password("123456");
        // Choosing the balance anyway gives a low-balance toast after the password; nothing is
        // deducted and the screen stays open.
        assertEquals("您的余额不足，请使用其他支付方式", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ParkServer.balance("13800000622"), 0.001);
        assertFalse(host.top.isFinishing());
    }
}
