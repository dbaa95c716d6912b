/*
 * Picks a duration in half-hour steps. It shows an hour field and a minute field of 00 or 30, each
 * with up and down buttons. The displayed text is the state: every click re-reads both fields,
 * steps the hour within 0 to 12 or toggles the half hour, and recomputes hours. The new text is
 * shown only if an OnChangeTimerListener is set and either it accepts the value or the click was a
 * down button. Without a listener, the display never changes.
 */
package com.syneren.parkingfee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.util.MathsUtil;

public class SelectTimerView extends LinearLayout implements View.OnClickListener {
    private ImageButton mUpBtn, mDownBtn;
    private ImageButton hUpBtn, hDownBtn;
    private TextView hTx, mTx;
    private float hours;//选中的时间

    public SelectTimerView(Context context) {
        super(context);
        initView();
    }

    public SelectTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = mInflater.inflate(R.layout.view_timer, this);
        hTx = (TextView) mView.findViewById(R.id.h_tx);
        mTx = (TextView) mView.findViewById(R.id.m_tx);
        hTx.setText("0");
        mTx.setText("00");
        mUpBtn = (ImageButton) mView.findViewById(R.id.m_up);
        mDownBtn = (ImageButton) mView.findViewById(R.id.m_down);
        hUpBtn = (ImageButton) mView.findViewById(R.id.h_up);
        hDownBtn = (ImageButton) mView.findViewById(R.id.h_down);
        mUpBtn.setOnClickListener(this);
        mDownBtn.setOnClickListener(this);
        hUpBtn.setOnClickListener(this);
        hDownBtn.setOnClickListener(this);
    }

    private OnChangeTimerListener onChangeTimerListener = null;

    @Override
    public void onClick(View v) {
        int hIndex, mIndex;
        boolean mUpDownClick = false;//减少按钮不限制改变的值
        String hString = hTx.getText().toString();
        String mString = mTx.getText().toString();
        hIndex = MathsUtil.parseInt(hString);
        // Any minute text other than "00" counts as the half hour, so mIndex is always 0 or 1.
        mIndex = mString.equals("00")?0:1;
        switch (v.getId()) {
            case R.id.h_down:
                if (hIndex > 0) {
                    hIndex--;
                }
                mUpDownClick = true;
                break;
            case R.id.h_up:
                // Hours stop at 12, so the largest value is 12 hours 30 minutes, which is 12.5.
                if (hIndex < 12) {
                    hIndex++;
                }
                break;
            case R.id.m_up:
                // Pressing up at 30, or down at 00, changes nothing, but the value is still
                // recomputed and sent to the listener.
                if (mIndex == 0) {
                    mIndex = 1;
                }
                break;
            case R.id.m_down:
                if (mIndex == 1) {
                    mIndex = 0;
                }
                mUpDownClick = true;
                break;
        }

        hString = hIndex + "";
        // For example, hour 3 with minute index 1 gives "3", "30" and hours 3.5. hours is set here
        // even when the display is not updated.
        if (mIndex == 0) {
            mString = "00";
            hours = hIndex;
        } else {
            mString = "30";
            hours = hIndex + 0.5f;
        }

        // && binds tighter than ||, so with a listener set, onChange is called on every click, but
        // its answer decides only for up clicks. A rejected up click leaves the text as it was,
        // while hours still holds the rejected value.
        if (onChangeTimerListener != null && onChangeTimerListener.onChange(hours) || onChangeTimerListener != null && mUpDownClick) {
            hTx.setText(hString);
            mTx.setText(mString);
        }
    }

    public void setOnChangeTimerListener(OnChangeTimerListener onChangeTimerListener) {
        this.onChangeTimerListener = onChangeTimerListener;
    }

    public interface OnChangeTimerListener {
        boolean onChange(float hours);
    }
}
