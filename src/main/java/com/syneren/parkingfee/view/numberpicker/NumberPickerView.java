/*
 * A duration wheel with 25 rows, one per half hour from 0 to 12. Row index i shows i/2 hours, and
 * each change of the wheel reports newValue / 2 hours to the listener that was set, if any.
 */
package com.syneren.parkingfee.view.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

import com.syneren.parkingfee.view.OnWheelChangedListener;
import com.syneren.parkingfee.view.WheelAdapter;
import com.syneren.parkingfee.view.WheelView;

/**
 * 停车时长滚轮：0 到 12 小时，每格半小时，滚动后把选中的小时数交给监听者。
 */
public class NumberPickerView extends WheelView {

    private static final int MAX_HALF_HOURS = 24;

    public interface NumberPickerListener {
        void select(float times);
    }

    private NumberPickerListener listener;

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                // The count includes row 0, so the indexes run from 0 to 24.
                return MAX_HALF_HOURS + 1;
            }

            @Override
            public String getItem(int index) {
                if (index < 0 || index > MAX_HALF_HOURS) {
                    return null;
                }
                // Even rows are whole hours and odd rows add ".5". For example, index 4 gives "2"
                // and index 5 gives "2.5".
                return index % 2 == 0 ? String.valueOf(index / 2) : (index / 2) + ".5";
            }

            @Override
            public int getMaximumLength() {
                return 4;
            }
        });
        setLabel("小时");
        addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (listener != null) {
                    // The result is a float and is never rounded, so row 5 is reported as 2.5f. No
                    // call is made until the wheel moves.
                    listener.select(newValue / 2f);
                }
            }
        });
    }

    public void setPickerSelector(NumberPickerListener listener) {
        this.listener = listener;
    }
}
