/*
 * KeyboardView that paints a background behind every key before the stock drawing runs, using one
 * drawable for character keys and another for function keys with negative codes. setKeyBackground
 * chooses the two drawables and redraws only when they change. Each onDraw loads them again from
 * resources and draws each key's background at that key's position and pressed state.
 */
package com.lanlatro.keyboard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;

import com.lanlatro.keyboard.R;

import java.util.List;

public class SecurityKeyboardView extends KeyboardView {

    /**
     * Character-key background; both fields default to the same drawable.
     */
    private int background1 = R.drawable.e_bg_keyboard_key_default;
    private int background2 = R.drawable.e_bg_keyboard_key_default;

    public SecurityKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecurityKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyBackground(@DrawableRes int background) {
        setKeyBackground(background, background);
    }

    public void setKeyBackground(@DrawableRes int background1, @DrawableRes int background2) {
        // Skipping unchanged values avoids a needless invalidate().
        if (this.background1 != background1 || this.background2 != background2) {
            this.background1 = background1;
            this.background2 = background2;
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Backgrounds go first so the superclass draws labels and icons over them.
        onDrawKeyBackground(canvas);
        super.onDraw(canvas);
    }

    private void onDrawKeyBackground(Canvas canvas) {
        Keyboard keyboard = getKeyboard();
        if (keyboard == null)
            return;

        Drawable keyBackground = getContext().getResources().getDrawable(background1);
        if (keyBackground == null)
            return;

        Drawable funcKeyBackground = getContext().getResources().getDrawable(background2);
        if (funcKeyBackground == null)
            return;

        List<Keyboard.Key> keys = keyboard.getKeys();
        if (keys == null || keys.size() <= 0)
            return;

        int[] drawableState;

        for (Keyboard.Key key : keys) {
            Drawable background;
            // Function keys such as KEYCODE_SHIFT (-1) have negative codes and get the second
            // background.
            if (key.codes[0] < 0)
                background = funcKeyBackground;
            else
                background = keyBackground;

            drawableState = key.getCurrentDrawableState();
            background.setState(drawableState);

            Rect bounds = background.getBounds();
            // Key positions come from translating the canvas, so the bounds only need the key's
            // size, and they are reset only when that size differs.
            if (key.width != bounds.right || key.height != bounds.bottom) {
                background.setBounds(0, 0, key.width, key.height);
            }
            // Save and restore undo the translation before the next key is drawn.
            canvas.save();
            canvas.translate(key.x + getPaddingLeft(), key.y + getPaddingTop());
            background.draw(canvas);
            canvas.restore();
        }
    }
}
