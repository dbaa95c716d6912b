/*
 * Tests balance top-ups through Alipay, WeChat, a bound CCB card paid with the pay password, and a
 * CMB web page that returns through a link, plus the amount limits. Each test first registers the
 * account and its wallet on ParkServer, then works the screens through one AppHost. Payment SDK
 * answers are set through static fields (PayTask.answer, WXAPIFactory.payAnswer) and restored in
 * finally blocks, so later tests see the default "cancelled" outcome. Results are checked by toast
 * text, by whether the screen finishes and by the balance ParkServer holds.
 */
package com.syneren.parkingfee.activity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;
import com.alipay.sdk.app.PayTask;
import com.syneren.parkingfee.AppHost;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.MainActivity;
import com.syneren.parkingfee.activity.RegisterSuccessActivity;
import com.syneren.parkingfee.activity.user.UserBankActivity;
import com.syneren.parkingfee.activity.user.WebViewActivity;
import com.syneren.parkingfee.cmbapi.CmbNetPayEntryActivity;
import com.syneren.parkingfee.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import java.util.Collections;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import parkserver.ParkServer;

/** Recharging the balance, from the wallet, through each kind of channel. */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {
    private final AppHost host = new AppHost();

    /** Signs in with a pay password and that balance. */
    private void signIn(String phone, double balance) throws Exception {
        // The account must exist before the wallet is set; the wallet's pay password is 123456.
        ParkServer.addAccount(phone, "abc123");
        ParkServer.setWallet(phone, "123456", balance);
        host.signIn(phone, "abc123");
    }

    /** Signs in, then opens the wallet's recharge screen. */
    private Activity openRecharge(String phone, double balance) throws Exception {
        signIn(phone, balance);
        host.tap("tab4");
        host.tap("bank_item");
        // Returns the recharge screen itself, so tests can check later whether it finishes.
        return host.tap("mybag_rechareg");
    }



    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    @Test
    public void alipayLeavesTheBalanceUntilThePaidNoticeReachesTheServer() throws Exception {
        Activity recharge = openRecharge("13900030001", 0);
        host.tap("alipay_view");
        // A preset amount button fills the amount field.
        host.tap("getmoney_50");
        assertEquals("50", text("money_rechargeEdit"));
        host.tap("recharge_btn");
        // With the default PayTask.answer, the app reports a cancelled payment and the server
        // balance stays at 0.
        assertEquals("您已取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ParkServer.balance("13900030001"), 0);

        // The previous answer is saved and restored in finally, so other tests keep the default
        // outcome even if this tap throws.
        Map<String, String> unpaid = PayTask.answer;
        // This answer map makes the app treat the Alipay call as paid.
        PayTask.answer = Collections.singletonMap("resultStatus", "9000");
        try {
            host.tap("recharge_btn");
        } finally {
            PayTask.answer = unpaid;
        }
        assertEquals("您已充值成功", ShadowToast.getTextOfLatestToast());
        assertTrue(recharge.isFinishing());
        // The screen finishes with RESULT_OK, which is what its caller receives.
        assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
        assertNotNull(ParkServer.rechargePaid("13900030001"));
        host.back();
        // Back on the wallet, the balance shows 50.00 from a starting balance of 0.
        assertEquals("50.00", text("money_tv"));
    }

    @Test
    public void weChatAnswersThroughItsEntryScreen() throws Exception {
        Activity recharge = openRecharge("13900030002", 0);
        host.tap("way_weixin");
        host.tap("getmoney_100");
        // WeChat pay opens WXPayEntryActivity; the default payAnswer is a user cancel, so the
        // cancel toast appears and recharge stays open.
        assertEquals(WXPayEntryActivity.class, host.tap("recharge_btn").getClass());
        assertEquals("您已取消支付", ShadowToast.getTextOfLatestToast());
        assertFalse(recharge.isFinishing());

        // The entry screen became the top screen, so top is set back to recharge before tapping
        // again.
        host.top = recharge;
        WXAPIFactory.payAnswer = BaseResp.ErrCode.ERR_OK;
        try {
            host.tap("recharge_btn");
        } finally {
            // Restored to user cancel so later tests see the default.
            WXAPIFactory.payAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;
        }
        assertEquals("您已充值成功", ShadowToast.getTextOfLatestToast());
        assertTrue(recharge.isFinishing());
    }

    @Test
    public void theBoundCcbCardPaysAtOnceAfterThePayPassword() throws Exception {
        Activity recharge = openRecharge("13900030003", 0);
        host.tap("bank_ccb");
        ((TextView) host.view("money_rechargeEdit")).setText("100");
        // With no card bound, the button opens the bank binding screen together with a toast.
        assertEquals(UserBankActivity.class, host.tap("recharge_btn").getClass());
        assertEquals("当前没有绑定银行卡,请先绑定", ShadowToast.getTextOfLatestToast());
        ((TextView) host.view("bind_banknun")).setText("6217000010012345678");
        ((TextView) host.view("bind_phone")).setText("13900030003");
        host.tap("bind_code_btn");
        ((TextView) host.view("bind_code")).setText(ParkServer.smsCode("13900030003"));
        host.tap("Bind_bank_btn");
        // Binding a card leads back to the recharge screen.
        assertEquals(recharge, host.back());

        host.tap("recharge_btn");
        // The pay password prompt is a dialog, so its views are found through AppHost.shown().
        TextView password = AppHost.shown().findViewById(R.id.pw_tx);
        password.setText("12345");
        host.tap(AppHost.shown().findViewById(R.id.ok_btn));
        // A five-digit entry is refused with a toast before anything reaches the server.
        assertEquals("请输入六位数密码", ShadowToast.getTextOfLatestToast());
        password.setText("654321");
        host.tap(AppHost.shown().findViewById(R.id.ok_btn));
        // A wrong six-digit password counts down the attempts left, and the balance stays at 0.
        assertEquals("支付密码不正确，您还有9次输入机会", ((TextView) AppHost.shown().findViewById(R.id.prompt_text)).getText().toString());
        assertEquals(0, ParkServer.balance("13900030003"), 0);
        host.tap(AppHost.shown().findViewById(R.id.prompt_cal));

        host.tap("recharge_btn");
        ((TextView) AppHost.shown().findViewById(R.id.pw_tx)).setText("123456");
        host.tap(AppHost.shown().findViewById(R.id.ok_btn));
        // 0 plus 100 gives the balance of 100.00 named in the toast.
        assertEquals("充值成功 ,您的账户余额为 ￥100.00", ShadowToast.getTextOfLatestToast());
        assertEquals(100, ParkServer.balance("13900030003"), 0);
    }

    @Test
    public void afterRegisteringCmbReturnsThroughItsLinkAndTheOrderIsAskedFor() throws Exception {
        signIn("13900030004", 0);
        // This route reaches recharge from the registration success screen rather than from the
        // wallet.
        host.start(new Intent(RuntimeEnvironment.getApplication(), RegisterSuccessActivity.class));
        Activity recharge = host.tap("charge_btn");
        host.tap("bank_cmb");
        host.tap("getmoney_50");
        Activity page = host.tap("recharge_btn");
        assertEquals(WebViewActivity.class, page.getClass());
        // The web page gets its order as a form-field string in the "json" extra.
        assertTrue(page.getIntent().getStringExtra("json").startsWith("jsonRequestData={"));

        // The cmbnetpay link opens CmbNetPayEntryActivity; top is then reset to recharge so it
        // handles the result, and settle waits for the order query.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cmbnetpay://com.syneren.parkingfee?flag=pay"))
                .setClass(RuntimeEnvironment.getApplication(), CmbNetPayEntryActivity.class);
        host.start(link);
        host.top = recharge;
        host.settle(5000);
        // On the first return, the app shows the toast that points the user to the bill details.
        assertEquals("若支付结果出现异常，请以账单明细为准", ShadowToast.getTextOfLatestToast());

        assertNotNull(ParkServer.rechargePaid("13900030004"));
        // The same link a second time yields the success dialog with a balance of 50.00, and its
        // confirm button opens MainActivity.
        host.start(link);
        host.top = recharge;
        host.settle(5000);
        Dialog done = AppHost.shown();
        assertEquals("充值成功 ,您的账户余额为 ￥50.00", ((TextView) done.findViewById(R.id.prompt_text)).getText().toString());
        assertEquals(MainActivity.class, host.tap(done.findViewById(R.id.prompt_sub)).getClass());
    }

    @Test
    public void amountsOutsideTheLimitsAreRefusedBeforeAnyOrder() throws Exception {
        // A starting balance of 4990 leaves only 10 below the 5000 ceiling checked at the end.
        openRecharge("13900030005", 4990);
        // The button stays disabled until a channel is chosen.
        assertFalse(host.view("recharge_btn").isEnabled());
        TextView amount = (TextView) host.view("money_rechargeEdit");
        amount.setText("12.34");
        ((EditText) amount).append("5");
        // A third decimal place is refused, so the amount stays at two decimals.
        assertEquals("12.34", amount.getText().toString());
        host.tap("alipay_view");
        assertTrue(host.view("recharge_btn").isEnabled());

        // Each amount is refused before any order is made: 0, below 5.0 and above 5000.0, each
        // with its own toast.
        amount.setText("0");
        host.tap("recharge_btn");
        assertEquals("充值金额不能为0", ShadowToast.getTextOfLatestToast());
        amount.setText("3");
        host.tap("recharge_btn");
        assertEquals("充值金额不得少于5.0元", ShadowToast.getTextOfLatestToast());
        amount.setText("6000");
        host.tap("recharge_btn");
        assertEquals("充值金额不得超过5000.0元", ShadowToast.getTextOfLatestToast());
        amount.setText("20");
        host.tap("recharge_btn");
        // 4990 plus 20 is 5010, which is over 5000, so a confirmation dialog appears instead of an
        // order and the balance stays at 4990.
        assertEquals("您充值的账户余额已超过5000元，请确认", ((TextView) AppHost.shown().findViewById(R.id.prompt_text)).getText().toString());
        assertEquals(4990, ParkServer.balance("13900030005"), 0);
    }
}
