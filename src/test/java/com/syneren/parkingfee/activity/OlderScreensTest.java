/*
 * Starts each listed activity through AppHost with the string extras its code reads. The test
 * fails if that activity finishes itself during start. Each row holds the class followed by
 * key/value pairs.
 */
package com.syneren.parkingfee.activity;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import com.syneren.parkingfee.AppHost;
import com.syneren.parkingfee.activity.user.AlarmSetActivity;
import com.syneren.parkingfee.activity.user.FindTwoStepActivity;
import com.syneren.parkingfee.activity.user.Find_ResultActivity;
import com.syneren.parkingfee.activity.user.MessageReminSetActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older copies of screens that nothing routes to still open, with the extras their code reads. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    @Test
    public void olderScreensOpen() throws Exception {
        AppHost host = new AppHost();
        Object[][] screens = {
            {AlarmSetActivity.class}, {MessageReminSetActivity.class}, {Find_ResultActivity.class},
            {Forget_ResultActivity.class}, {MyWebView.class},
            {FindTwoStepActivity.class, "safeno", "1", "safecode", "123456"},
            {Forget_TwoStepActivity.class, "phonenun", "13800000000", "safeno", "1", "safecode", "123456"},
            {SetPayPwActivity.class, "phone", "13800000000", "login_pw", "abc123"},
        };
        for (Object[] s : screens) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), (Class<?>) s[0]);
            // Reads pairs from index 1: the FindTwoStepActivity row puts safeno=1 and
            // safecode=123456.
            for (int i = 1; i < s.length; i += 2) intent.putExtra((String) s[i], (String) s[i + 1]);
            Activity a = host.start(intent);
            // Fails only when the activity returned is the started class and is finishing; if
            // another screen is on top instead, the check passes.
            assertFalse(s[0] + " closed itself", a.isFinishing() && a.getClass() == s[0]);
        }
    }
}
