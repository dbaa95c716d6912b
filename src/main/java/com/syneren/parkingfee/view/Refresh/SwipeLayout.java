package com.syneren.parkingfee.view.Refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Swipe row: holds the state that SwipeLayoutInterface reports.
 */
public class SwipeLayout extends FrameLayout {

    public enum Status {
        Open, Close, Swiping
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
