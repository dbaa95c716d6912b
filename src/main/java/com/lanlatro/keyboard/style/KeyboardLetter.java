/*
 * English letter keyboard whose randomKey() shuffles the digits and the letters separately, so
 * digits and letters never trade places, and whose lock() switches letter keys between cases and
 * swaps the shift icon to match the flag.
 */
package com.lanlatro.keyboard.style;

import android.content.Context;
import android.inputmethodservice.Keyboard;

import com.lanlatro.keyboard.KeyboardType;
import com.lanlatro.keyboard.R;

import java.util.List;

/**
 * 英文键盘
 */

public class KeyboardLetter extends KeyboardBase {

    private String numberStr = "1234567890";
    private String letterStr = "abcdefghijklmnopqrstuvwxyz";

    public KeyboardLetter(Context context) {
        super(context, R.xml.e_keyboard_letter_vertical);
    }

    @Override
    public KeyboardType getType() {
        return KeyboardType.LETTER;
    }

    @Override
    public void randomKey() {
        randomKey(numberStr);
        randomKey(letterStr);
    }

    @Override
    public void lock() {
        super.lock();
        boolean lock = isLock();
        List<Key> keylist = getKeys();
        for (Key key : keylist) {
            if (key.label != null) {
                String label = key.label.toString();
                // Lowercasing before the lookup lets uppercase labels match too, so the same test
                // works in both directions.
                if (label.length() == 1 && letterStr.contains(label.toLowerCase())) {
                    if (lock) {
                        key.label = label.toUpperCase();
                        // Lowercase and uppercase ASCII letters differ by 32, so 'a' (97) becomes
                        // 'A' (65); the label and the code must move together.
                        key.codes[0] = key.codes[0] - 32;
                    } else {
                        key.label = label.toLowerCase();
                        key.codes[0] = key.codes[0] + 32;
                    }
                }
            }
            if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                if (lock)
                    key.icon = getContext().getResources().getDrawable(R.drawable.e_keyboard_shift_c);
                else
                    key.icon = getContext().getResources().getDrawable(R.drawable.e_keyboard_shift);
            }
        }
    }
}
