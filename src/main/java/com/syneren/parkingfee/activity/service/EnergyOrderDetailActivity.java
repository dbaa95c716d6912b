/*
 * Shows a charging order passed in the "orderdata" extra and offers a pay button only while the
 * amount owed is above zero. Paying starts RechargeEnergyActivity for a result, forwarding the
 * order and the "fromPark" flag. An OK result closes this screen, and RESULT_OK is passed back up
 * only when the payment screen sets "isToParking". Every onStart also broadcasts the leave action.
 */
package com.syneren.parkingfee.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.http.mode.ResEnergerOrder;
import com.syneren.parkingfee.mvp.ipresenter.EnergyPendingPaymentPresenter;
import com.syneren.parkingfee.mvp.iview.EnergyPendingPaymentView;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.DataFormatUtil;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.StringsUtil;

/**
 * 订单信息(充电订单)
 */

public class EnergyOrderDetailActivity extends BaseActivity implements OnClickListener,EnergyPendingPaymentView {


	/**
	 * Null when the intent has no "orderdata" extra; in that case initData leaves every field at
	 * its layout default.
	 */
	private ResEnergerOrder orderInfo;
	private TextView txOrderState,txPlace,txMoney,txPayNow,txBenth,txStartTime,txEndTime,txOrderTimeSection,txOrderTimeLength,txPayLater,txPayDesc;
	/**
	 * Request code sent with the payment screen and checked again in onActivityResult.
	 */
	private static final int FLAG_TO_BACKDETAIL = 0X01;
	
	private EnergyPendingPaymentPresenter pImpl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyable_payorder);
		ActManager.getInstance().addActivity(this);
		initView();
		initData();
	}
	 
	@Override
	protected void onStart() {
		super.onStart();
		// Sent on every start, including when returning from the payment screen, not only on the
		// first launch.
		Intent leave = new Intent("com.syneren.parkingfee.leave.acition");
		AppFunctionUtil.sendBroadMsg(this, leave);
	}
	
	/** 布局控件 */
	private void initView() {
		//初始化头部
		AppUiUtil.initTitleLayout(getTitleContent(), this, null);
		//初始化控件
		txOrderState = (TextView) findViewById(R.id.tx_order_state);
		txOrderState.setTextColor(getResources().getColor(R.color.white));
		txOrderState.setBackgroundResource(R.drawable.pub_list_ic_orange);
		txOrderState.setVisibility(View.VISIBLE);
		txPlace = (TextView) findViewById(R.id.tx_order_berth);
		txBenth = (TextView) findViewById(R.id.tx_order_berth_num);
		txStartTime = (TextView) findViewById(R.id.park_berth_start_time);
		txEndTime = (TextView) findViewById(R.id.park_end_time);
		txOrderTimeSection = (TextView) findViewById(R.id.stop_parktime);
		txOrderTimeLength = (TextView) findViewById(R.id.stop_parklenth);
		txMoney = (TextView) getView(R.id.order_account_money);
		txPayNow = (TextView) getView(R.id.energy_pay_at_once);
		txPayDesc = (TextView) getView(R.id.post_pay_desc);
		txPayNow.setOnClickListener(this);
	}
	
	private String getTitleContent(){
		return "订单信息";
	}
	
	/** 初始化数据 */
	private void initData() {
		orderInfo = (ResEnergerOrder) getIntent().getSerializableExtra("orderdata");
		if (orderInfo != null) {
			txBenth.setText(orderInfo.BerthCode);
			txPlace.setText(orderInfo.SectionName);
			// Start and end times are shown only when BerthStartParkingTime is present, with '/'
			// turned into '-'.
			if (!TextUtils.isEmpty(orderInfo.BerthStartParkingTime)) {
				txStartTime.setText(orderInfo.BerthStartParkingTime.replace("/", "-"));
				txEndTime.setText(orderInfo.EndParkingTime.replace("/", "-"));		
			}
			//充电停留时长
			txOrderTimeLength.setText(StringsUtil.calcuAcTimeLength(orderInfo.ActualDuration));
			//订单金额
			txMoney.setText(DataFormatUtil.formatData(orderInfo.ArrearsPrice));
			// Without ActualParkingTime, the period is the start time, a dash, then the part of
			// EndParkingTime after its first space, so a "date clock" value adds only its clock
			// part.
			if (TextUtils.isEmpty(orderInfo.ActualParkingTime)) {
				txOrderTimeSection.setText(orderInfo.StartParkingTime + "-" + orderInfo.EndParkingTime.split(" ")[1]);
			}else {
				txOrderTimeSection.setText(orderInfo.ActualParkingTime);			
			}

			// A null or non-positive amount owed hides the pay button, so "0.00" hides it while
			// "3.50" shows it.
			if (orderInfo.ArrearsPrice!=null&& MathsUtil.parseDouble(orderInfo.ArrearsPrice)>0) {
				txPayNow.setVisibility(View.VISIBLE);
			}else {
				txPayNow.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(orderInfo.ArrearsTips)) {
				txPayDesc.setText(orderInfo.ArrearsTips);
			}else {
				// Without tip text the whole tip row is hidden, not just its text.
				findViewById(R.id.liner_back_tip).setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.energy_pay_at_once:
			payPengdingPayment();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 去缴费
	 */
	@Override
	public void payPengdingPayment() {
		Intent intent = new Intent(EnergyOrderDetailActivity.this, RechargeEnergyActivity.class);
		intent.putExtra("orderdata", orderInfo);
		intent.putExtra("fromPark", getIntent().getBooleanExtra("fromPark", false));
		startActivityForResult(intent, FLAG_TO_BACKDETAIL);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result that is not OK leaves this screen open so the order can be paid again.
		if(requestCode == FLAG_TO_BACKDETAIL && resultCode == RESULT_OK ){
			boolean isToParking = false;
			if (data != null) {
				isToParking = data.getBooleanExtra("isToParking", false);
			}
			if (isToParking) {
				// Without isToParking the activity finishes with the default canceled result, so
				// the caller can tell the two outcomes apart.
				setResult(RESULT_OK);
			}
			finish();
		}
	}
}
