/*
 * Shows one bill entry whose kind comes from the intent extra 'type': 1 recharge, 2 refund, 3 back
 * payment, 4 payment, 5 renewal. onCreate reads type and childid, then initView binds the views
 * and machingCharge relabels or hides rows for that kind. The handler then fills in the values
 * from a ResOrderDetail success message, choosing fields by the same type. A type outside 1 to 5
 * keeps the layout's default labels and gets no values.
 */
package com.syneren.parkingfee.activity.service;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResOrderDetail;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.MathsUtil;

/**
 * @ClassName: BillDetialOneActivity
 * @Package com.syneren.parkingfee.activity.service
 * @Description: 账单细节
 */
public class BillDetialOneActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Bill kind code from the intent. It is never null after onCreate, so the equals checks on it
	 * cannot throw.
	 */
	private String type = "";
	/**
	 * Passed on without a null check, unlike type.
	 */
	private String childid = "";
	private TextView title, deinfo, moneytext, money, timetext, time, refundtime, order, ordercode, parktime, parkplace,
			waytext, payway, paytimetext, paytime, trading, overtime;
	/**
	 * timeliner is hidden for type '1', and refundliner is shown only for types '2' and '3'.
	 */
	private LinearLayout timeliner, refundliner;// 专门用于判断时间控件
	private RelativeLayout parkrela, placereal, tradingrel, infotral, payreal;
	private ResultHandler handler = new ResultHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
				ResOrderDetail res = (ResOrderDetail) msg.obj;
				// The amount is skipped when RechargePrice is empty, which leaves the layout's
				// text in place. The order-code row shows the masked phone number from
				// preferences.
				if (type.equals("1")) {
					if (!res.data.RechargePrice.equals("")) {
						money.setText(MathsUtil.formatMoneyData(res.data.RechargePrice));
					}
					ordercode.setText(SettingPreferences.getInstance().getUserPhoneObscure());
					paytime.setText(res.data.RechargeTime);
					trading.setText(res.data.RechargeOrderID);
					// RechargeType codes 1 to 3 map to fixed method labels; any other code leaves
					// payway unchanged.
					if (res.data.RechargeType.equals("1")) {
						payway.setText("深圳通储值卡");
					} else if (res.data.RechargeType.equals("2")) {
						payway.setText("第三方支付");
					} else if (res.data.RechargeType.equals("3")) {
						payway.setText("建设银行");
					}
				} else if (type.equals("2")) {
					// For a refund, refundtime shows ReturnDuration and time shows
					// ApplyActualDuration. Empty durations are skipped rather than formatted.
					money.setText(MathsUtil.formatMoneyData(res.data.RefundPrice));
					if (!res.data.ReturnDuration.equals("")) {
						refundtime.setText(MathsUtil.formateTime(res.data.ReturnDuration));
					}
					if (!res.data.ApplyActualDuration.equals("")) {
						time.setText(MathsUtil.formateTime(res.data.ApplyActualDuration));
					}
					ordercode.setText(res.data.BargainOrderCode);
					parktime.setText(res.data.ParkingTime);
					parkplace.setText(res.data.SectionName);
					paytime.setText(res.data.RefundTime);
					deinfo.setText(res.data.SectionName + "-" + res.data.AreaName + "(" + res.data.BerthCode + ")");

				} else if (type.equals("3")) {
					// For a back payment, refundtime shows OverDuration, matching the overtime
					// label that machingCharge sets.
					money.setText(MathsUtil.formatMoneyData(res.data.ArrearsPrice));
					if (!res.data.OverDuration.equals("")) {
						refundtime.setText(MathsUtil.formateTime(res.data.OverDuration));
					}
					if (!res.data.ApplyActualDuration.equals("")) {
						time.setText(MathsUtil.formateTime(res.data.ApplyActualDuration));
					}
					parktime.setText(res.data.ParkingTime);
					parkplace.setText(res.data.SectionName);
					ordercode.setText(res.data.BargainOrderCode);
					paytime.setText(res.data.ArrearsTime);
					deinfo.setText(res.data.SectionName + "-" + res.data.AreaName + "(" + res.data.BerthCode + ")");

				} else if (type.equals("4") || type.equals("5")) {
					// Payment and renewal fill the same fields and differ only in the title.
					money.setText(MathsUtil.formatMoneyData(res.data.PayPrice));
					if (!res.data.ApplyDuration.equals("")) {
						time.setText(MathsUtil.formateTime(res.data.ApplyDuration));
					}
					ordercode.setText(res.data.BargainOrderCode);
					parktime.setText(res.data.ParkingTime);
					parkplace.setText(res.data.SectionName);
					paytime.setText(res.data.ADDTIME);
					deinfo.setText(res.data.SectionName + "-" + res.data.AreaName + "(" + res.data.BerthCode + ")");
					// ApplyMethod is shown as received, with no code-to-label mapping as in the
					// recharge branch.
					payway.setText(res.data.ApplyMethod);

				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_onedetails);
		ActManager.getInstance().addActivity(this);
		// getStringExtra returns null when the extra is missing. type then falls back to the empty
		// string, which matches no branch.
		type = getIntent().getStringExtra("type");
		if (type == null) {
			type = "";
		}
		childid = getIntent().getStringExtra("childid");
		initView();
		requestBilldetil(childid, type);

	}

	private void initView() {
		title = (TextView) findViewById(R.id.head_title);
		AppUiUtil.initTitleLayout("", BillDetialOneActivity.this, null);
		timeliner = (LinearLayout) findViewById(R.id.onedetail_timeliner);
		refundliner = (LinearLayout) findViewById(R.id.onedetail_refundtimeliner);
		deinfo = (TextView) findViewById(R.id.onedetail_deinfo);
		moneytext = (TextView) findViewById(R.id.onedetail_pricetext);
		money = (TextView) findViewById(R.id.onedetail_price);
		timetext = (TextView) findViewById(R.id.onedetail_timetext);
		time = (TextView) findViewById(R.id.onedetail_time);
		refundtime = (TextView) findViewById(R.id.onedetail_refundtime);

		order = (TextView) findViewById(R.id.onedetail_order);
		ordercode = (TextView) findViewById(R.id.onedetail_ordercode);
		parktime = (TextView) findViewById(R.id.onedetail_parktime);
		parkplace = (TextView) findViewById(R.id.onedetail_place);
		waytext = (TextView) findViewById(R.id.onedetail_waytext);
		payway = (TextView) findViewById(R.id.onedetail_way);
		paytimetext = (TextView) findViewById(R.id.onedetail_paytimetext);
		paytime = (TextView) findViewById(R.id.onedetail_paytime);
		trading = (TextView) findViewById(R.id.onedetail_trading);
		overtime = (TextView) findViewById(R.id.onedetail_overtime);

		parkrela = (RelativeLayout) findViewById(R.id.onedetail_parkrela);
		placereal = (RelativeLayout) findViewById(R.id.onedetail_placereal);
		tradingrel = (RelativeLayout) findViewById(R.id.onedetail_tradingreal);
		infotral = (RelativeLayout) findViewById(R.id.onedetail_inforeal);
		payreal = (RelativeLayout) findViewById(R.id.onedetail_payreal);

		// Runs after every view is bound, because it changes their text and visibility.
		machingCharge();

	}

	/*
	 * 1充值 2退款 3补缴 4缴费 5续费
	 */
	private void machingCharge() {
		// Payment and renewal only set the title, while the other kinds also relabel and hide
		// rows. No branch undoes another branch's changes, and initView calls this once.
		if (type.equals("4")) {
			title.setText("缴费");
		} else if (type.equals("5")) {
			title.setText("续费");
		} else if (type.equals("3")) {
			title.setText("补缴");
			moneytext.setText("补缴金额");
			refundliner.setVisibility(View.VISIBLE);
			// A back payment hides payreal and shows refundliner, the same as a refund.
			payreal.setVisibility(View.GONE);
			overtime.setText("超时时长");

		} else if (type.equals("2")) {
			title.setText("退费");
			moneytext.setText("退款金额");
			refundliner.setVisibility(View.VISIBLE);
			payreal.setVisibility(View.GONE);
			waytext.setText("退款方式");
			paytimetext.setText("退款时间");
		} else if (type.equals("1")) {
			title.setText("充值");
			moneytext.setText("充值金额");
			// A recharge hides the parking rows and shows tradingrel, which the handler fills with
			// RechargeOrderID.
			timeliner.setVisibility(View.GONE);
			order.setText("充值号码");
			parkrela.setVisibility(View.GONE);
			placereal.setVisibility(View.GONE);
			tradingrel.setVisibility(View.VISIBLE);
			infotral.setVisibility(View.GONE);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}

	}

	private void requestBilldetil(String childid, String type) {
	}

}
