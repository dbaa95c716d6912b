/*
 * Digit keyboard built from the vertical number layout; randomKey() shuffles only keys labelled
 * with a single digit and leaves function keys where they are.
 */
package com.lanlatro.keyboard.style;

import android.content.Context;

import com.lanlatro.keyboard.KeyboardType;
import com.lanlatro.keyboard.R;

/**
 * 数字键盘
 */

public class KeyboardNumber extends KeyboardBase {

    public KeyboardNumber(Context context) {
        super(context, R.xml.e_keyboard_number_vertical);
    }

    @Override
    public KeyboardType getType() {
        return KeyboardType.NUMBER;
    }

    @Override
    public void randomKey() {
        randomKey("1234567890");
    }
}
