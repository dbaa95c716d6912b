/*
 * Shows a paid next-day extension order and lets the user top up their balance or cancel the
 * order. Once the window is attached it requests the order details, with type "1", for the stored
 * park number and phone. Every reply comes back through one ResultHandler, which routes on arg1 to
 * fill the views, finish after a cancel, or refresh the balance. The first balance shown comes
 * from the "account" intent extra and is compared with the order's pay to decide whether the
 * recharge prompt appears. Returning from any started screen re-requests the balance, and leaving
 * by the back button or back key reports result code 8.
 */
package com.syneren.parkingfee.activity.parking;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.service.RechargeActivity;
import com.syneren.parkingfee.activity.user.WebViewActivity;
import com.syneren.parkingfee.db.DBPreferences;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.HttpUrl;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResBanaceQuil;
import com.syneren.parkingfee.http.mode.ResBase;
import com.syneren.parkingfee.http.mode.ResOrderInfo;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.DateDeserializer;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.view.PromptDialog;

import java.util.Date;

public class ParkOrderSuccessActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request codes passed to DataCenter and returned in msg.arg1. Each must stay distinct so the
	 * handler can tell the three replies apart.
	 */
	private static final int GET_ORDER_DETAIL = 0;
	private static final int CANCEL_ORDER = 1;
	private static final int ACCOUNT_MONEY = 2;

	/**
	 * Order type sent with the detail request; the post-pay screen sends "2" here instead.
	 */
	private final String ORDER_TYPE_PAYED = "1";
	private String parkId = "";
	private String mobile = "";
	/**
	 * Amount owed for the order, kept so a later balance reply can be compared with it. It stays 0
	 * until an order with a non-empty PayPrice arrives.
	 */
	private double pay = 0;

	/**
	 * Assigned only in initViewData; the balance reply writes the refreshed amount into it
	 * afterwards.
	 */
	private TextView parkAccount;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park_order_success);
		SettingPreferences spf = SettingPreferences.getInstance();
		parkId = spf.getParkNo();
		mobile = spf.getUserPhoneNumber();
		initView();
	}

	private void initView() {
		AppUiUtil.initTitleLayout("次日续时", this, this);
		findViewById(R.id.order_recharge_btn).setOnClickListener(this);
		findViewById(R.id.order_cancel_btn).setOnClickListener(this);
		
		
	}
	

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		requestOrderDetails();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// Result code 8 marks a plain exit, unlike the -1 sent after a successful cancel.
			// onKeyDown sets the same code for the hardware back key.
			this.setResult(8, new Intent());
			finish();
			break;
		case R.id.order_recharge_btn:
			Intent intent = new Intent(ParkOrderSuccessActivity.this,
					RechargeActivity.class);
			// Request code 0. onActivityResult refreshes the balance for any returning request,
			// whatever its result code.
			startActivityForResult(intent, 0);
			break;
		case R.id.order_cancel_btn:
			showDialog("您确定取消次日续时申请吗?");
			break;
		case R.id.order_rule:
			Intent intents = new Intent(ParkOrderSuccessActivity.this,
					WebViewActivity.class);
			intents.putExtra("url", HttpUrl.Order_Rule_Url);
			intents.putExtra("title", "次日续时规则");
			startActivity(intents);
			
			break;
		}
	}

	/**
	 * Reached only with a reply whose AreaName is non-empty. It reveals the scroll view and cancel
	 * button, then fills in area, section, berth, duration, time slot, price, balance and plate.
	 */
	private void initViewData(ResOrderInfo info) {
		findViewById(R.id.order_cancel_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.order_scrollView).setVisibility(View.VISIBLE);

		TextView parkNumber = (TextView) findViewById(R.id.order_detail_number);
		TextView parkTime = (TextView) findViewById(R.id.order_detail_time);
		TextView parkPeriod = (TextView) findViewById(R.id.order_detail_period);

		TextView parkPay = (TextView) findViewById(R.id.order_pay_money);
		parkAccount = (TextView) findViewById(R.id.order_account_money);

		TextView txPlateNum = (TextView) findViewById(R.id.tx_order_detail_plate_num);
		View viewPlateNum = findViewById(R.id.view_plate_num);

		// 区域 - 段落 - 泊位号
		parkNumber.setText(info.AreaName + " - " + info.SectionName + " - "
				+ info.BerthCode);

		/** 用户申请停车时长 */
		int applyDuration = 0;
		if(info.ApplyDuration!=null){
			int aDay = 60;
			// ApplyDuration is in minutes. For example, 150 gives 2 hours 30 minutes, 45 gives 45
			// minutes and 120 gives 2 hours. A value of 0 matches no branch and leaves the period
			// text as laid out.
			applyDuration = MathsUtil.parseInt(info.ApplyDuration);
			int hours = applyDuration / aDay;
			int minutes = applyDuration % aDay;

			if (hours > 0 && minutes > 0) {
				parkPeriod.setText(hours + "小时" + minutes + "分钟");
				float floatTime = hours + 0.5f;
			} else if (hours == 0 && minutes > 0) {
				parkPeriod.setText(minutes + "分钟");

			} else if (minutes == 0 && hours > 0) {
				// 整点
				parkPeriod.setText(hours + "小时");
				float floatTime = hours;
			}
			
		}
		/** 申请停车时段 */
		parkTime.setText(info.ParkTime);

		/** 付费金额 */
		if (!TextUtils.isEmpty(info.PayPrice)) {
			// When PayPrice is empty, pay keeps its earlier value, which is 0 on first load, so a
			// non-negative balance does not trigger the recharge prompt.
			pay = MathsUtil.parseDouble(info.PayPrice);
		}
		parkPay.setText(MathsUtil.formatMoneyData("" + pay));

		// The initial balance comes from the caller's intent and is replaced when a balance reply
		// arrives. For example, a balance of 3.00 against a pay of 5.00 makes the recharge view
		// visible.
		double account = this.getIntent().getDoubleExtra("account", 0.0);
		parkAccount.setText(MathsUtil.formatMoneyData("" + account));

		if (account < pay) {
			findViewById(R.id.show_charge_view).setVisibility(View.VISIBLE);
		}

		findViewById(R.id.order_rule).setOnClickListener(this);

		/** 车牌号码 */

		if (info != null && !TextUtils.isEmpty(info.PlateNumber)){
			viewPlateNum.setVisibility(View.VISIBLE);
			txPlateNum.setText(info.PlateNumber);
		}

	}

	/**
	 * Only messages with what == ResultHandler.RESPONSE_SUCCESS are handled. arg1 carries the request code given to
	 * DataCenter.
	 */
	private ResultHandler handler = new ResultHandler(this) {
		// Every message first passes to the base handler; only success replies are acted on here.
		// Detail replies with no data or an empty AreaName are ignored, so the order views are not
		// filled.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 96: request succeeded
			if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
				int field = msg.arg1;
				switch (field) {
				case GET_ORDER_DETAIL:
					ResOrderInfo resInfo = (ResOrderInfo) msg.obj;
					if (resInfo==null||resInfo.data==null||TextUtils.isEmpty(resInfo.data.AreaName)) 
						return;
					initViewData(resInfo.data);
					break;

				case CANCEL_ORDER:
					// On a successful cancel the caller receives -1 (RESULT_OK), and the stored
					// order flag is cleared before the screen closes.
					ParkOrderSuccessActivity.this.setResult(-1, new Intent());
					new DBPreferences().setOrderFlag(false, false);
					finish();
					break;
				case ACCOUNT_MONEY:
					ResBanaceQuil balanceRes = (ResBanaceQuil) msg.obj;
					double account = MathsUtil
							.parseDouble(balanceRes.data.price);
					// Hides the recharge prompt once the refreshed balance covers pay. Only
					// initViewData ever makes the prompt visible, so it does not reappear here.
					if (account >= pay) {
						findViewById(R.id.show_charge_view).setVisibility(
								View.GONE);
					}
					parkAccount.setText(MathsUtil.formatMoneyData("" + account));
					break;
				}
			}
		}
	};

	private void requestOrderDetails() {
		DataCenter.getInstance(this).requestOrderDetails(
				SettingPreferences.getInstance().getParkNo(), GET_ORDER_DETAIL,
				handler, ResOrderInfo.class, mobile, ORDER_TYPE_PAYED);

	}

	private void cancelParkOrder() {
		DataCenter.getInstance(this).cancelParkOrder(
				SettingPreferences.getInstance().getParkNo(), CANCEL_ORDER,
				handler, ResBase.class, mobile);
	}

	private void requestUserAccount() {
		DataCenter.getInstance(this).requestUserAccount(
				SettingPreferences.getInstance().getParkNo(), ACCOUNT_MONEY,
				handler, ResBanaceQuil.class);
	}

	/**
	 * Builds the cancel confirmation. The confirm button sends the cancel request and dismisses
	 * the dialog, while the other button only dismisses it.
	 */
	private void showDialog(String message) {
		final PromptDialog promptdialog = new PromptDialog(
				ParkOrderSuccessActivity.this);
		promptdialog.show();
		promptdialog
				.setSubButtonOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						cancelParkOrder();
						promptdialog.dismiss();

					}
				});
		promptdialog.setProgressIMG(R.drawable.doubt);
		Button dialogCal = (Button) promptdialog.findViewById(R.id.prompt_cal);
		dialogCal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				promptdialog.dismiss();
			}
		});
		TextView tv = (TextView) promptdialog.findViewById(R.id.prompt_text);
		tv.setText(message);

	}

	/**
	 * Runs for every returning request and result code, so even an abandoned recharge triggers a
	 * new balance request.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		requestUserAccount();
	}

	private String showParkTime(String applyTime, float duration) {

		Date date = DateDeserializer.strToDate(applyTime);
		Date curDate = new Date(System.currentTimeMillis());
		String parkTime = null;

		if (date != null && date.getDay() == curDate.getDay()) {
			parkTime = applyTime.substring(0, 10) + "(今日)  " ;
		} else {
			parkTime = applyTime.substring(0, 10) + "(明日)  " ;
		}

		parkTime += "7:30-";
		float endTime = duration + 7.5f;
		int hour = (int) endTime;
		if (endTime % 1 == 0) {
			parkTime += (hour + ":00");
		} else {
			parkTime += (hour + ":30");
		}
		return parkTime;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets result 8, then passes the key on to the default handling.
		if (keyCode == event.KEYCODE_BACK) {
			this.setResult(8, new Intent());
		}
		return super.onKeyDown(keyCode, event);
	}
}
