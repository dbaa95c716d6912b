/*
 * Symbol keyboard that never shuffles, because it keeps the base class's empty randomKey(). Its
 * lock() only flips the flag and shows the lock icon, not the shift icon, on the key whose code is
 * KEYCODE_SHIFT.
 */
package com.lanlatro.keyboard.style;

import android.content.Context;
import android.inputmethodservice.Keyboard;

import com.lanlatro.keyboard.KeyboardType;
import com.lanlatro.keyboard.R;

import java.util.List;

/**
 * 符号键盘
 */

public class KeyboardSymbol extends KeyboardBase {

    public KeyboardSymbol(Context context) {
        super(context, R.xml.e_keyboard_symbol_vertical);
    }

    @Override
    public KeyboardType getType() {
        return KeyboardType.SYMBOL;
    }

    @Override
    public void lock() {
        super.lock();
        boolean lock = isLock();
        List<Keyboard.Key> keylist = getKeys();
        for (Keyboard.Key key : keylist) {
            // Symbol labels stay as they are when locked; only this key's icon shows the state.
            if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                if (lock)
                    key.icon = getContext().getResources().getDrawable(R.drawable.e_keyboard_lock_c);
                else
                    key.icon = getContext().getResources().getDrawable(R.drawable.e_keyboard_lock);
            }
        }
    }
}
