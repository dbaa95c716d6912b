/*
 * Reaches the forgotten-password screen from the login screen's link, with the phone already typed
 * in. The tests fill in the picture and SMS codes that ParkServer reports for that phone. Each
 * outcome is checked by the latest toast, the screen that is in front, and whether a later login
 * uses the new or the old password.
 */
package com.syneren.parkingfee.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;
import com.syneren.parkingfee.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import parkserver.ParkServer;

/** Reset a forgotten login password from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    private final AppHost host = new AppHost();

    private void type(String idName, String text) {
        ((TextView) host.view(idName)).setText(text);
    }

    /** The login screen's link with the phone typed in, then the picture's digits and the SMS request. */
    private Activity requestSms(String phone) throws Exception {
        host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type("login_name", phone);
        assertEquals(ForgetPasswordActivity.class, host.tap("fogeter_text").getClass());
        // The screen masks the middle: characters 0 to 2, then "****", then from index 7 on, so a
        // phone ending in 0601 shows as 138****0601.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), ((TextView) host.view("forget_phone")).getText().toString());
        type("met_msg_check", ParkServer.imageCode(phone));
        return host.tap("code_btn");
    }

    @Test
    public void theNewPasswordIsTheOneTheNextLoginUses() throws Exception {
        String phone = "13800000601";
        ParkServer.addAccount(phone, "old601");
        requestSms(phone);
        type("code_tx", ParkServer.smsCode(phone));
        type("forget_login_new_pw", "new601");
        Activity login = host.tap("forget_nextbtn");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, login.getClass());
        // After the reset, the login screen shows the same masked phone it was reached with.
        assertEquals("138****0601", ((TextView) host.view("login_name")).getText().toString());
        type("login_pw", "new601");
        ((CheckBox) host.view("save_check")).setChecked(true);
        ((CheckBox) host.view("privacy_check")).setChecked(true);
        assertEquals(MainActivity.class, host.tap("login_btn").getClass());
    }

    @Test
    public void anUnregisteredPhoneIsRefusedAndAWrongCodeKeepsTheOldPassword() throws Exception {
        requestSms("13800000602");
        assertEquals("该手机号码尚未注册,无法找回密码", ShadowToast.getTextOfLatestToast());
        // A refused phone leaves no SMS code recorded on the server.
        assertNull(ParkServer.smsCode("13800000602"));

        String phone = "13800000603";
        ParkServer.addAccount(phone, "old603");
        requestSms(phone);
        String sms = ParkServer.smsCode(phone);
        // This picks a code that always differs from the real one: "111111" when the real code is
        // "000000", otherwise "000000".
        type("code_tx", sms.equals("000000") ? "111111" : "000000");
        type("forget_login_new_pw", "new603");
        assertEquals(ForgetPasswordActivity.class, host.tap("forget_nextbtn").getClass());
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        type("code_tx", sms);
        type("forget_login_new_pw", "new_60!");
        host.tap("forget_nextbtn");
        // The right SMS code with the password "new_60!" gets the format toast.
        assertEquals("您输入的密码格式错误！", ShadowToast.getTextOfLatestToast());
        // The screen stays open after the refusal.
        assertFalse(host.top.isFinishing());
        // The old password still logs in, which shows that neither refused attempt changed it.
        assertEquals(MainActivity.class, host.signIn(phone, "old603").getClass());
    }
}
