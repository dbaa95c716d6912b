/*
 * Shows the current parking session: a clock with time left or elapsed time, berth, plate, account
 * balance and the amount due. The fragment only renders and forwards taps. ClockBuyedModelImpl,
 * built in initView with this fragment as its view, does receiver registration, parking-state
 * requests, recharge and leaving. setViewData and setNeedPayPrice, from the ClockBuyedView
 * interface, apply incoming data to the views. Parking data is read from the host's parkState, so
 * the fragment must sit in MainActivity. State is requested again when the fragment is shown and
 * after a renewal returns RESULT_OK, and the receiver registered in initView is released in
 * onDestroy.
 */
package com.syneren.parkingfee.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.base.BaseFragment;
import com.syneren.parkingfee.activity.parking.FastParkActivity;
import com.syneren.parkingfee.http.mode.ResTimeInfo;
import com.syneren.parkingfee.mvp.ipresenter.presenterimpl.ClockBuyedModelImpl;
import com.syneren.parkingfee.mvp.iview.ClockBuyedView;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.DataFormatUtil;
import com.syneren.parkingfee.view.ClockCircleImgView;
import com.syneren.parkingfee.view.LeaveViewRoundRectManager;

public class ClockFragment extends BaseFragment implements  OnClickListener,ClockBuyedView{
	/**
	 * Request code for the renewal screen; onActivityResult refreshes the parking state only when
	 * it returns with RESULT_OK.
	 */
	public static final int RESULT_RENEW = 1;
	private TextView title;
	public TextView parkNumber;
	private View recharegeTx;
	private TextView moneyText;
	private ClockCircleImgView clockCircle;
	private LeaveViewRoundRectManager addTimeView, txCarLeave;
	private TextView txPlateNum, overtimeDescTx;
	private View linePlate, txPlaNumDesc;
	private TextView txLeaveDesc;
	private TextView txNeedPay;
	private View txNeedPayParent;
	/**
	 * Holds the colour from R.color.white, resolved once in initTimeTagColor and applied to the
	 * clock tag in prepaid sessions.
	 */
	private int blackColor;
	/**
	 * Overtime state from the last setViewData call; goToAddTime refuses renewal while it is true.
	 */
	private boolean overTimeFlag;
	private FrameLayout flNullClick;

	private String timeTagStr = "距结束停车还有";
	private String timeTagOverStr = "您已停车超时";
	private String timeNeedPayTagStr = "已经停车时长";

	/**
	 * initDescColor gives the first five characters one colour and the remainder another.
	 */
	private String strDesc = "温馨提示：如需手动结束订单请点击车辆驶离，手动结束后请在10分钟内将车辆驶离泊位。如有疑问，请拨打90000。";

	private ClockBuyedModelImpl miBuyedImpl;
	/**
	 * Last price written to the screen, checked against each new value in doWithPrice.
	 */
	private String price="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_clock_buyable, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	/**
	 * The presenter must exist before regMsgReceiver and reqParkingState, which delegate to it,
	 * and the views must be looked up before the init helpers at the end use them.
	 */
	private void initView(View view) {
		AppUiUtil.initTitleLayout("正在停车中", getContextV(), this);
		parkNumber = (TextView) view.findViewById(R.id.park_number_tx);
		recharegeTx = view.findViewById(R.id.charge_view);
		recharegeTx.setOnClickListener(this);
		flNullClick = (FrameLayout) view.findViewById(R.id.fl_null_click);
		flNullClick.setOnClickListener(this);

		clockCircle = (ClockCircleImgView) view.findViewById(R.id.clockCircle);
		clockCircle.setOnClickListener(this);
		moneyText = (TextView) view.findViewById(R.id.money_clock);
		addTimeView = (LeaveViewRoundRectManager) view.findViewById(R.id.view_clock_add_time);
		addTimeView.setBtnText("续费");

		overtimeDescTx = (TextView) view.findViewById(R.id.overtime_desc);
		txLeaveDesc = (TextView) view.findViewById(R.id.clock_leave_desc);
		txNeedPay = (TextView) view.findViewById(R.id.need_pay_money);
		txNeedPayParent = view.findViewById(R.id.need_pay_money_parent);
		txCarLeave = (LeaveViewRoundRectManager) view.findViewById(R.id.view_clock_car_leave);
		txCarLeave.setBtnText("驶离");
		txCarLeave.setOnClickListener(this);
		linePlate = view.findViewById(R.id.line_plate);
		txPlaNumDesc = view.findViewById(R.id.plate_number_desc);
		txPlateNum = (TextView) view.findViewById(R.id.park_plate_number_tx);

		addTimeView.setOnClickListener(this);
		miBuyedImpl = new ClockBuyedModelImpl(this);
		regMsgReceiver();
		reqParkingState();
		initTimeTagColor();
		initDescColor();
		initClockMarginTop();
	}

