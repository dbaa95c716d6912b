/*
 * Tests the personal info screen, covering the login and pay password changes, a forgotten pay
 * password, log out and session expiry. It also covers the first pay password set in the pay
 * dialog, the version check after login, on the login screen and in About, the reminder settings
 * with the parking clock's notification, and the about screen's pages. Tests share one AppHost and
 * seed ParkServer; static flags (LoginActivity.hasCheckVersion, MainActivity.versionType) and the
 * published version are reset in finally blocks, because they outlive each test. startedWithin and
 * back let a test watch or leave screens without going through host.tap.
 */
package com.syneren.parkingfee.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import com.syneren.parkingfee.AppHost;
import com.syneren.parkingfee.activity.LoginActivity;
import com.syneren.parkingfee.activity.MainActivity;
import com.syneren.parkingfee.db.ConfigInfo;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.service.UpdateService;
import com.syneren.parkingfee.view.DialogTransferDesc;
import com.syneren.parkingfee.view.UpdateDialog;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import parkserver.ParkServer;

/**
 * The personal info screen's passwords and log out, the first pay password, the update
 * check, the reminder settings and the about screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    private final AppHost host = new AppHost();

    /** Signs in and opens 个人信息 from the account tab. */
    private Activity personalInfo(String phone) throws Exception {
        // Every account signs in with the same login password; the old-password checks below
        // depend on it.
        host.signIn(phone, "abc12345");
        host.tap("tab4");
        return host.tap("rl_head");
    }

    private void type(String id, String text) {
        ((TextView) host.view(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** As the back key: the screen closes and the one below is in front again. */
    private Activity back() {
        // Finishes the top screen, then scans opened from newest to oldest and makes the first
        // screen not finishing the new top; it throws if every screen is finishing.
        host.top.finish();
        for (int i = host.opened.size() - 1; i >= 0; i--) {
            if (!host.opened.get(i).isFinishing()) return host.top = host.opened.get(i);
        }
        throw new AssertionError("no screen left");
    }

    @Test
    public void newLoginPasswordForcesALoginWithIt() throws Exception {
        personalInfo("13900000701");
        host.tap("update_login_pwd");
        type("pay_change", "abc12345");
        type("pay_new", "xyz98765");
        type("pay_new2", "xyz98765");
        assertEquals(ChangeLogin_ResultActivity.class, host.tap("change_finish_btn").getClass());
        assertEquals(LoginActivity.class, host.tap("fgresult_btn").getClass());
        // Finishing the change clears the stored session id, and only the new password signs in
        // afterwards.
        assertEquals("", SettingPreferences.getInstance().getSid());
        assertEquals(MainActivity.class, host.signIn("13900000701", "xyz98765").getClass());
    }

    @Test
    public void theFieldsAreCheckedAndAWrongOldPasswordIsCleared() throws Exception {
        personalInfo("13900000702");
        Activity change = host.tap("update_login_pwd");
        View done = host.view("change_finish_btn");
        TextView old = (TextView) host.view("pay_change");
        type("pay_change", "abc12345");
        type("pay_new2", "xyz98765");
        // The done button stays unclickable while the new password field is empty.
        assertFalse(done.isClickable());
        type("pay_new", "xyz98765");
        type("pay_new2", "xyz98760");
        // With all three fields filled, the button is clickable even though the two new passwords
        // differ; the match is checked on tap.
        assertTrue(done.isClickable());
        host.tap(done);
        assertEquals("两次输入的新密码不匹配", toast());
        type("pay_new", "xyz98");
        type("pay_new2", "xyz98");
        host.tap(done);
        assertEquals("登录密码必须超过六位数", toast());
        // A new password that is too short is refused, and the new password field is cleared.
        assertEquals("", ((TextView) host.view("pay_new")).getText().toString());
        type("pay_new", "xyz_98765");
        type("pay_new2", "xyz_98765");
        host.tap(done);
        // An underscore fails the format check.
        assertEquals("您输入的密码格式错误！", toast());
        type("pay_change", "abc99999");
        type("pay_new", "xyz98765");
        type("pay_new2", "xyz98765");
        // A wrong old password keeps the change screen on top and clears the old password field.
        assertEquals(change, host.tap(done));
        assertEquals("密码不正确", toast());
        assertEquals("", old.getText().toString());
    }

    @Test
    public void theDoneButtonWorksWhenTheNewPasswordIsTypedLast() throws Exception {
        personalInfo("13900000703");
        host.tap("update_login_pwd");
        type("pay_change", "abc12345");
        // The confirm field is typed before the new password field, to check that the button still
        // enables in that order.
        type("pay_new2", "xyz98765");
        type("pay_new", "xyz98765");
        assertTrue(host.view("change_finish_btn").isClickable());
        assertEquals(ChangeLogin_ResultActivity.class, host.tap("change_finish_btn").getClass());
    }

    @Test
    public void aCardNeedsAPayPasswordWhichIsSetInThePayDialog() throws Exception {
        host.signIn("13900000801", "abc12345");
        Activity main = host.tap("tab4");
        host.tap("bank_item");
        host.tap("mybag_bank");
        host.tap("relative_add_bank_card");
        // Adding a card with no pay password asks whether to set one first.
        assertEquals("您没有支付密码,是否设置\n支付密码?", ((TextView) host.view("prompt_text")).getText().toString());
        host.tap("prompt_sub");
        assertEquals("请设置支付密码", ((TextView) host.view("pro_tx")).getText().toString());
        type("pw_tx", "123456");
        // After six digits the same field switches to asking for the confirmation.
        assertEquals("请再次输入支付密码", ((TextView) host.view("pro_tx")).getText().toString());
        type("pw_tx", "123450");
        host.tap("ok_btn");
        assertEquals("两次输入的支付密码不同，请重新设置", toast());
        type("pw_tx", "123456");
        // Typing twice gives a fresh first entry and a matching confirmation.
        type("pw_tx", "123456");
        host.tap("ok_btn");
        assertEquals("支付密码设置成功", toast());
        // Top is set back to the main screen so that rl_head opens personal info.
        host.top = main;
        host.tap("rl_head");
        assertEquals(ModiftPaymentActivity.class, host.tap("update_pay_pwd").getClass());
        type("modify_change", "123456");
        type("modify_new", "654321");
        type("modify_new2", "654321");
        assertEquals(Modifilter_ResultActivity.class, host.tap("modify_finish_btn").getClass());
    }

    @Test
    public void aFailedCheckIsReportedAsATimeout() throws Exception {
        host.signIn("13900000802", "abc12345");
        host.tap("tab4");
        host.tap("bank_item");
        host.tap("mybag_bank");
        // The session expires before the tap, so the pay password check fails; that is reported as
        // a timeout toast together with an UpdateDialog.
        ParkServer.expireSession("13900000802");
        host.tap("relative_add_bank_card");
        assertEquals("请求超时", toast());
        assertTrue(AppHost.dialog() instanceof UpdateDialog);
    }

    @Test
    public void payPasswordChangesOnlyWithTheOldOne() throws Exception {
        personalInfo("13900000901");
        host.tap("update_pay_pwd");
        // With no pay password, the row shows a toast and personal info stays on top.
        assertEquals("当前没有支付密码,无法修改以及找回支付密码", toast());
        assertEquals(PersonalInfoActivity.class, host.top.getClass());
        ParkServer.setWallet("13900000901", "123456", 0);
        Activity modify = host.tap("update_pay_pwd");
        View done = host.view("modify_finish_btn");
        type("modify_change", "123456");
        type("modify_new", "654321");
        type("modify_new2", "65432");
        // The button stays unclickable until the confirm field has six digits; 65432 has five.
        assertFalse(done.isClickable());
        type("modify_new2", "654320");
        assertTrue(done.isClickable());
        host.tap(done);
        assertEquals("两次输入的新密码不匹配", toast());
        // A mismatch clears the new password field.
        assertEquals("", ((TextView) host.view("modify_new")).getText().toString());
        type("modify_change", "111111");
        type("modify_new", "654321");
        type("modify_new2", "654321");
        assertEquals(modify, host.tap(done));
        // A wrong old pay password keeps the modify screen on top and shows a toast.
        assertEquals("原支付密码不正确", toast());
        type("modify_change", "123456");
        assertEquals(Modifilter_ResultActivity.class, host.tap(done).getClass());
        host.tap("fgresult_btn");
        assertTrue(host.top.isFinishing());
    }

    @Test
    public void aForgottenPayPasswordIsResetWithAnSmsCode() throws Exception {
        personalInfo("13900001001");
        ParkServer.setWallet("13900001001", "123456", 0);
        Activity find = host.tap("find_pay_pwd");
        assertEquals(FindPayPdActivity.class, find.getClass());
        // The bank card field is hidden here.
        assertEquals(View.GONE, host.view("find_bank").getVisibility());
        View next = host.view("find_nextbtn");
        type("mdedit_find_paypwd", "654321");
        host.tap("code_btn");
        assertEquals("已向您注册的手机上发送了验证码,请注意查收", toast());
        String sms = ParkServer.smsCode("13900001001");
        // A code is picked that is sure to differ from the one the server sent.
        type("code_tx", sms.equals("000000") ? "111111" : "000000");
        assertTrue(next.isEnabled());
        host.tap(next);
        assertEquals("验证码错误或已失效", toast());
        assertFalse(find.isFinishing());
        type("code_tx", sms);
        host.tap(next);
        assertEquals("支付密码重置成功", toast());
        assertTrue(find.isFinishing());
        // find has finished, so back() brings personal info to the front again.
        back();
        host.tap("update_pay_pwd");
        type("modify_change", "654321");
        type("modify_new", "111111");
        type("modify_new2", "111111");
        assertEquals(Modifilter_ResultActivity.class, host.tap("modify_finish_btn").getClass());
    }

    @Test
    public void logOutEndsTheSessionOnThisPhone() throws Exception {
        personalInfo("13900001101");
        host.tap("quit_item");
        // Cancelling the prompt keeps both the screen and the session.
        host.tap("prompt_cal");
        assertEquals(PersonalInfoActivity.class, host.top.getClass());
        assertFalse(SettingPreferences.getInstance().getSid().isEmpty());
        host.tap("quit_item");
        assertEquals(LoginActivity.class, host.tap("prompt_sub").getClass());
        assertEquals("", SettingPreferences.getInstance().getSid());
        // Logging out clears the stored park number as well as the session id.
        assertEquals("", SettingPreferences.getInstance().getParkNo());
    }

    @Test
    public void anExpiredSessionAsksForANewLogin() throws Exception {
        host.signIn("13900001102", "abc12345");
        // The session expires on the server, so the next request from the account tab shows the
        // relogin dialog.
        ParkServer.expireSession("13900001102");
        host.tap("tab4");
        assertTrue(AppHost.dialog() instanceof UpdateDialog);
        assertEquals("登录已失效,请重新登录", ((TextView) host.view("update_msg")).getText().toString());
        assertEquals(LoginActivity.class, host.tap("prompt_sub").getClass());
        assertEquals("", SettingPreferences.getInstance().getSid());
    }

    /** Runs the main looper (the app's network answers meanwhile) without opening what is started. */
    private static Intent startedWithin(long millis) throws InterruptedException {
        // Runs the main looper in 100 ms steps until millis have passed, peeking at, not
        // consuming, the next started activity; the sleep gives background threads time to answer.
        // Returns null if nothing started.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (started != null) return started;
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void aNewerVersionIsOfferedAfterLoginAndDownloaded() throws Exception {
        // Publishes 2.8.7 as code 45; the finally block restores 2.8.6 as code 44.
        ParkServer.publishVersion(45, "2.8.7", 0);
        // The flag is cleared so that signing in runs the version check.
        LoginActivity.hasCheckVersion = false;
        try {
            host.signIn("13900001201", "abc12345");
            assertTrue(AppHost.dialog() instanceof UpdateDialog);
            assertEquals("发现新版本V2.8.7", ((TextView) host.view("update_msg")).getText().toString());
            // The cancel button is visible, so this update can be declined.
            assertEquals(View.VISIBLE, host.view("update_cal").getVisibility());
            host.view("prompt_sub").performClick();
            Intent install = startedWithin(5000);
            assertNotNull(install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The downloaded package sits in the external cache under the last path segment of the
            // install URI; its version.txt entry names the version.
            File apk = new File(host.top.getExternalCacheDir(), install.getData().getLastPathSegment());
            try (ZipFile zip = new ZipFile(apk)) {
                String version = new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(version, version.contains("versionName=2.8.7"));
            }
            // After the download, versionType is 1; the finally block sets it back to 0.
            assertEquals(1, MainActivity.versionType);
        } finally {
            ParkServer.publishVersion(44, "2.8.6", 0);
            MainActivity.versionType = 0;
            LoginActivity.hasCheckVersion = false;
        }
    }

    @Test
    public void theLoginScreenOffersTheUpdateOnceStorageIsAllowed() throws Exception {
        ParkServer.publishVersion(45, "2.8.7", 0);
        LoginActivity.hasCheckVersion = false;
        try {
            Activity login = host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
            String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
            // refused for good: the way to the app's settings
            login.onRequestPermissionsResult(1, storage, new int[] {PackageManager.PERMISSION_DENIED});
            AlertDialog refused = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("您已禁止存储权限，该功能无法使用，请在设置中打开存储权限", shadowOf(refused).getMessage().toString());
            refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The positive button starts the application details settings screen.
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, startedWithin(1000).getAction());
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
            // Once the permission is granted and the result is delivered again, the update check
            // runs, shows the dialog and sets hasCheckVersion.
            login.onRequestPermissionsResult(1, storage, new int[] {PackageManager.PERMISSION_GRANTED});
            assertTrue(AppHost.dialog() instanceof UpdateDialog);
            assertEquals("发现新版本V2.8.7", ((TextView) host.view("update_msg")).getText().toString());
            assertTrue(LoginActivity.hasCheckVersion);
        } finally {
            ParkServer.publishVersion(44, "2.8.6", 0);
            MainActivity.versionType = 0;
            LoginActivity.hasCheckVersion = false;
        }
    }

    @Test
    public void aboutChecksByHandAndAForcedUpdateCannotBeDeclined() throws Exception {
        host.signIn("13900001202", "abc12345");
        host.tap("tab4");
        host.tap("about_item");
        host.tap("update_item");
        // With no newer version published, the manual check reports that the app is up to date.
        assertEquals("已更新到最新版本！", ((TextView) host.view("update_msg")).getText().toString());
        host.tap("prompt_sub");
        // With 45 as the third argument the offer is forced, so the cancel button is gone and the
        // back key does not close the dialog.
        ParkServer.publishVersion(46, "2.9.0", 45);
        try {
            host.tap("update_item");
            UpdateDialog forced = (UpdateDialog) AppHost.dialog();
            assertEquals("发现新版本V2.9.0", ((TextView) host.view("update_msg")).getText().toString());
            assertEquals(View.GONE, host.view("update_cal").getVisibility());
            assertEquals("更新", ((TextView) host.view("prompt_sub")).getText().toString());
            // onKeyUp is called with a null event, so the dialog's back handling only looks at the
            // key code.
            forced.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, null);
            assertTrue(forced.isShowing());
        } finally {
            ParkServer.publishVersion(44, "2.8.6", 0);
        }
    }

    @Test
    public void remindersAreKeptAndTheParkingClockRemindsAtTheChosenTime() throws Exception {
        host.signIn("13900004101", "abc12345");
        host.tap("tab4");
        Activity set = host.tap("setting_item");
        // The default reminder time is the last 15 minutes.
        assertEquals("最后15分钟", ((TextView) host.view("Clock_ReodeTime")).getText().toString());
        host.tap("Message_Switch");
        assertEquals(View.GONE, host.view("Message_linear").getVisibility());
        // Turning messages off hides their settings and stores false.
        assertFalse(ConfigInfo.getBoolMessage(set));
        host.tap("Clock_shockSwitch");
        host.view("Clock_shockSwitch").performClick(); // on again: a 2 s preview that leaves the screen free
        ShadowVibrator vibrator = shadowOf((Vibrator) set.getSystemService(Context.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());
        // Settling for 2.5 s outlasts the 2 s preview, so the vibrator has stopped.
        host.settle(2500);
        assertFalse(vibrator.isVibrating());
        host.tap("Clock_remindreal");
        AppHost.dialog().onBackPressed(); // Back closes the dialog, and the row opens it again
        host.tap("Clock_remindreal");
        host.tap("chose_three");
        // chose_three sets the reminder to the last 10 minutes.
        assertEquals("最后10分钟", ((TextView) host.view("Clock_ReodeTime")).getText().toString());
        // the parking clock, as MainModelImpl starts it for bought time that ends in 10 minutes and 1 second
        Intent clock = new Intent(set, UpdateService.class).putExtra("service", UpdateService.TIME_UPDATE)
                .putExtra("times", 601).putExtra("isBuyed", true);
        // times is 601 seconds, which is 10 minutes and 1 second, so the reminder for the last 10
        // minutes fires about one second later.
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, clock).create().startCommand(0, 1);
        try {
            ShadowNotificationManager notices = shadowOf((NotificationManager) set.getSystemService(Context.NOTIFICATION_SERVICE));
            // Polls for up to 40 × 100 ms, that is 4 s, because the service posts the notification
            // off the test thread.
            for (int i = 0; i < 40 && notices.size() == 0; i++) Thread.sleep(100);
            assertEquals("您的停车预买时间只剩下最后10分钟了，请尽快续时！",
                    notices.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        } finally {
            // The service is destroyed in finally so that its clock stops even if the assertion
            // fails.
            service.destroy();
        }
    }

    private void opensPage(String id, String title, String path) throws Exception {
        // Checks that the tap opens WebViewActivity with the given title and with a URL of
        // ParkServer.WEB_URL plus the path, then closes it with back().
        Activity page = host.tap(id);
        assertEquals(WebViewActivity.class, page.getClass());
        assertEquals(title, page.getIntent().getStringExtra("title"));
        assertEquals(ParkServer.WEB_URL + path, page.getIntent().getStringExtra("url"));
        back();
    }

    @Test
    public void guideAgreementsAndRefundNotes() throws Exception {
        host.signIn("13900004501", "abc12345");
        host.tap("tab4");
        // The account tab's guide row and the about screen's manual row both open the same help
        // page.
        opensPage("description_item", "操作指南", "/MobileApp/Help/Help.html");
        host.tap("about_item");
        opensPage("manual_item", "操作指南", "/MobileApp/Help/Help.html");
        opensPage("park_protocol_item", "服务协议", "/MobileApp/Agreement/ParkRule.html");
        opensPage("privacy_protocol_item", "个人隐私条款", "/MobileApp/Agreement/PersonalClause.html");
        host.tap("tran_protocol_item");
        // The transfer notes open a DialogTransferDesc rather than a web page.
        assertTrue(AppHost.dialog() instanceof DialogTransferDesc);
        assertEquals("销户退费说明", ((TextView) host.view("tv_pop_benth")).getText().toString());
    }
}
