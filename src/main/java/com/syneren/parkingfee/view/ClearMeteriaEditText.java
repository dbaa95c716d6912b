package com.syneren.parkingfee.view;

import android.content.Context;
import android.util.AttributeSet;

import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * MaterialEditText that always shows its clear button.
 */
public class ClearMeteriaEditText extends MaterialEditText {

    public ClearMeteriaEditText(Context context) {
        super(context);
        setShowClearButton(true);
    }

    public ClearMeteriaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowClearButton(true);
    }
}
