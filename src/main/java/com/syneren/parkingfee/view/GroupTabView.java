/*
 * Builds a bottom bar of four tabs, each with a label and an icon, plus a message text and a red
 * marker on the first tab. checkIndex holds the selected tab, 0 to 3. setViewByIndex restyles all
 * labels and icons from that index. When the tapped tab differs from the current one, onClick runs
 * setViewByIndex, updates checkIndex and then notifies the listener with the tab's view id rather
 * than its index. The message and marker are shown and hidden independently of the selection.
 */
package com.syneren.parkingfee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneren.parkingfee.R;

/**
 * 表示层:
 * <p>
 * 放4个Tab。通过本类进行管理。
 */
public class GroupTabView extends LinearLayout implements View.OnClickListener {
	private OnTabCheckedListener onTabCheckedListener = null;
	private TextView tx1;
	private TextView tx2;
	private TextView tx3;
	private TextView tx4;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	private View tab1RedView;
	private TextView msg;
	private int checkIndex = 0;
	/**
	 * One row per tab: column 0 is the normal icon and column 1 the selected icon; tabs two and
	 * three share the same pair.
	 */
	private int[][] icons = {
			{ R.drawable.pub_tab_ic_parking, R.drawable.pub_tab_ic_parking_selected },
			{ R.drawable.pub_tab_ic_nearby, R.drawable.pub_tab_ic_nearby_selected },
			{ R.drawable.pub_tab_ic_nearby, R.drawable.pub_tab_ic_nearby_selected },
			{ R.drawable.pub_tab_ic_mine, R.drawable.pub_tab_ic_mine_selected } };

	public GroupTabView(Context context) {
		super(context);
		initView();
	}

	public GroupTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * The tab containers receive the clicks, while their inner label and image views are the ones
	 * restyled.
	 */
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_group_tab_bottom, this);
		findViewById(R.id.tab1).setOnClickListener(this);
		findViewById(R.id.tab2).setOnClickListener(this);
		findViewById(R.id.tab3).setOnClickListener(this);
		findViewById(R.id.tab4).setOnClickListener(this);
		tx1 = (TextView) this.findViewById(R.id.tab_tx1);
		tx2 = (TextView) this.findViewById(R.id.tab_tx2);
		tx3 = (TextView) this.findViewById(R.id.tab_tx3);
		tx4 = (TextView) this.findViewById(R.id.tab_tx4);
		img1 = (ImageView) this.findViewById(R.id.tab_img1);
		img2 = (ImageView) this.findViewById(R.id.tab_img2);
		img3 = (ImageView) this.findViewById(R.id.tab_img3);
		img4 = (ImageView) this.findViewById(R.id.tab_img4);
		msg = (TextView) this.findViewById(R.id.tab_msg);
		tab1RedView = this.findViewById(R.id.tab1_red_img);
		// Applies tab 0's styling so the view starts in step with checkIndex's initial value of 0.
		setViewByIndex(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab1:
			if (checkIndex != 0) {
				// Unlike GroupRadioBar, the tab is restyled and checkIndex updated before the
				// listener runs, so the listener sees the new state.
				setViewByIndex(0);
				checkIndex = 0;
				if (onTabCheckedListener != null) {
					// Passes the container's id, such as R.id.tab1, not the index 0, so listeners
					// must compare against view ids.
					onTabCheckedListener.onChecked(R.id.tab1);
				}
			}
			break;
		case R.id.tab2:
			if (checkIndex != 1) {
				setViewByIndex(1);
				checkIndex = 1;
				if (onTabCheckedListener != null) {
					onTabCheckedListener.onChecked(R.id.tab2);
				}
			}
			break;
		case R.id.tab3:
			if (checkIndex != 2) {
				setViewByIndex(2);
				checkIndex = 2;
				if (onTabCheckedListener != null) {
					onTabCheckedListener.onChecked(R.id.tab3);
				}
			}
			break;
		case R.id.tab4:
			if (checkIndex != 3) {
				setViewByIndex(3);
				checkIndex = 3;
				if (onTabCheckedListener != null) {
					onTabCheckedListener.onChecked(R.id.tab4);
				}
			}
			break;
		}
	}

	public void setOnTabCheckedListener(OnTabCheckedListener listener) {
		onTabCheckedListener = listener;
	}

	/**
	 * Any index outside 0 to 3 matches no case and changes nothing. Example: index 2 gives tx3
	 * top_color and img3 icons[2][1], while the other three get title_tip_color and their column-0
	 * icons.
	 */
	private void setViewByIndex(int index) {
		switch (index) {
		case 0:
			tx1.setTextColor(getResources().getColor(R.color.top_color));
			tx2.setTextColor(getResources().getColor(R.color.title_tip_color));
			tx3.setTextColor(getResources().getColor(R.color.title_tip_color));
			tx4.setTextColor(getResources().getColor(R.color.title_tip_color));
			img1.setImageResource(icons[0][1]);
			img2.setImageResource(icons[1][0]);
			img3.setImageResource(icons[2][0]);
			img4.setImageResource(icons[3][0]);
			break;
		case 1:
			tx1.setTextColor(getResources().getColor(R.color.title_tip_color));
			tx2.setTextColor(getResources().getColor(R.color.top_color));
			tx3.setTextColor(getResources().getColor(R.color.title_tip_color));
			tx4.setTextColor(getResources().getColor(R.color.title_tip_color));
			img1.setImageResource(icons[0][0]);
			img2.setImageResource(icons[1][1]);
			img3.setImageResource(icons[2][0]);
			img4.setImageResource(icons[3][0]);
			break;
		case 2:
			tx1.setTextColor(getResources().getColor(R.color.title_tip_color));
			tx2.setTextColor(getResources().getColor(R.color.title_tip_color));
			tx3.setTextColor(getResources().getColor(R.color.top_color));
			tx4.setTextColor(getResources().getColor(R.color.title_tip_color));
			img1.setImageResource(icons[0][0]);
			img2.setImageResource(icons[1][0]);
			img3.setImageResource(icons[2][1]);
			img4.setImageResource(icons[3][0]);
			break;
		case 3:
			tx1.setTextColor(getResources().getColor(R.color.title_tip_color));
			tx2.setTextColor(getResources().getColor(R.color.title_tip_color));
			tx3.setTextColor(getResources().getColor(R.color.title_tip_color));
			tx4.setTextColor(getResources().getColor(R.color.top_color));
			img1.setImageResource(icons[0][0]);
			img2.setImageResource(icons[1][0]);
			img3.setImageResource(icons[2][0]);
			img4.setImageResource(icons[3][1]);
			break;
		}
	}

	public void setMessageText(String txt) {
		// Looks the message view up again before writing. Each call sets VISIBLE, so it undoes an
		// earlier hideMessageText.
		msg = (TextView) this.findViewById(R.id.tab_msg);
		msg.setText(txt);
		msg.setVisibility(View.VISIBLE);
	}

	public void hideMessageText() {
		// INVISIBLE keeps the message's space in the layout, unlike setRed1Visible, which uses
		// GONE and frees it.
		msg.setVisibility(View.INVISIBLE);
	}

	public void setRed1Visible(boolean isVisible) {
		tab1RedView.setVisibility(isVisible ? VISIBLE : GONE);
	}

	/**
	 * Called only when the tapped tab is not already the selected one.
	 */
	public interface OnTabCheckedListener {
		/**
		 * 用户点击事件。
		 * 
		 * @param tabId
		 *            点击id
		 */
		void onChecked(int tabId);
	}
}
