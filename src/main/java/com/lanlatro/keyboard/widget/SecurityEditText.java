/*
 * EditText that lets several focus listeners and a replacement touch handler coexist. It installs
 * itself as the view's real focus listener, then passes each focus change on to the single
 * listener given through setOnFocusChangeListener and to any listeners added with
 * addOnFocusChangeListener. A listener set through setOnTouchEventListener takes over touch
 * handling completely.
 */
package com.lanlatro.keyboard.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SecurityEditText extends AppCompatEditText implements View.OnFocusChangeListener {

    private View.OnTouchListener touchListener;

    private View.OnFocusChangeListener focusChangeListener;

    private List<View.OnFocusChangeListener> focusChangeListeners;

    public SecurityEditText(Context context) {
        super(context);
        init();
    }

    public SecurityEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SecurityEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Calls the superclass setter directly, because the overridden setter below only stores the
     * listener.
     */
    private void init() {
        super.setOnFocusChangeListener(this);
    }

    private List<OnFocusChangeListener> getFocusChangeListeners() {
        if (focusChangeListeners == null)
            focusChangeListeners = new ArrayList<>();
        return focusChangeListeners;
    }

    public void addOnFocusChangeListener(OnFocusChangeListener listener) {
        if (listener != null)
            getFocusChangeListeners().add(listener);
    }

    public void removeOnFocusChangeListener(OnFocusChangeListener listener) {
        if (listener != null)
            getFocusChangeListeners().remove(listener);
    }

    public void setOnTouchEventListener(View.OnTouchListener listener) {
        this.touchListener = listener;
    }

    /**
     * Stores the listener instead of replacing this view's own, so focus changes still reach every
     * listener after a caller sets one.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The single listener runs first, then the added ones in insertion order.
        if (focusChangeListener != null)
            focusChangeListener.onFocusChange(v, hasFocus);
        if (focusChangeListeners != null) {
            for (OnFocusChangeListener listener : focusChangeListeners) {
                listener.onFocusChange(v, hasFocus);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a listener is set, its return value is returned and super.onTouchEvent is never
        // called.
        if (touchListener != null)
            return touchListener.onTouch(this, event);
        return super.onTouchEvent(event);
    }
}
