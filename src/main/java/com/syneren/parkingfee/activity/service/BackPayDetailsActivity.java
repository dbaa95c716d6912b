/*
 * Shows the details of a back-payment order and lets the user pay it with a payment password. The
 * order's fields arrive as a string list under the intent extra "backpaylist", and initView reads
 * that list by position to fill the text views. The pay button opens a PayPwDialog; its OK button
 * hashes the password and sends one of two DataCenter requests, and the replies come back to the
 * handler. The handler then shows a result dialog, a wrong-password or lock prompt, or a recharge
 * prompt. The status field records which CustomDialog prompt is open, so that its confirm button
 * opens the right screen.
 */
package com.syneren.parkingfee.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.user.PersonalInfoActivity;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResBanaceQuil;
import com.syneren.parkingfee.http.mode.ResBase;
import com.syneren.parkingfee.http.mode.ResRecharge;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.StringsUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.CustomDialog;
import com.syneren.parkingfee.view.PayPwDialog;

import java.util.ArrayList;

/**
 * Desc 补缴金额详情
 * 
 */
public class BackPayDetailsActivity extends BaseActivity implements View.OnClickListener {

	private static final int RECHARGE = 0;
	private static final int PAY_FALL = 1;

	/**
	 * Replaced each time showPayDialog runs; the ok_btn case reads the password from whichever
	 * dialog was opened last.
	 */
	private PayPwDialog dialog = null;
	private SettingPreferences mPrefs = null;

	private TextView txBackCode, txBackCountTime, txBackBuyedTime, txBackOutTime, txBackAccountMoney;
	private TextView txBerthNum, txBerthStartTime, txEndTime, txOrderTimeLength;
	private TextView txOrderState, backdeplace, backdetext;
	private View lineShape;
	private Button btnPayBack;
	private ArrayList<String> list;
	/**
	 * Non-null only while a prompt is open; the handler builds a new prompt only when this is
	 * null, so a later reply cannot stack a second dialog. onClick clears it on dismiss.
	 */
	private CustomDialog customDialog = null;
	/**
	 * Decides what prompt_sub does: RECHARGE opens the recharge screen, and PAY_FALL opens the
	 * personal info screen to recover the password.
	 */
	private int status = RECHARGE;

