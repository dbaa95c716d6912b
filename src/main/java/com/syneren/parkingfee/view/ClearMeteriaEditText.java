package com.syneren.parkingfee.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * MaterialEditText that always shows its clear button. A phone field groups its digits as
 * "1xx xxxx xxxx" (13 characters), the form UserBankActivity checks; callers strip the spaces.
 */
public class ClearMeteriaEditText extends MaterialEditText {

    public ClearMeteriaEditText(Context context) {
        super(context);
        setShowClearButton(true);
    }

    public ClearMeteriaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowClearButton(true);
        if ((getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE) {
            addTextChangedListener(phoneGroups);
        }
    }

    private final TextWatcher phoneGroups = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String digits = s.toString().replace(" ", "");
            StringBuilder grouped = new StringBuilder();
            for (int i = 0; i < digits.length(); i++) {
                if (i == 3 || i == 7) {
                    grouped.append(' ');
                }
                grouped.append(digits.charAt(i));
            }
            // replacing the text runs this watcher again, which then finds nothing to change
            if (!grouped.toString().equals(s.toString())) {
                s.replace(0, s.length(), grouped);
            }
        }
    };
}
