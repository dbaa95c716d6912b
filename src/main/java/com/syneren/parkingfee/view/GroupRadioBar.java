/*
 * Manages four radio buttons, inflated from one layout, as a single-choice bar and handles their
 * clicks itself. selectPos records the chosen index: 0 to 3, or -1 after initRadioSelect. It
 * guards onClick so that tapping the already chosen button does nothing. On a new choice the
 * listener is told the index first, then every button's checked state, colour and text size are
 * rewritten so that one button is highlighted. initRadioSelect clears all four, so the next tap on
 * any button counts as a change.
 */
package com.syneren.parkingfee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.syneren.parkingfee.R;

/**
 * 表示层:
 * <p>
 * 事先放置多个Radio控件，通过本类进行管理。
 */
public class GroupRadioBar extends LinearLayout implements View.OnClickListener {
	/**
	 * Text size in sp for unselected buttons; the selected one uses bigger, so the choice shows by
	 * size as well as by colour.
	 */
	private final float size = 12f;
	private final float bigger = 14f;
	private RadioButton radio1;
	private RadioButton radio2;
	private RadioButton radio3;
	private RadioButton radio4;
	/**
	 * Index of the chosen button. It starts at 0 to match the enlarged first button from initView,
	 * and -1 means none is chosen, so any click is treated as new.
	 */
	private int selectPos = 0;
	/**
	 * Optional; every notification checks it for null, so selection still restyles the buttons
	 * without a listener.
	 */
	private OnSelectListener onSelectListener = null;

	public GroupRadioBar(Context context) {
		super(context);
		initView();
	}

	public GroupRadioBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Inflating with this as the root attaches the layout's children to this bar, so findViewById
	 * on the returned view finds the four buttons by id.
	 */
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.view_group_radio, this);
		radio1 = (RadioButton) v.findViewById(R.id.area_radio1);
		radio2 = (RadioButton) v.findViewById(R.id.area_radio2);
		radio3 = (RadioButton) v.findViewById(R.id.area_radio3);
		radio4 = (RadioButton) v.findViewById(R.id.area_radio4);
		radio1.setOnClickListener(this);
		radio2.setOnClickListener(this);
		radio3.setOnClickListener(this);
		radio4.setOnClickListener(this);
		// Only sizes are set here; checked state and colours are left as the layout defines them.
		radio1.setTextSize(TypedValue.COMPLEX_UNIT_SP, bigger);
		radio2.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		radio3.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		radio4.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	@Override
	public void onClick(View v) {
		// Each case follows the same pattern for its index: skip when already chosen, record the
		// index, notify, then restyle all four. Example: with selectPos 0, tapping the third
		// button sets selectPos to 2 and calls onSelect(2). It then checks only radio3 and gives
		// it title_color at 14sp, while the others get edge_line_color at 12sp.
		switch (v.getId()) {
		case R.id.area_radio1:
			if (selectPos != 0) {
				selectPos = 0;
				// The listener runs before the buttons are restyled, so code in onSelect that
				// reads the buttons still sees the previous selection's look.
				if (onSelectListener != null)
					onSelectListener.onSelect(selectPos);
				radio1.setChecked(true);
				radio2.setChecked(false);
				radio3.setChecked(false);
				radio4.setChecked(false);
				radio1.setTextColor(getResources().getColor(R.color.title_color));
				radio2.setTextColor(getResources().getColor(R.color.edge_line_color));
				radio3.setTextColor(getResources().getColor(R.color.edge_line_color));
				radio4.setTextColor(getResources().getColor(R.color.edge_line_color));
				radio1.setTextSize(TypedValue.COMPLEX_UNIT_SP, bigger);
				radio2.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
				radio3.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
				radio4.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			}
			break;
		case R.id.area_radio2:
			if (selectPos != 1) {
				selectPos = 1;
				if (onSelectListener != null)
					onSelectListener.onSelect(selectPos);
				radio1.setChecked(false);
				radio2.setChecked(true);
				radio3.setChecked(false);
				radio4.setChecked(false);
				radio1.setTextColor(getResources().getColor(R.color.edge_line_color));
				radio2.setTextColor(getResources().getColor(R.color.title_color));
				radio3.setTextColor(getResources().getColor(R.color.edge_line_color));
				radio4.setTextColor(getResources().getColor(R.color.edge_line_color));
				radio1.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
				radio2.setTextSize(TypedValue.COMPLEX_UNIT_SP, bigger);
				radio3.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
				radio4.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			}
			break;
		case R.id.area_radio3:
			if (selectPos != 2) {
				selectPos = 2;
				if (onSelectListener != null)
					onSelectListener.onSelect(selectPos);
				radio1.setChecked(false);
				radio2.setChecked(false);
				radio3.setChecked(true);
				radio4.setChecked(false);
				radio1.setTextColor(getResources().getColor(R.color.edge_line_color));
				radio2.setTextColor(getResources().getColor(R.color.edge_line_color));
				radio3.setTextColor(getResources().getColor(R.color.title_color));
				radio4.setTextColor(getResources().getColor(R.color.edge_line_color));
				radio1.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
				radio2.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
				radio3.setTextSize(TypedValue.COMPLEX_UNIT_SP, bigger);
				radio4.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			}
			break;
		case R.id.area_radio4:
			if (selectPos != 3) {
				selectPos = 3;
				if (onSelectListener != null)
					onSelectListener.onSelect(selectPos);
				radio1.setChecked(false);
				radio2.setChecked(false);
				radio3.setChecked(false);
				radio4.setChecked(true);
				radio1.setTextColor(getResources().getColor(R.color.edge_line_color));
				radio2.setTextColor(getResources().getColor(R.color.edge_line_color));
				radio3.setTextColor(getResources().getColor(R.color.edge_line_color));
				radio4.setTextColor(getResources().getColor(R.color.title_color));
				radio1.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
				radio2.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
				radio3.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
				radio4.setTextSize(TypedValue.COMPLEX_UNIT_SP, bigger);
			}
			break;
		}
	}

	public void setOnSelectListener(OnSelectListener listener) {
		onSelectListener = listener;
	}

	/**
	 * Clears the selection visually without notifying the listener. It sets selectPos to -1, which
	 * matches none of the case guards, so the next tap on any button notifies the listener, even a
	 * tap on the previously chosen one.
	 */
	public void initRadioSelect() {
		radio1.setChecked(false);
		radio2.setChecked(false);
		radio3.setChecked(false);
		radio4.setChecked(false);
		radio1.setTextColor(getResources().getColor(R.color.edge_line_color));
		radio2.setTextColor(getResources().getColor(R.color.edge_line_color));
		radio3.setTextColor(getResources().getColor(R.color.edge_line_color));
		radio4.setTextColor(getResources().getColor(R.color.edge_line_color));
		radio1.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		radio2.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		radio3.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		radio4.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		selectPos = -1;
	}

	/**
	 * Called only when the tapped button's index differs from the current selectPos.
	 */
	public interface OnSelectListener {
		/**
		 * 用户选择事件(0-3,从左到右)。
		 * 
		 * @param index
		 *            0-3
		 */
		void onSelect(int index);
	}

}