	private ResultHandler handler = new ResultHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Requests are sent with RECHARGE (0), so branches checking arg1 == 0 handle the
			// payment reply; the StopRecordingActivity flag is set before the result dialog
			// appears.
			if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == 0) {
				ResRecharge res = (ResRecharge) msg.obj;
				StopRecordingActivity.Is_Request = true;
				paySucc(res);
			} else if (msg.what == ResultHandler.RESPONSE_FAIL && msg.arg1 == 0) {
				ResRecharge res = (ResRecharge) msg.obj;
				// A non-null IllegalTimes marks a wrong password; any other failure only shows the
				// server message as a toast.
				if (res.data.IllegalTimes != null) {
					status = PAY_FALL;
					if (customDialog == null) {
						customDialog = new CustomDialog(BackPayDetailsActivity.this);
						customDialog.setCanceledOnTouchOutside(false);
						customDialog.show();
						Button dialogCal = (Button) customDialog.findViewById(R.id.prompt_cal);
						Button dialogbut = (Button) customDialog.findViewById(R.id.prompt_sub);

						customDialog.setProgressIMG(R.drawable.wrong_icon);
						dialogCal.setText("取消");
						dialogbut.setText("找回密码");
						customDialog.setCancelButtonOnClickListener(BackPayDetailsActivity.this);
						customDialog.setSubButtonOnClickListener(BackPayDetailsActivity.this);
						// IllegalTimes is a count of failed tries: "3" gives "you have 7 more
						// tries". At 10 or more the password is locked, the recover button is
						// hidden, and cancel reads "确定".
						int count = MathsUtil.parseInt(res.data.IllegalTimes);
						if (count < 10) {
							customDialog.setProgressMsg("支付密码不正确，您还有" + (10 - count) + "次输入机会！");
						} else {
							customDialog.setProgressMsg("支付密码已被锁定，建议您找回支付密码！");
							dialogbut.setVisibility(View.GONE);
							dialogCal.setText("确定");
						}
					}

				} else {
					TagUtil.showToast(BackPayDetailsActivity.this, res.msg);
				}

			} else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == 1) { // 查询余额
				ResBanaceQuil res = (ResBanaceQuil) msg.obj;
				double money = MathsUtil.parseDouble(res.data.price);
				// Compares the balance with the amount at list index 2: a balance of 5.00 against
				// 8.00 gives the recharge prompt, while 8.00 or more opens the password dialog.
				if (money < MathsUtil.parseDouble(list.get(2))) {
					status = RECHARGE;
					if (res.data.price != null && customDialog == null) {
						customDialog = new CustomDialog(BackPayDetailsActivity.this);
						customDialog.setCanceledOnTouchOutside(false);
						customDialog.show();
						customDialog.setProgressIMG(R.drawable.doubt);
						customDialog.setProgressMsg(!TextUtils.isEmpty(res.msg) ? res.msg
								: "您账户余额不足,是否立即充值?");
						Button dialogCal = (Button) customDialog.findViewById(R.id.prompt_cal);
						Button dialogbut = (Button) customDialog.findViewById(R.id.prompt_sub);
						dialogCal.setText("稍后再说");
						dialogbut.setText("立即充值");
						customDialog.setCancelButtonOnClickListener(BackPayDetailsActivity.this);
						customDialog.setSubButtonOnClickListener(BackPayDetailsActivity.this);
					}
				} else {
					showPayDialog();
				}
			} else if (msg.what == ResultHandler.RESPONSE_FAIL) {
				int arg1 = msg.arg1;
			}
		}
	};
	/**
	 * Set by initData and read by paySucc to choose the dialog shown after payment.
	 */
	private boolean fromPark = false;// 停车

	/**
	 * When the screen was opened from parking, asks whether to keep parking: "是" returns RESULT_OK
	 * with isToParking true, and "否" just finishes. Otherwise it shows the server message and
	 * finishes when that dialog is closed.
	 */
	private void paySucc(Object obj) {
		ResBase res = (ResBase) obj;

		if (fromPark) {
			AppFunctionUtil.showSelectMsgDialog(this, "补缴成功，是否继续申请停车？", new AppFunctionUtil.ParkCallBackListener() {
				@Override
				public void callBackOnly() {// 是
					Intent intent = new Intent();
					intent.putExtra("isToParking", true);
					setResult(RESULT_OK, intent);
					finish();
				}
			}, new AppFunctionUtil.ParkCallBackListener() {

				@Override
				public void callBackOnly() {// 否
					Intent intent = new Intent();
					finish();
				}
			}, false, "是", "否");
		} else {
			AppFunctionUtil.showOnlyMsgDialog(this, res.msg, new AppFunctionUtil.ParkCallBackListener() {
				@Override
				public void callBackOnly() {
					Intent intent = new Intent();
					finish();
				}
			}, false);
		}
	}

	private void showPayDialog() {
		dialog = new PayPwDialog(BackPayDetailsActivity.this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setButtonOnClickListener((View.OnClickListener) BackPayDetailsActivity.this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backpay_details);
		ActManager.getInstance().addActivity(this);
		// initView reads the list at positions up to 12, so the extra must hold at least 13
		// entries.
		list = getIntent().getExtras().getStringArrayList("backpaylist");
		initView();
		initData();
		mPrefs = SettingPreferences.getInstance();
	}

	/**
	 * fromPark becomes true when the "fromPark" extra is true; otherwise it keeps its default of
	 * false.
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			fromPark = bundle.getBoolean("fromPark", false);
		}
		if (getIntent().getBooleanExtra("fromPark", false)) {
			fromPark = true;
		}
	}

	private void initView() {
		AppUiUtil.initTitleLayout("订单信息", this, null);
		txOrderState = (TextView) findViewById(R.id.tx_order_state);
		txOrderState.setTextColor(getResources().getColor(R.color.white));
		txOrderState.setBackgroundResource(R.drawable.pub_list_ic_orange);
		txOrderState.setVisibility(View.VISIBLE);
		backdeplace = (TextView) findViewById(R.id.tx_order_berth);
		txBerthNum = (TextView) findViewById(R.id.tx_order_berth_num);
		txBackCode = (TextView) findViewById(R.id.tx_back_order_code);
		txBackCountTime = (TextView) findViewById(R.id.stop_parktime);
		txBackBuyedTime = (TextView) findViewById(R.id.back_order_buyed_item);
		txBackOutTime = (TextView) findViewById(R.id.back_order_over_item);
		txBerthStartTime = (TextView) findViewById(R.id.park_berth_start_time);
		txEndTime = (TextView) findViewById(R.id.park_end_time);
		txOrderTimeLength = (TextView) findViewById(R.id.stop_parklenth);
		txBackAccountMoney = (TextView) findViewById(R.id.order_account_money);
		backdetext = (TextView) findViewById(R.id.backde_text);
		lineShape = findViewById(R.id.order_corner_line);
		// Sets the bottom margin of the order's divider line to zero.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lineShape.getLayoutParams();
		layoutParams.bottomMargin = 0;
		lineShape.setLayoutParams(layoutParams);
		btnPayBack = (Button) findViewById(R.id.backde_btn);
		backdetext.setOnClickListener(this);
		btnPayBack.setOnClickListener(this);
		String parkTime;
		// Index 4 is a date whose slashes become dashes, joined to the formatted time from index
		// 5; if either is empty the view shows "?".
		if (!list.get(4).equals("") && !list.get(5).equals("")) {
			parkTime = list.get(4).replace("/", "-") + "-" + MathsUtil.timeFormatMin(list.get(5));
		} else {
			parkTime = "?";
		}

		String stoptime = "";
		if (!list.get(8).equals("")) {
			// Index 8 holds minutes already paid: 45 gives "45分钟", and 135 gives "2小时15分钟".
			int a = MathsUtil.parseInt(list.get(8));
			if (a < 60) {
				stoptime = a + "分钟";
			} else {
				stoptime = a / 60 + "小时" + a % 60 + "分钟";
			}
		}

		String supetime = "";
		if (!list.get(8).equals("") && !list.get(9).equals("")) {
			// Overtime is total minutes (index 9) minus paid minutes (index 8): 200 − 135 = 65
			// gives "1小时5分钟". With index 8 empty, index 9 is used whole, and with index 9 empty
			// the view shows "?小时".
			int a = MathsUtil.parseInt(list.get(9)) - MathsUtil.parseInt(list.get(8));
			if (a < 60) {
				supetime = a + "分钟";
			} else {
				supetime = a / 60 + "小时" + a % 60 + "分钟";
			}
		} else if (list.get(8).equals("") && !list.get(9).equals("")) {
			int a = MathsUtil.parseInt(list.get(9));
			if (a < 60) {
				supetime = a + "分钟";
			} else {
				supetime = a / 60 + "小时" + a % 60 + "分钟";
			}
		} else {
			supetime = "?小时";
		}

		txBerthStartTime = (TextView) findViewById(R.id.park_berth_start_time);
		txEndTime = (TextView) findViewById(R.id.park_end_time);
		txOrderTimeLength = (TextView) findViewById(R.id.stop_parklenth);
		findViewById(R.id.back_order_code_tip_view).setVisibility(View.VISIBLE);
		findViewById(R.id.back_order_buyed_item_tip_view).setVisibility(View.VISIBLE);
		findViewById(R.id.back_order_over_item_tip_view).setVisibility(View.VISIBLE);
		txBerthStartTime.setText(list.get(12));
		txEndTime.setText(list.get(5));
		txOrderTimeLength.setText(StringsUtil.calcuAcTimeLength(list.get(9)));
		backdeplace.setText(list.get(7) + "-" + list.get(6));
		txBerthNum.setText(list.get(3));
		txBackCountTime.setText(parkTime);
		txBackCode.setText(list.get(1));
		// Index 10 is either "out" or a number. For "out" the amount at index 2 is shown as is;
		// otherwise that number multiplies the amount, so 8 × 0.5 shows 4.
		if (list.get(10).equals("out")) {
			txBackAccountMoney.setText(MathsUtil.formatMoneyData(list.get(2)));
		} else {
			txBackAccountMoney.setText(MathsUtil
					.formatMoneyData("" + MathsUtil.parseDouble(list.get(2)) * MathsUtil.parseDouble(list.get(10))));
		}
		txBackBuyedTime.setText(stoptime);
		txBackOutTime.setText(supetime);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backde_btn:
			showPayDialog();
			break;
		case R.id.ok_btn:
			// ok_btn belongs to the PayPwDialog; an empty password only shows a toast and keeps
			// the dialog open.
			EditText editTx = (EditText) dialog.findViewById(R.id.pw_tx);
			String str = editTx.getText().toString();
			if (str.equals("")) {
				TagUtil.showToast(BackPayDetailsActivity.this, "请输入密码");
			} else {
				// The password is sent as an MD5 hash. Index 10 chooses the overtime request or
				// the pending-pay request, and both carry the order code at index 1.
				str = MathsUtil.getMD5Code(str);
				if (list.get(10).equals("out")) {
					DataCenter.getInstance(BackPayDetailsActivity.this).requestOutTime(RECHARGE, mPrefs.getParkNo(),
							list.get(1), str, handler, ResRecharge.class);
				} else {
					DataCenter.getInstance(BackPayDetailsActivity.this).reqPendingPay(RECHARGE, mPrefs.getParkNo(),
							handler, ResRecharge.class, list.get(1), str, "");
				}
				// The dialog closes right after the request is sent; the result arrives later in
				// the handler.
				dialog.dismiss();
			}

			break;
		case R.id.prompt_cal:
			// The reference is cleared so the handler can open a new prompt on a later reply.
			customDialog.dismiss();
			customDialog = null;
			break;
		case R.id.prompt_sub:
			// RECHARGE opens the recharge screen with continuePay set to 2; any other status opens
			// personal info to recover the password.
			if (status == RECHARGE) {
				Intent intent = new Intent(BackPayDetailsActivity.this, RechargeActivity.class);
				intent.putExtra("continuePay", 2);// 是否需要直接跳转
				startActivity(intent);
			} else {
				Intent it = new Intent(BackPayDetailsActivity.this, PersonalInfoActivity.class);
				startActivity(it);
			}
			customDialog.dismiss();
			customDialog = null;
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending replies so the handler does not open dialogs after the activity is
		// destroyed.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

}
