/*
 * Drives LoginActivity through AppHost against ParkServer. The tests check what a login stores in
 * SettingPreferences and GlobalConstants, and when the login button enables. They also follow
 * where the screen's links lead. For a login from a device model the account has not used before,
 * they follow the confirmation screen through the picture code, the SMS code and a received SMS.
 */
package com.syneren.parkingfee.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.syneren.parkingfee.AppHost;
import com.syneren.parkingfee.GlobalConstants;
import com.syneren.parkingfee.activity.user.WebViewActivity;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.service.SMSBroadcastReceiver;
import java.io.ByteArrayOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import parkserver.ParkServer;

/** Log in, and confirm a login from a device the account has not used. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final AppHost host = new AppHost();

    private void type(String idName, String text) {
        ((TextView) host.view(idName)).setText(text);
    }

    @Test
    public void loginStoresTheSessionAndOpensMain() throws Exception {
        // signIn registers the account on the server, fills both fields, ticks both boxes and taps
        // login.
        Activity main = host.signIn("13800000301", "abc123");
        assertEquals(MainActivity.class, main.getClass());
        SettingPreferences spf = SettingPreferences.getInstance();
        assertEquals("13800000301", spf.getUserPhoneNumber());
        assertFalse(spf.getSid().isEmpty());
        // The session id is kept in two places, stored preferences and the global constant, and
        // both must agree.
        assertEquals(spf.getSid(), GlobalConstants.sessionId);
        assertFalse(spf.getParkNo().isEmpty());
    }

    @Test
    public void theButtonWaitsForBothAgreementsAndAWrongPasswordShowsTheServersMessage() throws Exception {
        ParkServer.addAccount("13800000302", "abc123");
        host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type("login_name", "13800000302");
        type("login_pw", "abc124");
        // Ticking only the save box leaves the button disabled.
        host.tap("save_check");
        assertFalse(host.view("login_btn").isEnabled());
        host.tap("privacy_check");
        assertTrue(host.view("login_btn").isEnabled());
        assertEquals(LoginActivity.class, host.tap("login_btn").getClass());
        assertEquals("手机号码或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login stores no session id.
        assertTrue(SettingPreferences.getInstance().getSid().isEmpty());
    }

    @Test
    public void linksOpenRegisterForgotPasswordTheAgreementsAndTheRefundNotes() throws Exception {
        Activity login = host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        Activity page = host.tap("privacy_text");
        assertEquals(WebViewActivity.class, page.getClass());
        assertEquals(ParkServer.WEB_URL + "/MobileApp/Agreement/PersonalClause.html", page.getIntent().getStringExtra("url"));
        // The tap made the opened page the top screen. Resetting top makes the next view lookup
        // search the login screen again.
        host.top = login;
        assertEquals("用户协议", host.tap("register_text2").getIntent().getStringExtra("title"));
        host.top = login;
        login.onWindowFocusChanged(true); // the system's focus on the shown window (AppHost gives none)
        host.tap("tran_text");
        assertEquals("销户退费说明", ((TextView) host.view("tv_pop_benth")).getText().toString());
        // Dismissing the popup lets screen() fall back to the activity's window.
        AppHost.dialog().dismiss();
        assertEquals(RegisterActivity.class, host.tap("register_text").getClass());
        host.top = login;
        assertEquals(ForgetPasswordActivity.class, host.tap("fogeter_text").getClass());
    }

    /** Logs in as a returning user whose phone is of the given model. */
    private Activity signInOn(String model, String phone) throws Exception {
        // The model is the device property this test changes between logins.
        ShadowBuild.setModel(model);
        return host.signIn(phone, "abc123");
    }

    /** The system's broadcast of an SMS from 10690 (one GSM deliver PDU, UCS-2 text). */
    private void receiveSms(String text) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The body is the text in UTF-16BE, which is the same as UCS-2 for these characters.
        byte[] body = text.getBytes("UTF-16BE");
        // These are fixed PDU header bytes, followed by the body's byte count.
        for (int b : new int[] {0, 0x04, 5, 0x81, 0x01, 0x96, 0xf0, 0, 0x08, 0x62, 0x21, 0x71, 0x21, 0, 0, 0x23, body.length}) pdu.write(b);
        pdu.write(body);
        // "pdus" carries an array holding this one PDU.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SMSBroadcastReceiver.SMS_RECEIVED_ACTION).putExtra("pdus", new Object[] {pdu.toByteArray()}));
        // The short settle lets the receiver run and fill the code field.
        host.settle(100);
    }

    @Test
    public void anotherDeviceIsConfirmedByTheSmsCodeAndThenKnown() throws Exception {
        String phone = "13800000401";
        assertEquals(MainActivity.class, signInOn("usual phone", phone).getClass());
        // The same account on another model is sent to the confirmation screen instead of main.
        Activity veri = signInOn("new phone", phone);
        assertEquals(VeriLoginActivity.class, veri.getClass());
        // No session is stored before confirmation.
        assertTrue(SettingPreferences.getInstance().getSid().isEmpty());
        type("met_msg_check", ParkServer.imageCode(phone));
        host.tap("code_btn");
        // The phone in the message is masked the same way as on the other screens.
        assertEquals("您不在常用设备上登录,已向138****0401的手机上发送了验证码短信", ((TextView) host.view("veri_logintext")).getText().toString());
        receiveSms("您的验证码为" + ParkServer.smsCode(phone) + ",10分钟内有效");
        // The received SMS fills the code field by itself, with no typing.
        assertEquals(ParkServer.smsCode(phone), ((TextView) host.view("code_tx")).getText().toString());
        assertEquals(MainActivity.class, host.tap("veri_subbtn").getClass());
        assertFalse(SettingPreferences.getInstance().getSid().isEmpty());
        assertEquals(phone, SettingPreferences.getInstance().getUserPhoneNumber());
        // Once confirmed, this model logs straight into main.
        assertEquals(MainActivity.class, signInOn("new phone", phone).getClass());
    }

    @Test
    public void wrongPictureOrSmsCodeKeepsTheUserOnTheScreen() throws Exception {
        String phone = "13800000402";
        signInOn("usual phone", phone);
        signInOn("other phone", phone);
        // The first tap is made with the picture-code field still empty.
        host.tap("code_btn");
        assertEquals("请填入图形验证码", ShadowToast.getTextOfLatestToast());
        String picture = ParkServer.imageCode(phone);
        // "1111" is used if the real code is "0000", otherwise "0000", so the code is always
        // wrong.
        type("met_msg_check", picture.equals("0000") ? "1111" : "0000");
        host.tap("code_btn");
        assertEquals("图形验证码错误,请重新获取", ShadowToast.getTextOfLatestToast());
        // After tapping the picture, the test types whatever digits the server reports for the
        // phone at that point.
        host.tap("iv_msg_check");
        type("met_msg_check", ParkServer.imageCode(phone));
        host.tap("code_btn");
        String sms = ParkServer.smsCode(phone);
        type("code_tx", sms.equals("000000") ? "111111" : "000000");
        // A wrong SMS code keeps the confirmation screen in front and stores no session.
        assertEquals(VeriLoginActivity.class, host.tap("veri_subbtn").getClass());
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        assertTrue(SettingPreferences.getInstance().getSid().isEmpty());
    }
}
