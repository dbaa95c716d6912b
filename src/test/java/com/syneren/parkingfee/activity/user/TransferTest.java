/*
 * Drives the wallet's transfer flow against ParkServer. The first transfer leads to the identity
 * upload screen; once the identity is accepted, later transfers open the bank transfer screen
 * directly, which shows its rules dialog when it first appears. Bank and phone transfers are
 * checked against the screen's input checks and the server's rules: balance, card and phone
 * format, the 500 limit, the pay password and the monthly count. Changing the identity and listing
 * transfer records are checked last. The fields main and bag carry activities between helpers;
 * transfer() resets host.top to main so that every transfer starts again from the user tab.
 */
package com.syneren.parkingfee.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import com.syneren.parkingfee.AppHost;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.view.DialogTransferDesc;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import parkserver.ParkServer;

/** The real-name identity, transferring the balance out, and the transfer records. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    private final AppHost host = new AppHost();
    /**
     * This is the activity returned by sign-in, which shows the user tab that transfer() goes back
     * to.
     */
    private Activity main;
    /**
     * The wallet screen is kept so that a test can check it finishes together with the transfer
     * screen.
     */
    private Activity bag;

    /** Signs in with a balance and a pay password (123456) and opens the user tab. */
    private void wallet(String phone, double balance) throws Exception {
        // The balance and pay password are set after sign-in, and the user tab is opened last.
        main = host.signIn(phone, "abc123");
        ParkServer.setWallet(phone, "123456", balance);
        host.tap("tab4");
    }

    /** Opens the wallet from the user tab and taps its transfer button. */
    private Activity transfer() throws Exception {
        // Other screens may be on top by now, so the tap on bank_item needs the main activity put
        // back as the top screen first.
        host.top = main;
        bag = host.tap("bank_item");
        return open("mybag_tran");
    }

    /** Taps, then closes the transfer rules, which the transfer screen shows once when it first has the focus. */
    private Activity open(String id) throws Exception {
        Activity a = host.tap(id);
        // Only the bank transfer screen shows this rules dialog. When the tap lands on the
        // identity screen, nothing is closed.
        if (AppHost.dialog() instanceof DialogTransferDesc) {
            host.tap("tv_close_benth");
        }
        return a;
    }

    /** The front window that is not a dialog's or the activity's own: a popup's. */
    @SuppressWarnings("unchecked")
    private static View popup() throws Exception {
        // Reads the private mViews list of WindowManagerGlobal through reflection. Its last root
        // is the most recently added window, which is the pop-up that the preceding tap opened.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(global.getMethod("getInstance").invoke(null));
        return roots.get(roots.size() - 1);
    }

    /** Picks a photo for one side of the ID card from the album, as the gallery app answers. */
    private void pickPhoto(String side, int color) throws Exception {
        // Camera and storage permissions are granted first so the photo tap goes straight to its
        // choice pop-up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The upload screen is captured before the taps because the album result has to be
        // delivered to it.
        Activity upload = host.top;
        host.tap(side);
        host.tap(popup().findViewById(R.id.proint_album));
        // A 320x200 PNG in a single colour is written into the cache under the side's id, for
        // example iv_identity_correct.png. The two sides use different colours so their photos
        // differ.
        Bitmap photo = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        File file = new File(upload.getCacheDir(), side + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file Uri is returned as the RESULT_OK answer to an ACTION_PICK intent on external
        // images. host.settle(3000) then runs before the next step.
        shadowOf(upload).receiveResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        host.settle(3000);
    }

    /** Fills the identity screen and submits it; ends on the server's answer. */
    private void identify(String name, String idCard) throws Exception {
        ((TextView) host.view("et_identity_name")).setText(name);
        ((TextView) host.view("identity_number")).setText(idCard);
        // Both photos are picked before submitting. The method ends on the prompt dialog that
        // carries the server's answer.
        pickPhoto("iv_identity_correct", 0xff3366cc);
        pickPhoto("iv_identity_opposite", 0xffcc6633);
        host.tap("transfer_first_btn");
    }

    private void type(String id, String text) {
        ((TextView) host.view(id)).setText(text);
    }

    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    private void payPassword(String pw) throws Exception {
        type("pw_tx", pw);
        host.tap("ok_btn");
    }

    /** Chooses the bank at that row of the bank pop-up. */
    private void bank(int row) throws Exception {
        host.tap("rl_bank_name_select");
        ListView banks = (ListView) popup().findViewById(R.id.bank_listview_select2);
        // The row's child view is passed along with its position, and settle(300) runs before the
        // next input.
        banks.performItemClick(banks.getChildAt(row), row, row);
        host.settle(300);
    }

    /**
     * Fills the whole bank form and submits it, but stops before the pay password; payPassword
     * finishes the transfer.
     */
    private void bankTransfer(int bankRow, String card, String amount) throws Exception {
        bank(bankRow);
        type("bank_number_transfer", card);
        type("transfer_accounts_bank", amount);
        host.tap("upload_transfer_finish_btn");
    }

    @Test
    public void theFirstTransferAsksForTheIdentityWhichTheServerKeeps() throws Exception {
        wallet("13800000911", 300);
        // With no identity stored yet, the first transfer opens the identity upload screen.
        assertEquals(UploadIdentification2.class, transfer().getClass());
        identify("张三", "44030119900101123X");
        assertEquals("账户信息提交成功", text("prompt_text"));
        Activity bank = host.tap("prompt_sub");
        assertEquals(TransferBankActvity2.class, bank.getClass());
        assertTrue(AppHost.dialog() instanceof DialogTransferDesc);
        host.tap("tv_close_benth");
        assertEquals("张三", text("transfer_user_name"));

        host.tap("back_btn");
        // The identity is now stored, so transfer() goes straight to the bank screen. The text
        // reflects the 300 balance and two transfers left this month.
        assertEquals(TransferBankActvity2.class, transfer().getClass());
        assertEquals("账户最多可转金额300.00元，本月还可以转账2次", text("tv_month_transfer"));
    }

    @Test
    public void aBankTransferTakesTheBalanceAndClosesThePayScreens() throws Exception {
        wallet("13800000912", 300);
        transfer();
        identify("张三", "44030119900101123X");
        Activity screen = open("prompt_sub");
        bankTransfer(1, "6222020200112233445", "100");
        assertEquals("98.0", ((TextView) screen.findViewById(R.id.tvb_receiver_accounts)).getText().toString());
        payPassword("123456");
        assertEquals("转账申请已提交，将于7-15个工作日内到账", text("prompt_text"));
        host.tap("prompt_sub");
        assertTrue(screen.isFinishing() && bag.isFinishing());
        // The balance drops by the full 100, from 300 to 200.
        assertEquals(200, ParkServer.balance("13800000912"), 0.001);
    }

    @Test
    public void theScreenChecksItsInputsAndTheServerItsRules() throws Exception {
        wallet("13800000913", 0);
        transfer();
        // With a zero balance, the transfer is refused by a toast and no screen opens. The wallet
        // is then topped up to 800 for the remaining checks.
        assertEquals("您的余额为0.0,无法进行转账", ShadowToast.getTextOfLatestToast());
        ParkServer.setWallet("13800000913", "123456", 800);
        transfer();
        identify("张三", "44030119900101123X");
        open("prompt_sub");

        // The checks run in the order the screen applies them: bank first, then card number, then
        // the amount that would arrive.
        host.tap("upload_transfer_finish_btn");
        assertEquals("请选择转账相关银行", ShadowToast.getTextOfLatestToast());
        bankTransfer(1, "62220202", "100");
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        type("bank_number_transfer", "6222020200112233445");
        type("transfer_accounts_bank", "2");
        host.tap("upload_transfer_finish_btn");
        assertEquals("到账金额为零，不能转账", ShadowToast.getTextOfLatestToast());
        type("transfer_accounts_bank", "1.234");
        // The field refuses "1.234" and keeps the "2" typed before it.
        assertEquals("2", text("transfer_accounts_bank"));

        // For 600, a wrong pay password is refused first. The right one then meets the server's
        // 500 limit, and the balance stays at 800.
        type("transfer_accounts_bank", "600");
        host.tap("upload_transfer_finish_btn");
        payPassword("654321");
        assertEquals("支付密码不正确", ShadowToast.getTextOfLatestToast());
        host.tap("upload_transfer_finish_btn");
        payPassword("123456");
        assertEquals("转账金额大于等于500元，请携带身份证到各辖区窗口办理", ShadowToast.getTextOfLatestToast());
        assertEquals(800, ParkServer.balance("13800000913"), 0.001);

        // The phone tab checks the number's format first, then whether the number has an account
        // on the server.
        host.tap("transfer_phone_btn");
        type("transfer_phone_number", "1380000");
        type("phone_transfer_accounts", "10");
        host.tap("upload_phone_finish_btn");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type("transfer_phone_number", "13800000999");
        host.tap("upload_phone_finish_btn");
        assertEquals("该手机号码尚未注册宜停车账户", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTransferToAnotherAccountIsDoneAtOnceAndTwoAMonthAreAllowed() throws Exception {
        // The receiving account is created before the loop so that the phone transfers can reach
        // it.
        ParkServer.addAccount("13800000924", "abc123");
        wallet("13800000914", 300);
        transfer();
        identify("张三", "44030119900101123X");
        open("prompt_sub");
        // The first round uses the screen opened above, and each later round reopens it through
        // transfer(). Two transfers of 50 succeed and the third is refused by the monthly count,
        // leaving 300 - 100 = 200 on this account and 100 on the receiver.
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                transfer();
            }
            host.tap("transfer_phone_btn");
            type("transfer_phone_number", "13800000924");
            type("phone_transfer_accounts", "50");
            host.tap("upload_phone_finish_btn");
            payPassword("123456");
            if (i < 2) {
                assertEquals("转账成功，已转入13800000924的账户", text("prompt_text"));
                host.tap("prompt_sub");
            }
        }
        assertEquals("本月转账次数已用完", ShadowToast.getTextOfLatestToast());
        assertEquals(200, ParkServer.balance("13800000914"), 0.001);
        assertEquals(100, ParkServer.balance("13800000924"), 0.001);
    }

    @Test
    public void changingTheIdentityNeedsThePayPassword() throws Exception {
        // The identity is first submitted with a malformed number to reach the format toast. After
        // the fix, the same screen resubmits.
        wallet("13800000915", 300);
        transfer();
        type("et_identity_name", "张三");
        type("identity_number", "4403-01");
        pickPhoto("iv_identity_correct", 0xff3366cc);
        pickPhoto("iv_identity_opposite", 0xffcc6633);
        host.tap("transfer_first_btn");
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        type("identity_number", "44030119900101123X");
        host.tap("transfer_first_btn");
        open("prompt_sub");

        // The modify icon shows the stored identity. Changing it needs the pay password: a wrong
        // one reports the tries left and is cancelled, and the right one opens the upload screen.
        host.tap("iv_bank_modify");
        assertEquals("44030119900101123X", text("detail_identity_number"));
        host.tap("tv_modify_desc");
        payPassword("654321");
        assertEquals("支付密码不正确，您还有9次输入机会！", text("prompt_text"));
        host.tap("prompt_cal");
        host.tap("tv_modify_desc");
        payPassword("123456");
        assertEquals(UploadIdentification2.class, host.top.getClass());
        // After the new identity is accepted, the update screen shows the new name.
        identify("李四", "440301199202021234");
        host.tap("prompt_sub");
        assertEquals(TransferUpdateIdentity.class, host.top.getClass());
        assertEquals("李四", text("detail_identity_name"));
    }

    @Test
    public void transferRecordsAreListedByMonthAndOpenTheirDetails() throws Exception {
        wallet("13800000916", 300);
        transfer();
        identify("张三", "44030119900101123X");
        open("prompt_sub");
        host.tap("transfer_history");
        // With no transfers yet, the records screen shows the empty-state layout and hides the
        // list.
        assertEquals(View.VISIBLE, host.view("stopDetail_linear").getVisibility());
        assertEquals(View.GONE, host.view("stop_explistview").getVisibility());

        host.tap("back_btn");
        // Going back does not update host.top, so it is moved to the activity opened before the
        // records screen.
        host.top = host.opened.get(host.opened.size() - 2);
        bankTransfer(0, "6217000010002000300", "80");
        payPassword("123456");
        host.tap("prompt_sub");
        transfer();
        Activity records = host.tap("transfer_history");
        ExpandableListView list = (ExpandableListView) host.view("stop_explistview");
        // The list holds two rows: the month group and, under it at position 1, the one bank
        // transfer.
        assertEquals(2, list.getCount());
        assertEquals("转到银行卡-中国建设银行", ((TextView) list.getChildAt(1).findViewById(R.id.stopchild_place)).getText().toString());
        // Clicking position 1 opens the detail screen, which settle(500) returns. The detail shows
        // the amount with two decimals and the name, bank and card joined as seen.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Activity detail = host.settle(500);
        assertEquals(TransferRecordOneActivity.class, detail.getClass());
        assertEquals("审核中", text("tx_order_state_tip"));
        assertEquals("80.00", text("order_account_money"));
        assertEquals("张三-中国建设银行\n6217000010002000300", text("transfer_to"));
        assertTrue(records != detail);
    }
}
