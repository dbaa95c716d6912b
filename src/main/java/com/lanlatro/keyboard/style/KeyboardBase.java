/*
 * Base for the XML-built keyboards: it keeps the Context for resources and a toggled lock flag,
 * and shuffles the keys whose one-character labels belong to a given set. Subclasses name their
 * type, choose which sets randomKey() shuffles, and extend lock() to restyle keys after the flag
 * flips.
 */
package com.lanlatro.keyboard.style;

import android.content.Context;
import android.inputmethodservice.Keyboard;

import com.lanlatro.keyboard.KeyboardType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class KeyboardBase extends Keyboard {

    /**
     * Flipped by each lock() call; subclasses read it through isLock() after calling super.lock().
     */
    private boolean lock;
    private Context context;

    public KeyboardBase(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 原键盘字符序列乱序
     */
    void randomKey(String keyString) {
        if (keyString == null || keyString.isEmpty())
            return;

        List<Character> characters = new ArrayList<>();
        for (int i = 0; i < keyString.length(); i++) {
            characters.add(keyString.charAt(i));
        }
        Collections.shuffle(characters);
        int i = 0;
        List<Key> keylist = getKeys();
        // Matching keys take the shuffled characters in layout order, and each key's label and
        // primary code change together.
        for (Key key : keylist) {
            if (key.label != null && key.label.toString().length() == 1 && keyString.contains(key.label.toString())) {
                if (i < characters.size()) {
                    char value = characters.get(i);
                    key.label = String.valueOf(value);
                    key.codes[0] = value;
                    i++;
                }
            }
        }
    }

    public abstract KeyboardType getType();

    public void randomKey() {
    }

    /**
     * Toggles rather than sets, so two calls bring the flag back.
     */
    public void lock() {
        this.lock = !lock;
    }

    public boolean isLock() {
        return lock;
    }
}
