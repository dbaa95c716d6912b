/*
 * Exercises the wallet's balance, its bills grouped by month, and card binding against ParkServer.
 * openWallet gives each test a fresh account with a pay password and a zero balance, and the card
 * tests move from the wallet to the bound-cards screen. Rows in pop-up lists are picked through
 * the latest PopupWindow, and AppHost.tree yields text in which the tests look for quoted strings.
 * The credit-card tests rely on the image code being fetched before the SMS code is requested.
 */
package com.syneren.parkingfee.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.alipay.sdk.app.PayTask;
import com.syneren.parkingfee.AppHost;
import com.syneren.parkingfee.R;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import parkserver.ParkServer;

/** The wallet's balance and bills, the bound cards, binding a CCB debit card and a credit card. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * This test class drives one AppHost instance for each test.
     */
    private final AppHost host = new AppHost();

    /** Signs in with a pay password, then opens the wallet. */
    private Activity openWallet(String phone) throws Exception {
        // Creates the account and sets its pay password with a zero balance, signs in, and returns
        // the wallet activity opened from the user tab.
        ParkServer.addAccount(phone, "abc123");
        ParkServer.setWallet(phone, "123456", 0);
        host.signIn(phone, "abc123");
        host.tap("tab4");
        return host.tap("bank_item");
    }



    private void type(String id, String text) {
        ((TextView) host.view(id)).setText(text);
    }

    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks a row of the latest pop-up's list. */
    private void pick(int listId, int row) throws Exception {
        // The latest pop-up is found through the application shadow. The click passes a null view,
        // and settle(1500) runs after it.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) pop.getContentView().findViewById(listId)).performItemClick(null, row, row);
        host.settle(1500);
    }

    /** Fills the credit card form of UserCreditActivity (bank by its row in the bank list) up to the SMS code. */
    private void fillCreditCard(String phone, int bank, String number) throws Exception {
        host.tap("rl_bank_name_select");
        pick(R.id.bank_listview_select2, bank);
        type("et_credit_num", number);
        type("et_credit_term_validity", "12/28");
        type("et_credit_veri_code", "123");
        type("et_credit_user_name", "张三");
        type("et_credit_identity_code", "440301199001011234");
        type("et_user_phone", phone);
        host.tap("iv_msg_check");
        type("met_msg_check", ParkServer.imageCode(phone));
        host.tap("btn_get_code");
        type("et_verifacation_code", ParkServer.smsCode(phone));
    }

    @Test
    public void theWalletShowsTheBalanceAndTheBillsByMonth() throws Exception {
        openWallet("13900031001");
        // An empty wallet shows 0.00 and the no-bills layout, and it refuses a transfer.
        assertEquals("0.00", text("money_tv"));
        assertEquals(View.VISIBLE, host.view("bill_no_data").getVisibility());
        host.tap("mybag_tran");
        assertEquals("您的余额为0.0,无法进行转账", toast());

        host.tap("mybag_rechareg");
        host.tap("alipay_view");
        type("money_rechargeEdit", "30");
        // The static PayTask.answer is swapped for a success map only for the recharge tap, and
        // restored in finally so later code sees the previous value.
        Map<String, String> unpaid = PayTask.answer;
        PayTask.answer = Collections.singletonMap("resultStatus", "9000");
        try {
            host.tap("recharge_btn");
        } finally {
            PayTask.answer = unpaid;
        }
        // The balance shows 30.00 only after the server marks the recharge paid and the screen is
        // returned to.
        ParkServer.rechargePaid("13900031001");
        host.back();
        assertEquals("30.00", text("money_tv"));
        host.tap("back_btn"); // the bills load as the wallet opens
        host.back();
        host.tap("bank_item");
        ExpandableListView bills = (ExpandableListView) host.view("bill_explistview");
        ExpandableListAdapter months = bills.getExpandableListAdapter();
        assertEquals(1, months.getGroupCount());
        List<?> month = (List<?>) months.getGroup(0);
        // The only group is the current month formatted as yyyy/MM, followed by "30.00" and
        // "0.00".
        assertEquals(Arrays.asList(new SimpleDateFormat("yyyy/MM").format(new Date()), "30.00", "0.00"), month);
        // A row built with a null convertView is given the refund background and then passed back
        // as convertView. This checks that reuse clears the background while still filling in the
        // recharge texts.
        View recycled = months.getChildView(0, 0, true, null, bills);
        recycled.findViewById(R.id.child_img).setBackgroundResource(R.drawable.refund); // as a refund row left it
        String row = AppHost.tree(months.getChildView(0, 0, true, recycled, bills));
        assertTrue(row, row.contains("\"充值\"") && row.contains("\"+30.00\""));
        assertNull(recycled.findViewById(R.id.child_img).getBackground());

        host.tap("type_bill_select");
        // In the type pop-up, row 2 has no bills and brings back the no-bills layout, while row 1
        // shows the list.
        pick(R.id.park_listView, 2); // 缴费: none yet
        assertEquals(View.VISIBLE, host.view("bill_no_data").getVisibility());
        host.tap("type_bill_select");
        pick(R.id.park_listView, 1); // 充值
        assertEquals(View.VISIBLE, host.view("bill_explistview").getVisibility());
    }

    @Test
    public void aCcbDebitCardIsBoundWithTheCodeSentToItsPhone() throws Exception {
        openWallet("13900033001");
        host.tap("mybag_bank");
        // The second tab of tablayout_card holds the add button for debit cards.
        host.tap(((ViewGroup) host.view("tablayout_card")).getChildAt(1));
        Activity bank = host.tap("relative_add_bank_card");
        assertEquals(UserBankActivity.class, bank.getClass());
        // The code button checks the card number before the phone.
        host.tap("bind_code_btn");
        assertEquals("请输入银行卡信息", toast());
        type("bind_banknun", "6217000010012345678");
        host.tap("bind_code_btn");
        assertEquals("请输入手机号码", toast());
        type("bind_phone", "13900033001");
        // The phone field formats the number as 3-4-4 with spaces.
        assertEquals("139 0003 3001", text("bind_phone"));
        host.tap("bind_code_btn");
        // The code typed here always differs from the one sent: 111111 if the sent code is 000000,
        // and 000000 otherwise.
        type("bind_code", "000000".equals(ParkServer.smsCode("13900033001")) ? "111111" : "000000");
        host.tap("Bind_bank_btn");
        assertEquals("验证码错误或已失效", toast());
        // Changing the phone after the code was sent is refused with a mismatch message.
        type("bind_phone", "13900033002");
        host.tap("Bind_bank_btn");
        assertEquals("您的银行卡信息以及预留手机号码与获取验证码时候的不统一，请更改", toast());

        type("bind_phone", "13900033001");
        type("bind_code", ParkServer.smsCode("13900033001"));
        host.tap("Bind_bank_btn");
        assertEquals("绑定成功", toast());
        // A successful bind finishes the bind screen. Back shows the card list, where the number
        // is masked down to its last four digits.
        assertTrue(bank.isFinishing());
        host.back();
        ListView list = (ListView) host.view("lv_bank_cark");
        String cards = AppHost.tree(list);
        assertTrue(cards, cards.contains("****  ****  ****  5678") && cards.contains("中国建设银行"));

        // A row tap opens the card pop-up, and its row 0 leads to a confirmation. Unbinding the
        // only card hides the list and shows the add button again.
        list.performItemClick(null, 0, 0); // unbinding it
        pick(R.id.list_plate_number, 0);
        host.tap(AppHost.shown().findViewById(R.id.prompt_sub));
        assertEquals("解绑成功", toast());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, host.view("relative_add_bank_card").getVisibility());
    }

    @Test
    public void aCreditCardIsBoundAfterItsChecksAndTheSmsCode() throws Exception {
        openWallet("13900034001");
        host.tap("mybag_bank");
        Activity credit = host.tap("relative_add_credit_card");
        assertEquals(UserCreditActivity.class, credit.getClass());
        // Without an image code, the SMS request is refused. The phone and image code are set
        // before the table is walked.
        host.tap("btn_get_code");
        assertEquals("请先获取图形验证码", toast());
        type("et_user_phone", "13900034001");
        host.tap("iv_msg_check");
        type("met_msg_check", ParkServer.imageCode("13900034001"));
        // Each row is either {field, value, expected toast}, {"", toast} with nothing changed,
        // {"bank", toast} for picking bank row 5, or {field, value} to fill a field without
        // tapping. The rows follow the screen's check order, so each value clears one error and
        // reaches the next. For example, "62258802" is too short, while the full 16 digits moves
        // on to the expiry date.
        String[][] checks = {
            {"", "请选择银行"}, {"bank", "请输入信用卡号"}, {"et_credit_num", "62258802", "请输入正确的信用卡号"},
            {"et_credit_num", "6225880212345678", "请输入卡有效期"}, {"et_credit_term_validity", "12/28", "请输入卡验证码"},
            {"et_credit_veri_code", "12", "请输入3位卡验证码"}, {"et_credit_veri_code", "123", "请输入姓名"},
            {"et_credit_user_name", "张3", "输入的姓名格式有误"}, {"et_credit_user_name", "张三", "请输入身份证号"},
            {"et_credit_identity_code", "4403", "请输入正确的身份证号"}, {"et_credit_identity_code", "440301199001011234"}, {"et_user_phone", "", "请输入手机号码"},
            {"et_user_phone", "2390003400", "手机号码格式错误"},
        };
        for (String[] c : checks) {
            if (c[0].equals("bank")) {
                host.tap("rl_bank_name_select");
                pick(R.id.bank_listview_select2, 5);
            } else if (!c[0].isEmpty()) {
                type(c[0], c[1]);
                if (c.length == 2) continue;
            }
            host.tap("btn_get_code");
            assertEquals(c[c.length - 1], toast());
        }
        // A valid phone gets an SMS code, but confirming without the agreement box checked is
        // refused.
        type("et_user_phone", "13900034001");
        host.tap("btn_get_code");
        type("et_verifacation_code", ParkServer.smsCode("13900034001"));
        host.tap("btn_confirm");
        assertEquals("请先阅读并同意《快捷支付服务及相关协议》", toast());
        // The agreement screen receives its title as an extra. Finishing it and going back returns
        // to the credit screen.
        Activity agreement = host.tap("tx_agreement");
        assertEquals("快捷支付服务及相关协议", agreement.getIntent().getStringExtra("title"));
        agreement.finish();
        assertEquals(credit, host.back());
        ((CheckBox) host.view("save_check")).setChecked(true);
        host.tap("btn_confirm");
        assertEquals("信用卡绑定成功", ((TextView) AppHost.shown().findViewById(R.id.prompt_text)).getText().toString());
        host.tap(AppHost.shown().findViewById(R.id.prompt_sub));
        assertTrue(credit.isFinishing());
        // The credit screen sets RESULT_OK before it finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(credit).getResultCode());
        host.back();
        String cards = AppHost.tree(host.view("lv_credit_cark"));
        // The first credit card bound is listed as the default.
        assertTrue(cards, cards.contains("招商银行") && cards.contains("****  ****  ****  5678") && cards.contains("默认"));
    }

    @Test
    public void boundCardsAreMadeDefaultAndUnbound() throws Exception {
        openWallet("13900032001");
        host.tap("mybag_bank");
        host.tap("relative_add_credit_card");
        // The first card uses bank row 5 and the second uses row 0. Binding the second asks about
        // making it the default; prompt_cal declines, and prompt_sub closes the success prompt.
        fillCreditCard("13900032001", 5, "6225880212345678");
        ((CheckBox) host.view("save_check")).setChecked(true);
        host.tap("btn_confirm");
        host.tap(AppHost.shown().findViewById(R.id.prompt_sub));
        host.back();
        host.tap("relative_add_credit_card");
        fillCreditCard("13900032001", 0, "6222020000001111");
        ((CheckBox) host.view("save_check")).setChecked(true);
        host.tap("btn_confirm");
        assertEquals("您需要设置本卡为支付默认卡吗?", ((TextView) AppHost.shown().findViewById(R.id.prompt_text)).getText().toString());
        host.tap(AppHost.shown().findViewById(R.id.prompt_cal)); // 不需要
        host.tap(AppHost.shown().findViewById(R.id.prompt_sub));
        host.back();
        ListView list = (ListView) host.view("lv_credit_cark");
        assertEquals(2, list.getCount());
        // The default marker stays on the first card.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_credit_default).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_credit_default).getVisibility());

        // On row 1, pop-up row 1 moves the default marker from row 0 to row 1.
        list.performItemClick(null, 1, 1);
        pick(R.id.list_plate_number, 1); // 设置默认卡
        assertEquals("已设置为默认卡", toast());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_credit_default).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tv_credit_default).getVisibility());

        // On row 0, pop-up row 0 unbinds after confirmation, leaving only the second card, which
        // ends in 1111.
        list.performItemClick(null, 0, 0);
        pick(R.id.list_plate_number, 0); // 解绑信用卡
        assertEquals("是否确认解除绑定?", ((TextView) AppHost.shown().findViewById(R.id.prompt_text)).getText().toString());
        host.tap(AppHost.shown().findViewById(R.id.prompt_sub));
        assertEquals("解绑成功", toast());
        assertEquals(1, list.getCount());
        String cards = AppHost.tree(list);
        assertTrue(cards, cards.contains("中国工商银行") && cards.contains("****  ****  ****  1111"));
        assertFalse(cards, cards.contains("招商银行"));
    }
}
