/*
 * Tests the arrears screens opened from backpay_item: the user's own list, the plate search, and
 * paying a prepaid arrears order from the balance with the pay password. signInOwing puts two
 * unpaid orders on the server before sign-in and leaves the arrears list on top: a prepaid one
 * shown at 7.50 and a post-paid one at 4.00. tapRow builds a row through the adapter and taps its
 * detail area. pay taps the pay button, fills the password dialog and confirms, and prompt reads
 * the text left on the prompt.
 */
package com.syneren.parkingfee.activity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.syneren.parkingfee.AppHost;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.db.SettingPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import parkserver.OrderCalls;
import parkserver.ParkServer;

/** The arrears lists (mine, by plate) and paying an arrears order from the balance. */
@RunWith(RobolectricTestRunner.class)
public class BackPayActivityTest {
    private final AppHost host = new AppHost();
    private Activity main;

    /** Signs in with a pay password "123456" and the balance, then owes a prepaid (1) and a post-paid (2) order. */
    private void signInOwing(String phone, double balance) throws Exception {
        ParkServer.addAccount(phone, "abc123");
        ParkServer.setWallet(phone, "123456", balance);
        // The plate is 粤B6 followed by the phone number from index 7. For 13800020602 that is the
        // last four digits, giving 粤B60602, the plate searched for below.
        OrderCalls.addParking(phone, "100001", "深南大道", "福田区", "粤B6" + phone.substring(7), "1",
                "2026/12/01 08:00:00", "2026/12/01 10:30:00", 60, 5, 7.5);
        // The post-paid order has an empty plate, so the plate search finds only the prepaid
        // order.
        OrderCalls.addParking(phone, "100002", "滨海大道", "南山区", "", "2", "2026/12/02 09:00:00", "2026/12/02 10:00:00", 0, 0, 4);
        main = host.signIn(phone, "abc123");
        host.tap("backpay_item");
    }

    private Activity tapRow(int position) throws Exception {
        ListView list = (ListView) host.view("backpay_listview");
        // The row view is built fresh and never attached to the list. Tapping its
        // relative_item_detail area still reaches the row's click handler.
        return host.tap(list.getAdapter().getView(position, null, list).findViewById(R.id.relative_item_detail));
    }

    private Activity pay(String password) throws Exception {
        host.tap("backde_btn");
        ((TextView) host.view("pw_tx")).setText(password);
        return host.tap("ok_btn");
    }

    private String prompt() {
        return ((TextView) host.view("prompt_text")).getText().toString();
    }

    @Test
    public void myArrearsShowPostPaidFirstAndOpenTheirDetailScreens() throws Exception {
        signInOwing("13800020601", 0);
        ListView list = (ListView) host.view("backpay_listview");
        // The post-paid order is listed first even though it was added second.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("后付费订单(离场后支付)", ((TextView) first.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("滨海大道", ((TextView) first.findViewById(R.id.backpay_place)).getText().toString());
        // A post-paid row opens EnergyOrderDetailActivity, while a prepaid row opens
        // BackPayDetailsActivity.
        Activity energy = tapRow(0);
        assertEquals(EnergyOrderDetailActivity.class, energy.getClass());
        assertEquals("4.00", ((TextView) host.view("order_account_money")).getText().toString());
        energy.finish();
        // After finishing the detail screen, the arrears list, second from the end of host.opened,
        // is made the acted-on screen again.
        host.top = host.opened.get(host.opened.size() - 2);
        assertEquals(BackPayDetailsActivity.class, tapRow(1).getClass());
        assertEquals("7.50", ((TextView) host.view("order_account_money")).getText().toString());
        assertEquals("深南大道-福田区", ((TextView) host.view("tx_order_berth")).getText().toString());
        assertEquals("1小时30分钟", ((TextView) host.view("back_order_over_item")).getText().toString());
    }

    @Test
    public void plateSearchNeedsAPlateFindsItsArrearsAndRemembersIt() throws Exception {
        signInOwing("13800020602", 20);
        host.tap("select_check");
        TextView plate = (TextView) host.view("selectpay_edit");
        // Enter on the empty plate box only shows a toast asking for the plate.
        plate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
        plate.setText("粤B60602");
        plate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        host.settle(1500);
        ListView found = (ListView) host.view("outtime_listview");
        assertEquals(1, found.getAdapter().getCount());
        // The searched plate is saved in SettingPreferences.
        assertEquals("粤B60602", SettingPreferences.getInstance().getParkNumber());
        // the plate's arrears are paid through noapplyarrearspay, from the balance
        found.performItemClick(null, 0, 0);
        host.settle(1500);
        pay("123456");
        assertTrue(prompt().contains("7.50"));
        // 7.50 is taken from a balance of 20, leaving 12.5.
        assertEquals(12.5, ParkServer.balance("13800020602"), 0.001);
    }

    @Test
    public void oneEnterPressOnTheEmptyPlateBoxAsksForThePlateOnce() throws Exception {
        signInOwing("13800020605", 0);
        host.tap("select_check");
        TextView plate = (TextView) host.view("selectpay_edit");
        ShadowToast.reset();
        plate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Both a down and an up Enter are sent, yet only one toast appears, so just one of the two
        // key actions is handled.
        plate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payingFromTheBalanceClosesTheOrder() throws Exception {
        signInOwing("13800020603", 10);
        tapRow(1);
        pay("123456");
        assertEquals("补缴成功，已从余额扣除7.50元", prompt());
        // After the payment the static StopRecordingActivity.Is_Request flag is true, and 7.50 is
        // taken from 10, leaving 2.5.
        assertTrue(StopRecordingActivity.Is_Request);
        assertEquals(2.5, ParkServer.balance("13800020603"), 0.001);
        Activity back = host.tap("prompt_sub");
        // Confirming the success prompt finishes the detail screen.
        assertTrue(back.isFinishing());
        // the list holds the post-paid order alone now
        host.top = main;
        host.tap("backpay_item");
        // Reopening the list shows 1 row, the post-paid order, because the prepaid one is now
        // paid.
        assertEquals(1, ((ListView) host.view("backpay_listview")).getAdapter().getCount());
    }

    @Test
    public void emptyOrWrongPasswordAndTooLowABalanceLeaveTheOrderDue() throws Exception {
        signInOwing("13800020604", 5);
        tapRow(1);
        // An empty password is refused by a toast before anything is sent. dialogp_cal_btn closes
        // the dialog so pay can open it again.
        pay("");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        host.tap("dialogp_cal_btn");
        pay("654321");
        assertEquals("支付密码不正确，您还有9次输入机会！", prompt());
        host.tap("prompt_cal");
        pay("123456");
        // With a balance of 5 against 7.50 due, the refusal comes as a toast, not a prompt. The
        // balance stays at 5 and the detail screen stays on top.
        assertEquals("您账户余额不足,是否立即充值?", ShadowToast.getTextOfLatestToast());
        assertEquals(5, ParkServer.balance("13800020604"), 0.001);
        assertEquals(BackPayDetailsActivity.class, host.top.getClass());
    }
}
