package com.syneren.parkingfee.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像，不画边框。
 */
public class RoundImageView extends CircleImageView {

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBorderWidth(0);
    }
}