	/**
	 * Showing and hiding does not recreate the view, so the state is requested again each time the
	 * fragment becomes visible.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			clockShowing();
		}
	}

	private void clockShowing() {
		reqParkingState();
	}

	@Override
	public void setViewData(Object obj, boolean isOverTime) {
		overTimeFlag = isOverTime;
		ResTimeInfo timeInfo = (ResTimeInfo) obj;
		setTime(timeInfo, isOverTime, timeInfo.isBuyed);
		setViewVisable(isOverTime, timeInfo.isBuyed);
		showUserMoney();//设置余额
	}

	/**
	 * Returns without touching the views when the host has no parking data. Empty berth or plate
	 * values keep the old text, and an empty plate also hides the whole plate row.
	 */
	private void showUserMoney() {
		MainActivity mainA = (MainActivity) getActivity();
		if (mainA.parkState == null || mainA.parkState.data == null)
			return;
		moneyText.setText("账户余额" + DataFormatUtil.formatData(mainA.parkState.data.OveragePrice) + "元，");

		if (!TextUtils.isEmpty(mainA.parkState.data.BerthCode)) {
			parkNumber.setText(mainA.parkState.data.BerthCode);
		}

		if (!TextUtils.isEmpty(mainA.parkState.data.platenumber)) {
			txPlateNum.setText(mainA.parkState.data.platenumber);
			hidePlateNum(false);
		} else
			hidePlateNum(true);

		doWithPrice(mainA.parkState.data.price);

	}

	private void doWithPrice(String priceTemp) {
		// Null or empty prices are skipped, leaving the previous amount on screen.
		if(!TextUtils.isEmpty(priceTemp)&& price!= priceTemp) {
			this.price = priceTemp;
			setNeedPayPrice(price);
		}
	}

	private void hidePlateNum(boolean hideFlag) {
		int visibleId =hideFlag? View.GONE:View.VISIBLE;
		linePlate.setVisibility(visibleId);
		txPlaNumDesc.setVisibility(visibleId);
		txPlateNum.setVisibility(visibleId);
	}

	/**
	 * Prepaid and overtime: renew button uses btn_press, balance and recharge hidden, overtime
	 * notice shown. Prepaid and in time: the reverse. Not prepaid: balance and recharge shown, and
	 * the overtime notice is left as it was.
	 */
	private void setViewVisable(boolean isOverTime, boolean isBuyed) {

		setVisibleByType(isBuyed);
		if (isBuyed) {
			addTimeView.setBackgroundResource(isOverTime ?
					R.drawable.btn_press : R.drawable.login_btn_selector);
			recharegeTx.setVisibility(isOverTime ? View.GONE : View.VISIBLE);
			moneyText.setVisibility(isOverTime ? View.GONE : View.VISIBLE);
			overtimeDescTx.setVisibility(isOverTime ? View.VISIBLE : View.GONE);
		} else {
			recharegeTx.setVisibility(View.VISIBLE);
			moneyText.setVisibility(View.VISIBLE);
		}

	}

