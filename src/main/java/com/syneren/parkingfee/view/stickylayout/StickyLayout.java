/*
 * Splits vertical drags between a collapsible header (child 0) and the content below it.
 * onInterceptTouchEvent claims a vertical drag past the touch slop in one of two cases. Upward, it
 * claims it while the header is above statusBarHeight. Downward, it claims it while the header is
 * below originalHeight and the listener gives up the touch. onTouchEvent then resizes the header
 * by each move's y delta and snaps it on release. Nothing is handled until the first layout has
 * recorded a positive originalHeight.
 */
package com.syneren.parkingfee.view.stickylayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 可收起的头部：第一个子 view 是头部，第二个是内容。向上拖动收起头部；头部收起后，
 * 只有监听者同意（列表已在顶部）时向下拖动才展开头部，否则触摸交给内容。
 */
public class StickyLayout extends LinearLayout {

    public interface OnGiveUpTouchEventListener {
        boolean giveUpTouchEvent(MotionEvent event);
    }

    private OnGiveUpTouchEventListener listener;
    private int statusBarHeight;
    /**
     * This is -1 until the first layout with at least two children. It is then fixed to the
     * header's measured height and never updated again.
     */
    private int originalHeight = -1;
    private int touchSlop;
    private float lastX, lastY;

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener l) {
        this.listener = l;
    }

    /**
     * 头部收起后仍保留的高度（dp），留给透明状态栏。
     */
    public void setStatusBarHeight(int height) {
        // Converts dp to pixels, so 25 at density 3 becomes 75.
        statusBarHeight = (int) (height * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (originalHeight < 0 && getChildCount() > 1) {
            originalHeight = getChildAt(0).getMeasuredHeight();
        }
    }

    private int getHeaderHeight() {
        return getChildAt(0).getHeight();
    }

    private void setHeaderHeight(int height) {
        View header = getChildAt(0);
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // The height is clamped between min(statusBarHeight, originalHeight) and originalHeight.
        // With 300 and 75, a request of 500 gives 300 and a request of -20 gives 75.
        lp.height = Math.max(Math.min(statusBarHeight, originalHeight), Math.min(originalHeight, height));
        header.setLayoutParams(lp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (originalHeight <= 0) {
            return false;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastX = ev.getX();
            lastY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = ev.getX() - lastX, dy = ev.getY() - lastY;
            // Moves within the slop, and moves that are more sideways than vertical, are left to
            // the children.
            if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
                break;
            }
            if (dy < 0 && getHeaderHeight() > statusBarHeight) {
                // lastY restarts here, so onTouchEvent's first delta is counted from the point the
                // drag was taken over.
                lastY = ev.getY();
                return true;
            }
            if (dy > 0 && getHeaderHeight() < originalHeight && listener != null && listener.giveUpTouchEvent(ev)) {
                lastY = ev.getY();
                return true;
            }
            break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (originalHeight <= 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            setHeaderHeight(getHeaderHeight() + (int) (ev.getY() - lastY));
            lastY = ev.getY();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Snaps open or shut, whichever is nearer.
            setHeaderHeight(getHeaderHeight() > originalHeight / 2 ? originalHeight : 0);
            break;
        }
        return true;
    }
}
