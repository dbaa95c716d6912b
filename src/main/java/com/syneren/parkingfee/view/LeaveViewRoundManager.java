/*
 * A compound button. It inflates include_leave_btn into itself, keeps the centre TextView and the
 * LeaveCirView from that layout, and forwards text, text size and gap changes to them. setType
 * sets alpha only: full for TYPE_CLICBLE and 0.33 for TYPE_UNCLICBLE. Any other value leaves the
 * alpha unchanged.
 */
package com.syneren.parkingfee.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneren.parkingfee.R;

public class LeaveViewRoundManager extends LinearLayout {
	public static final int TYPE_CLICBLE = 1;
	public static final int TYPE_UNCLICBLE = 2;

	private int type = TYPE_CLICBLE;
	private TextView tv_center;
	private View view;
	boolean inited;
	private LeaveCirView view_cir;
	public LeaveViewRoundManager(Context context) {
		super(context);
		initView(context);
	}

	public LeaveViewRoundManager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LeaveViewRoundManager(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public LeaveViewRoundManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	private void initView(Context context) {
		if (inited) {
			return;
		}
		inited = false;
		// With attachToRoot set to true, the layout's views become children of this LinearLayout,
		// and the returned view is this layout itself.
		view = LayoutInflater.from(context).inflate(
				R.layout.include_leave_btn, this, true);
		tv_center = (TextView) view.findViewById(R.id.tv_center);
		view_cir = (LeaveCirView) view.findViewById(R.id.view_cir);
		view_cir.invalidate();
		// Applies the default type, TYPE_CLICBLE, so a new button starts fully opaque.
		setType(this.type);
	}


	public void setType(int type) {
		this.type = type;
		switch (type) {
			case TYPE_CLICBLE:
				setAlpha(1f);
				break;
			case TYPE_UNCLICBLE:
				setAlpha(0.33f);
				break;
			default:
				break;

		}
	}

	public void setBtnText(String text) {
		tv_center.setText(text);
	}

	public void setBtnTvSize(float dpValue) {
		// Converts dp to pixels with LeaveCirView's rounding and applies the result as raw pixels,
		// so the size follows screen density but not the user's font scale.
		tv_center.setTextSize(TypedValue.COMPLEX_UNIT_PX, view_cir.setDip2px(dpValue));
	}
	public void setGapSize(float gapSize){
		// gapSize is in dp, and the circle redraws at once.
		view_cir.resetGap(gapSize);
	}
}
