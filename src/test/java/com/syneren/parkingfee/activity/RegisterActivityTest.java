/*
 * Walks registration through AppHost. LoginActivity's link opens RegisterActivity, and a valid
 * unregistered phone goes on to VerificationActivity. The picture and SMS codes read from
 * ParkServer lead to SetLoginPwActivity, and a valid password ends on RegisterSuccessActivity,
 * with the phone and session stored in SettingPreferences. The helpers must run in this order,
 * since each one taps buttons on the screen the previous step left on top. A refused step shows as
 * the class of the returned activity staying the same, with the latest toast naming the reason.
 */
package com.syneren.parkingfee.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.syneren.parkingfee.AppHost;
import com.syneren.parkingfee.activity.service.RechargeActivity;
import com.syneren.parkingfee.db.SettingPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import parkserver.ParkServer;

/** Register a new account (phone, picture and SMS codes, login password, success screen). */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private final AppHost host = new AppHost();

    /**
     * Sets the text directly on the view found by its id name, without key events.
     */
    private void type(String idName, String text) {
        ((TextView) host.view(idName)).setText(text);
    }

    /**
     * Called once on each screen that carries the three agreement boxes, before that screen's next
     * button is tapped.
     */
    private void agree() throws Exception {
        host.tap("save_check");
        host.tap("tran_check");
        host.tap("privacy_check");
    }

    /** From the login screen's link to the code screen, with the phone entered and agreed. */
    private Activity enterPhone(String phone) throws Exception {
        host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        assertEquals(RegisterActivity.class, host.tap("register_text").getClass());
        type("phone_tx", phone);
        agree();
        // Returns whatever is on top after the tap: VerificationActivity for a new valid phone,
        // and still RegisterActivity when the phone is invalid or already registered.
        return host.tap("get_code_btn");
    }

    /** On the code screen: the picture's digits, the boxes, the SMS request. */
    private void requestSms(String phone) throws Exception {
        // ParkServer.imageCode gives the digits shown in the picture for this phone.
        type("met_msg_check", ParkServer.imageCode(phone));
        agree();
        host.tap("code_btn");
    }

    @Test
    public void registerThenChooseLater() throws Exception {
        String phone = "13800000501";
        assertEquals(VerificationActivity.class, enterPhone(phone).getClass());
        requestSms(phone);
        type("code_tx", ParkServer.smsCode(phone));
        assertEquals(SetLoginPwActivity.class, host.tap("next_btn1").getClass());
        type("login_pw1", "pass501");
        agree();
        Activity success = host.tap("next_btn2");
        assertEquals(RegisterSuccessActivity.class, success.getClass());
        // A finished registration has stored the phone and a non-empty session id.
        assertEquals(phone, SettingPreferences.getInstance().getUserPhoneNumber());
        assertFalse(SettingPreferences.getInstance().getSid().isEmpty());
        // Clicked directly so the recharge intent can be read back from the shadow's
        // started-activity queue.
        host.view("charge_btn").performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class, host.tap("wait_btn").getClass());
        // the new account logs in with its password
        assertEquals(MainActivity.class, host.signIn(phone, "pass501").getClass());
    }

    @Test
    public void aRegisteredPhoneIsOfferedTheLogin() throws Exception {
        ParkServer.addAccount("13800000502", "abc123");
        assertEquals(RegisterActivity.class, enterPhone("13800000502").getClass());
        assertEquals("该手机号码已被注册\n是否直接登录?", ((TextView) host.view("prompt_text")).getText().toString());
        Activity login = host.tap("prompt_sub");
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals("138****0502", ((TextView) host.view("login_name")).getText().toString());
    }

    @Test
    public void phoneChecksAndAWrongSmsCodeStopTheSteps() throws Exception {
        String phone = "13800000503";
        // A number starting with 2 is refused on the first screen with a toast, and
        // RegisterActivity stays on top.
        assertEquals(RegisterActivity.class, enterPhone("23800000503").getClass());
        assertEquals("您输入的是一个无效的手机号码", ShadowToast.getTextOfLatestToast());
        type("phone_tx", phone);
        assertEquals(VerificationActivity.class, host.tap("get_code_btn").getClass());
        requestSms(phone);
        String sms = ParkServer.smsCode(phone);
        // Picks a code certain to differ from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        type("code_tx", sms.equals("000000") ? "111111" : "000000");
        assertEquals(VerificationActivity.class, host.tap("next_btn1").getClass());
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        type("code_tx", sms);
        assertEquals(SetLoginPwActivity.class, host.tap("next_btn1").getClass());
        type("login_pw1", "short_!");
        agree();
        // "short_!" fails the password rule: SetLoginPwActivity stays on top and the format toast
        // appears.
        assertEquals(SetLoginPwActivity.class, host.tap("next_btn2").getClass());
        assertEquals("您输入的密码格式错误", ShadowToast.getTextOfLatestToast());
    }
}
