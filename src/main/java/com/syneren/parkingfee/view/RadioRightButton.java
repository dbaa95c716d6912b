/*
 * A RadioButton whose three constructors all chain to the three-argument one, so initView runs
 * once per instance. initView creates an ImageView holding the selector_recharege_way drawable.
 */
package com.syneren.parkingfee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.syneren.parkingfee.R;

/**
 * 充值方式radiobutton
 */

public class RadioRightButton extends RadioButton {
    public RadioRightButton(Context context) {
        this(context, null);
    }

    public RadioRightButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioRightButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.selector_recharege_way);

    }

}
