/*
 * Builds a two-option toggle from view_tworadio_group. The labels come from XML attributes. A
 * click on either button records which side was chosen, restyles both buttons and reports the
 * choice. The choice is kept in type as 1 for left or 2 for right, read through getType and passed
 * to a RadioSelectListener if one is set. type starts at 1, but no styling is applied until the
 * first click, so the first look comes only from the layout.
 */
package com.syneren.parkingfee.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.syneren.parkingfee.R;

/**
 * 两个RadioButton
 */

public class RadioGroupPark extends RelativeLayout implements View.OnClickListener {
    private LinearLayout radioGroup;
    private RadioButton leftButton, rightButton;
    private String leftName, rightName;
    /**
     * These are the codes stored in type and passed to the listener: 1 means left and 2 means
     * right.
     */
    private int left = 1, right = 2;
    private RadioSelectListener listener;
    private int type = 1;
    /**
     * initParams must run before initView, because initView sets the button text from the names it
     * reads.
     */
    public RadioGroupPark(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParams(context, attrs, defStyleAttr);
        initView();

    }

    public RadioGroupPark(Context context) {
        this(context, null);
    }

    public RadioGroupPark(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initParams(Context context, AttributeSet attrs, int defStyleAttr) {
        // Index 0 is the first two_radio_attrs entry and becomes the left label, and index 1
        // becomes the right. The array is recycled once both strings are read.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.two_radio_attrs, defStyleAttr, 0);
        leftName = typedArray.getString(0);
        rightName = typedArray.getString(1);
        typedArray.recycle();
    }

    public void setListener(RadioSelectListener listener) {
        this.listener = listener;
    }

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_tworadio_group, this);

        leftButton = (RadioButton) findViewById(R.id.radio_left);
        rightButton = (RadioButton) findViewById(R.id.radio_right);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        leftButton.setText(leftName);
        rightButton.setText(rightName);

        radioGroup = (LinearLayout) findViewById(R.id.v_radio_group);
    }


    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id, and any other id does nothing.
        if (v.getId() == R.id.radio_left) {
            setBtnBackground(left);
        } else if (v.getId() == R.id.radio_right) {
            setBtnBackground(right);
        }
    }

    public int getType() {
        return type;
    }

    /**
     * The selected side gets top_color text over select_two_radio_unchecked, and the other side
     * gets white text over select_two_radio_checked. Any value other than 1 styles the right side
     * as selected.
     */
    private void setBtnBackground(int selected) {
        type = selected;
        if (type == left) {
            leftButton.setTextColor(getResources().getColor(R.color.top_color));
            rightButton.setTextColor(getResources().getColor(R.color.white));
            leftButton.setBackgroundResource(R.drawable.select_two_radio_unchecked);
            rightButton.setBackgroundResource(R.drawable.select_two_radio_checked);

        } else {
            leftButton.setTextColor(getResources().getColor(R.color.white));
            rightButton.setTextColor(getResources().getColor(R.color.top_color));
            leftButton.setBackgroundResource(R.drawable.select_two_radio_checked);
            rightButton.setBackgroundResource(R.drawable.select_two_radio_unchecked);
        }
        // The listener hears every click, even a repeat click on the side already selected.
        if (listener != null) {
            listener.radioSelected(type);
        }

    }

    public interface RadioSelectListener {
        void radioSelected(int selectedType);
    }
}
