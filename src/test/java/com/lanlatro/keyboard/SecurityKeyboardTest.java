/*
 * Opens the password-setting screen through AppHost and taps its first password field. The test
 * expects the SecurityKeyboard dialog in front, presses keys by their codes at the keys' centres,
 * and checks the field's text and the keyboard's mode. It finishes with the done key.
 */
package com.lanlatro.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import com.lanlatro.keyboard.style.KeyboardBase;
import com.lanlatro.keyboard.widget.SecurityKeyboardView;
import com.syneren.parkingfee.AppHost;
import com.syneren.parkingfee.activity.SetLoginPwActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The security keyboard on the registration's password field: a tap shows it, its keys type into the field. */
@RunWith(RobolectricTestRunner.class)
public class SecurityKeyboardTest {
    /**
     * Each test gets a new host, which starts the server and clears the app's singletons and bus
     * subscribers.
     */
    private final AppHost host = new AppHost();

    private static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // DOWN and UP are sent at the same point 50 ms apart, which the view handles as a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the key with the given code on the keyboard in front. */
    private void press(SecurityKeyboardView view, int code) throws Exception {
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                // Key coordinates are relative to the keyboard's content, so the view's padding is
                // added to reach the key's centre.
                touch(view, key.x + key.width / 2f + view.getPaddingLeft(), key.y + key.height / 2f + view.getPaddingTop());
                host.settle(100);
                return;
            }
        }
        // Only the keyboard currently shown is searched, so a key from another mode fails here.
        throw new AssertionError("no key " + code);
    }

    @Test
    public void tappingThePasswordFieldShowsTheKeyboardAndItsKeysTypeIntoIt() throws Exception {
        host.start(new Intent(RuntimeEnvironment.getApplication(), SetLoginPwActivity.class).putExtra("phone", "13800000701"));
        EditText field = (EditText) host.view("login_pw1");
        touch(field, 10, 10);
        host.settle(300);
        Dialog keyboard = AppHost.dialog();
        assertTrue(keyboard instanceof SecurityKeyboard);
        SecurityKeyboardView view = keyboard.findViewById(R.id.keyboard_view);
        press(view, 'a');
        press(view, Keyboard.KEYCODE_SHIFT);
        press(view, 'B');
        press(view, '1');
        // Traced: "a", then shift and "B" give "aB", and "1" gives "aB1". Delete removes the "1",
        // and "2" leaves "aB2".
        press(view, Keyboard.KEYCODE_DELETE);
        press(view, '2');
        // a symbol goes in, then the keyboard is back to letters
        press(view, Keyboard.KEYCODE_MODE_CHANGE);
        assertEquals(KeyboardType.SYMBOL, ((KeyboardBase) view.getKeyboard()).getType());
        press(view, '@');
        assertEquals(KeyboardType.LETTER, ((KeyboardBase) view.getKeyboard()).getType());
        assertEquals("aB2@", field.getText().toString());
        // the field is the screen's last, so the done key hides the keyboard
        press(view, Keyboard.KEYCODE_DONE);
        assertFalse(keyboard.isShowing());
    }
}