	private void setVisibleByType(boolean isBuyed) {
		txLeaveDesc.setVisibility(isBuyed ? View.GONE : View.VISIBLE);
		txNeedPayParent.setVisibility(isBuyed ? View.GONE : View.VISIBLE);
		txCarLeave.setVisibility(isBuyed ? View.GONE : View.VISIBLE);
		addTimeView.setVisibility(isBuyed ? View.VISIBLE : View.GONE);
	}

	private void initTimeTagColor() {
		// Zero means the colour has not been resolved yet.
		if (blackColor == 0)
			blackColor = getResources().getColor(R.color.white);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregReceiver();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case RESULT_RENEW:
					reqParkingState();
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// clockCircle and flNullClick also use this listener but match no case, so taps on them do
		// nothing.
		switch (v.getId()) {
			case R.id.charge_view:
				toRecharge();
				break;
			case R.id.view_clock_add_time:
				goToAddTime();
				break;
			case R.id.view_clock_car_leave:
				leaveCar();
				break;
		}
	}

	private void goToAddTime() {
		// Renewal opens FastParkActivity with type 1 and the current parking data and waits for
		// RESULT_RENEW; an overtime session gets a dialog instead.
		if (!overTimeFlag) {
			Intent mIntent = new Intent(getContextV(), FastParkActivity.class);
			mIntent.putExtra("type", 1);
			mIntent.putExtra("data", getContextV().getParkState().data);
			startActivityForResult(mIntent, RESULT_RENEW);
		} else {
			AppFunctionUtil.showOnlyMsgDialog(getContextV(), "您已停车超时，不能续费", null, true);
		}
	}

	private void toRecharge() {
		miBuyedImpl.toRecharge();
	}

	private void leaveCar() {
		miBuyedImpl.leaveCar(getContextV().getParkState());
	}

	@Override
	public MainActivity getContextV() {
		return (MainActivity) getActivity();
	}

	@Override
	public void regMsgReceiver() {
		miBuyedImpl.regMsgReceiver();
	}

	@Override
	public void unregReceiver() {
		miBuyedImpl.unregReceiver();
	}

	@Override
	public void reqParkingState() {
		miBuyedImpl.reqParkingState();
	}

	@Override
	public Integer getApplyTotalTime() {
		return miBuyedImpl.getApplyTotalTime();
	}

	@Override
	public void setNeedPayPrice(String price) {
		txNeedPay.setText(price);
	}

	public void setTime(ResTimeInfo timeInfo, boolean isOverTime, boolean isBuyed) {

		clockCircle.setTimeText(timeInfo.time);
		// Only prepaid sessions recolour the tag; the elapsed-time tag keeps the view's own
		// colour.
		if (isBuyed) {
			clockCircle.setTimeTag(isOverTime ? timeTagOverStr : timeTagStr);
			clockCircle.setTimeTagColor(blackColor);
		} else {
			clockCircle.setTimeTag(timeNeedPayTagStr);
		}

	}

	private void initClockMarginTop() {
		MarginLayoutParams msgParams = (MarginLayoutParams) clockCircle.getLayoutParams();
		// The margin is 20dp plus 3% of the screen height above 800. A screen height of 1920 adds
		// (1920 - 800) * 0.03 = 33.6, and the sum is truncated to int. Heights under 800 make the
		// term negative and shrink the margin.
		msgParams.topMargin = (int) (DataFormatUtil.setDip2px(getContextV(), 20) + (BaseActivity.mScreenHeight - 800) * 0.03);
		clockCircle.setLayoutParams(msgParams);
	}

	private void initDescColor() {

		SpannableStringBuilder style = new SpannableStringBuilder(strDesc);
		// Span ends are exclusive, so 0 to 5 covers the prefix up to and including the full-width
		// colon, and the second span covers everything after it.
		style.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.tip_color)),
				0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		style.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.title_tip_color)),
				5, strDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		txLeaveDesc.setText(style);

	}
}
