/*
 * Screen for buying next-day extra parking time for a six-character berth code, paid from the
 * account balance. Input comes from the berth-code field, the hour picker and the energy/plate
 * chooser, and the picker and chooser paths each recheck that the code has six characters and the
 * time is positive before asking for a price. Replies come back through one handler, which
 * dispatches on msg.arg1 against the request constants. A price fills the amount views, a balance
 * is cached in account, an order price is compared with that balance to pick the recharge or
 * password dialog, and a paid order opens the success screen. The static isValidNumber flag, set
 * by berth-check replies, gates the final order request.
 */
package com.syneren.parkingfee.activity.parking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.MainActivity;
import com.syneren.parkingfee.activity.service.RechargeActivity;
import com.syneren.parkingfee.activity.user.PersonalInfoActivity;
import com.syneren.parkingfee.activity.user.WebViewActivity;
import com.syneren.parkingfee.db.DBPreferences;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.HttpUrl;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResBanaceQuil;
import com.syneren.parkingfee.http.mode.ResBase;
import com.syneren.parkingfee.http.mode.ResCarPlate;
import com.syneren.parkingfee.http.mode.ResPark;
import com.syneren.parkingfee.http.mode.ResParkPrice;
import com.syneren.parkingfee.mvp.functionutil.PopPlateNumberUtil;
import com.syneren.parkingfee.mvp.functionutil.utilimpl.PopPlateNumberUtilImpl;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.CustomDialog;
import com.syneren.parkingfee.view.EnergyChoiceView;
import com.syneren.parkingfee.view.GroupEditTextView;
import com.syneren.parkingfee.view.PayPwDialog;
import com.syneren.parkingfee.view.PromptDialog;
import com.syneren.parkingfee.view.numberpicker.NumberPickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ParkAddTimeActivityOld extends BaseActivity implements View.OnClickListener {

	private Button parkBtn;
	private ImageView image;
	private GroupEditTextView groupEdit;
	/**
	 * Berth code as last typed or prefilled; almost every check below requires exactly six
	 * characters.
	 */
	private String parkStr = "";
	private TextView showTime, parkMoney, accountTx;
	/**
	 * Purchase length from the picker; zero means nothing to buy, and the pay button refuses it.
	 */
	private float timeNum = 0.0f;
	private View buyTimeView;
	private ScrollView addScroView;
	/**
	 * Request codes matched against msg.arg1 in the handler; FINISH_FLAG is also the request and
	 * result code that closes this screen after a successful payment.
	 */
	private static final int Verification_Berth = 3;
	private static final int ACCOUNT_MONEY = 4;
	private static final int ADD_ORDER = 5;
	private static final int GET_PAY_AMOUNT = 6;
	private static final int PAY_ORDER = 7;
	public static final int FINISH_FLAG = 8;
	/**
	 * Last balance from an ACCOUNT_MONEY reply; compared with the order price and passed on to the
	 * success screen.
	 */
	private double account = 0.00;
	private EnergyChoiceView viewEnergy;
	private PopPlateNumberUtilImpl popPlateUtil;
	/**
	 * Static, so its value outlives this instance and is shared with any other. It is set false
	 * only by a failed berth check, and true by a successful check, the "正在停车" failure reply, or a
	 * prefilled berth code.
	 */
	private static boolean isValidNumber = true;
	/**
	 * Non-null while the recharge prompt is open, so a second prompt is not stacked on top.
	 */
	private CustomDialog customDialog = null;

	private ResultHandler handler = new ResultHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 96: request succeeded, 95: request answered with an error
			if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
				switch (msg.arg1) {
				case Verification_Berth:
					isValidNumber = true;
					// Berth confirmed; reprice at once if a time was already picked, so the amount
					// belongs to the new berth.
					if (parkStr.length() == 6 && timeNum > 0) {
						requestGetParkPrice(ParkAddTimeActivityOld.this, parkStr, timeNum, GET_PAY_AMOUNT);
					}
					break;
				case GET_PAY_AMOUNT:
					ResParkPrice res2 = (ResParkPrice) msg.obj;
					parkMoney.setText(MathsUtil.formatMoneyData(res2.data.price + ""));
					buyTimeView.setVisibility(View.VISIBLE);
					showTime.setText(res2.data.parktime);
					// Posted so the scroll runs after layout has measured the buy-time view that
					// just became visible; scrolling now would use the old height.
					addScroView.post(new Runnable() {
						public void run() {
							addScroView.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
					break;
				case ACCOUNT_MONEY:
					ResBanaceQuil res3 = (ResBanaceQuil) msg.obj;
					account = MathsUtil.parseDouble(res3.data.price);
					accountTx.setText(" /账户余额￥" + MathsUtil.formatMoneyData(account + "") + "元");
					break;
				case ADD_ORDER:
					ResParkPrice res4 = (ResParkPrice) msg.obj;
					// Example: price 12.0 with balance 10.0 opens the recharge prompt; equal
					// amounts go to the password dialog.
					if (res4.data.price > account) {
						showChargeDialog();
					} else {
						showPayDialog();
					}
					break;
				case PAY_ORDER:
					Intent intent = new Intent(ParkAddTimeActivityOld.this, ParkOrderSuccessActivity.class);
					intent.putExtra("account", account);
					// The FINISH_FLAG request code lets the success screen's result close this
					// screen in onActivityResult; RESULT_OK tells this screen's caller an order
					// was made.
					startActivityForResult(intent, ParkAddTimeActivityOld.FINISH_FLAG);
					setResult(RESULT_OK, new Intent());
					new DBPreferences().setOrderFlag(true, false);
					break;
				default:
					break;
				}
			} else if (msg.what == ResultHandler.RESPONSE_FAIL) {
				// Payment failures are read as ResPark for the password retry count; other
				// failures only as ResBase.
				if (msg.arg1 == PAY_ORDER) {
					ResPark res1 = (ResPark) msg.obj;
					showPaymentFailed(res1);
				} else {
					ResBase res = (ResBase) msg.obj;
					// This reply counts as a valid berth and shows no dialog.
					if (res.msg.equals("正在停车")) {
						isValidNumber = true;
					} else if (msg.arg1 == 3 && res.code.equals("is_parking")) {
						// berth check reports the berth as in use: no prompt
					} else {
						// Only a failed berth check marks the berth invalid; other failed requests
						// just show their message.
						if (msg.arg1 == Verification_Berth) {
							isValidNumber = false;
						}
						showDialog(res.msg + "");
					}
				}
			} else {
				// Any what other than success or fail is reported as a timeout.
				TagUtil.showToast(ParkAddTimeActivityOld.this, "您的请求已超时，请检查网络是否正常");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park_add_time);
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		TextView title = (TextView) findViewById(R.id.head_title);
		addScroView = (ScrollView) findViewById(R.id.add_park_scroll);
		showTime = (TextView) findViewById(R.id.order_show_time);
		parkMoney = (TextView) findViewById(R.id.order_park_money);
		accountTx = (TextView) findViewById(R.id.order_account_money);
		parkBtn = (Button) findViewById(R.id.order_park_btn);
		title.setText("次日续时");
		View backBtn = findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		findViewById(R.id.order_rule).setOnClickListener(this);
		parkBtn.setOnClickListener(this);
		// Stays disabled until a six-character code is entered.
		parkBtn.setClickable(false);
		groupEdit = (GroupEditTextView) findViewById(R.id.order_group_editText);
		image = (ImageView) findViewById(R.id.order_image);
		ViewGroup.LayoutParams params = image.getLayoutParams();
		params.width = mScreenWidth;
		// Banner keeps a 32:9 ratio; a 1080 px width gives 9720 / 32 = 303 px with integer
		// division.
		params.height = params.width * 9 / 32;
		image.setLayoutParams(params);
		image.setImageResource(R.drawable.order_img);
		image.setOnClickListener(this);
		// Prefills the berth from the current parking state when one exists, and treats it as
		// valid without a check.
		if (MainActivity.parkState != null && MainActivity.parkState.data != null
				&& !TextUtils.isEmpty(MainActivity.parkState.data.BerthCode)) {
			parkStr = MainActivity.parkState.data.BerthCode;
			groupEdit.setTextString(parkStr);
			isValidNumber = true;
		}
		groupEdit.setOnInputFinishListener(new GroupEditTextView.OnInputFinishListener() {
			@Override
			public void onInputFinish(String str) {
				parkStr = str;
				// Any length other than six greys out and disables the button.
				if (parkStr.length() != 6) {
					parkBtn.setBackgroundResource(R.drawable.login_btn_press);
					parkBtn.setClickable(false);
				} else {
					parkBtn.setBackgroundResource(R.drawable.login_btn_selector);
					parkBtn.setClickable(true);
					// Hides the price panel because its amount belongs to the previous berth.
					buyTimeView.setVisibility(View.GONE);
					ParkBcode(parkStr);
				}

			}
		});
		buyTimeView = findViewById(R.id.buy_time_view);
		NumberPickerView timerView = (NumberPickerView) findViewById(R.id.order_hourTime);
		timerView.setPickerSelector(new NumberPickerView.NumberPickerListener() {
			@Override
			public void select(float times) {
				timeNum = times;
				// Zero hides the price panel; the else branch below also resets the amount to
				// 0.00.
				if (times == 0) {
					buyTimeView.setVisibility(View.GONE);
				}
				if (parkStr.length() == 6 && timeNum > 0) {
					parkBtn.setBackgroundResource(R.drawable.login_btn_selector);
					parkBtn.setClickable(true);
					requestGetParkPrice(ParkAddTimeActivityOld.this, parkStr, timeNum, GET_PAY_AMOUNT);
				} else {
					parkMoney.setText("0.00");
					parkBtn.setBackgroundResource(R.drawable.login_btn_press);
					parkBtn.setClickable(false);
				}
			}
		});
		viewEnergy = (EnergyChoiceView) findViewById(R.id.energy_choice_view);
		viewEnergy.setListener(new EnergyChoiceListenerImpl());
		popPlateUtil = new PopPlateNumberUtilImpl(ParkAddTimeActivityOld.this);
		popPlateUtil.setPopPlateListener(new PopPlateNumberUtil.PlateListener() {
			@Override
			public void selecPlate(ResCarPlate resCarPlate) {
				setEnergyPlate(resCarPlate);
			}
		});
	}

	/**
	 * A plate choice can change the price, so selection and repricing happen together.
	 */
	private void setEnergyPlate(ResCarPlate resCarPlate) {
		setSelectEnergy(resCarPlate);
		getEnergyAppPrice();
	}

	public void setSelectEnergy(ResCarPlate resCarPlate) {
		viewEnergy.setImgSelect(resCarPlate);
	}

	private class EnergyChoiceListenerImpl implements EnergyChoiceView.EnergyChoiceListener {

		/**
		 * Image tap opens the plate pop-up; cancel reprices with the current time.
		 */
		@Override
		public void clickSelectImage(boolean isClickImg) {
			getContextV().checkEnergyPlate(isClickImg);
		}

		@Override
		public void cancelSelect(boolean isClickImg) {
			getEnergyAppPrice();
		}

	}

	public ParkAddTimeActivityOld getContextV() {
		return this;
	}

	public boolean isPopShowing() {
		return popPlateUtil.isShowing();
	}

	public void checkEnergyPlate(boolean isClickImg) {
		popPlateUtil.checkmebnewenergycar();
	}

	public void getEnergyAppPrice() {
		getApplyPrice(timeNum);
	}

	/**
	 * Same guard as the picker: six-character code and positive time, otherwise the amount resets
	 * to 0.00 and nothing is requested.
	 */
	private void getApplyPrice(float times) {
		timeNum = times;
		if (parkStr.length() == 6 && timeNum > 0) {
			requestGetParkPrice(ParkAddTimeActivityOld.this, parkStr, timeNum, GET_PAY_AMOUNT);
		} else {
			parkMoney.setText("0.00");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The rules link and the banner image open the same rules page.
		case R.id.order_rule:
			Intent intent = new Intent(ParkAddTimeActivityOld.this, WebViewActivity.class);
			intent.putExtra("url", HttpUrl.Order_Rule_Url);
			intent.putExtra("title", "次日续时规则");
			startActivity(intent);
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.order_image:
			Intent intents = new Intent(ParkAddTimeActivityOld.this, WebViewActivity.class);
			intents.putExtra("url", HttpUrl.Order_Rule_Url);
			intents.putExtra("title", "次日续时规则");
			startActivity(intents);
			break;
		case R.id.order_park_btn:
			// Checks run in order: code length, zero time, berth validity. Only when all pass is
			// an order price requested with ADD_ORDER, whose reply picks the recharge or password
			// dialog.
			if (parkStr.length() != 6) {
				TagUtil.showToast(ParkAddTimeActivityOld.this, "请输入六位数的泊位编号");

			} else if (timeNum == 0) {
				showDialog("购买时长不允许为0");
			} else if (isValidNumber) {
				requestGetParkPrice(ParkAddTimeActivityOld.this, parkStr, timeNum, ADD_ORDER);
			} else {
				showDialog("请输入有效的泊位号");
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String showParkTime(float time) {
		String parkTime;
		Calendar calendar = Calendar.getInstance();
		int mHour = calendar.get(Calendar.HOUR_OF_DAY);
		int mMinute = calendar.get(Calendar.MINUTE);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd ");
		if (mHour < 7 || mHour == 7 && mMinute < 30) {
			String date = formatter.format(new Date());
			parkTime = date + "(今日)  " + addBeginTime + "-";
		} else {
			calendar.add(Calendar.DAY_OF_YEAR, 1);
			parkTime = formatter.format(calendar.getTime()) + "(明日)  " + addBeginTime + "-";
		}
		// End hour is the bought time plus 7.5 when the begin is "7:30", otherwise plus 10. E.g.
		// 2.5 h from 7:30 gives 10.0, shown "10:00"; 1.5 h otherwise gives 11.5, shown "11:30".
		if (addBeginTime.equals("7:30")) {
			time += 7.5f;
		} else {
			time += 10;
		}
		int hour = (int) time;
		// Whole hours print ":00" and any fractional part prints ":30", so only whole or half
		// hours display exactly.
		if (time % 1 == 0) {
			parkTime += hour + ":00";
		} else {
			parkTime += hour + ":30";
		}
		return parkTime;
	}

	private String addBeginTime = "";

	private void ParkBcode(String berthcode) {
		final String url = HttpUrl.ParkBcode + "&berthcode=" + berthcode;
	}

	private void requestUserAccount() {
		String parkId = SettingPreferences.getInstance().getParkNo();
	}

	private void requestGetParkPrice(Activity context, String code, float timeLong, int requestType) {
	}

	private void requestParkOrder(String parkId, String berthcode, String payPw) {
	}

	private void showPaymentFailed(ResPark res) {
		// Without a retry count the plain server message is shown instead.
		if (res.data == null || res.data.IllegalTimes == null) {
			showDialog(res.msg + "");
			return;
		}
		// This local dialog shadows the field, so it does not affect the showChargeDialog guard.
		final CustomDialog customDialog = new CustomDialog(ParkAddTimeActivityOld.this);
		customDialog.setCanceledOnTouchOutside(false);
		customDialog.show();
		Button dialogCal = (Button) customDialog.findViewById(R.id.prompt_cal);
		Button dialogbut = (Button) customDialog.findViewById(R.id.prompt_sub);
		customDialog.setProgressIMG(R.drawable.wrong_icon);
		dialogCal.setText("取消");
		dialogbut.setText("找回密码");
		customDialog.setCancelButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		customDialog.setSubButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ParkAddTimeActivityOld.this, PersonalInfoActivity.class));
				customDialog.dismiss();
			}
		});
		int count = MathsUtil.parseInt(res.data.IllegalTimes);
		// Ten attempts are allowed: IllegalTimes 7 shows 3 chances left. At 10 or more the
		// password is locked, the retrieve button is hidden and cancel becomes the confirm button.
		if (count < 10) {
			customDialog.setProgressMsg("支付密码不正确，您还有" + (10 - count) + "次输入机会！");
		} else {
			customDialog.setProgressMsg("支付密码已被锁定，建议您找回支付密码！");
			dialogbut.setVisibility(View.GONE);
			dialogCal.setText("确定");
		}
	}

	private void showDialog(String str) {
		final PromptDialog promptdialog = new PromptDialog(ParkAddTimeActivityOld.this);
		promptdialog.show();
		promptdialog.setSubButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptdialog.dismiss();
			}
		});
		Button dialogCal = (Button) promptdialog.findViewById(R.id.prompt_cal);
		Button dialogbut = (Button) promptdialog.findViewById(R.id.prompt_sub);
		dialogbut.setBackgroundResource(R.drawable.login_btn_selector);
		// Single-button prompt: cancel is hidden and only the confirm button dismisses it.
		dialogCal.setVisibility(View.GONE);
		TextView tv = (TextView) promptdialog.findViewById(R.id.prompt_text);
		tv.setText(str);
	}

	private void showPayDialog() {
		final PayPwDialog payDialog = new PayPwDialog(ParkAddTimeActivityOld.this);
		payDialog.setCanceledOnTouchOutside(false);
		payDialog.show();
		payDialog.setQuitOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payDialog.dismiss();
			}
		});
		payDialog.setButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText editTx = (EditText) payDialog.findViewById(R.id.pw_tx);
				String str = editTx.getText().toString();
				// An empty password keeps the dialog open with a toast; otherwise the order is
				// requested with the stored park number, berth and password, then the dialog
				// closes.
				if (str.equals("")) {
					TagUtil.showToast(ParkAddTimeActivityOld.this, "请输入密码");
				} else {
					requestParkOrder(SettingPreferences.getInstance().getParkNo(), parkStr, str);
					payDialog.dismiss();
				}
			}
		});
	}

	private void showChargeDialog() {
		// A call while the prompt is already open does nothing.
		if (customDialog == null) {
			customDialog = new CustomDialog(ParkAddTimeActivityOld.this);
			customDialog.setCanceledOnTouchOutside(false);
			customDialog.show();
			customDialog.setProgressMsg("您账户余额不足,是否立即充值?");
			customDialog.setProgressIMG(R.drawable.doubt);
			Button dialogCal = (Button) customDialog.findViewById(R.id.prompt_cal);
			Button dialogbut = (Button) customDialog.findViewById(R.id.prompt_sub);
			dialogCal.setText("以后再说");
			dialogbut.setText("立即充值");
			dialogCal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.dismiss();
					// Clearing the field lets the next insufficient-balance reply build a new
					// prompt.
					customDialog = null;
				}
			});
			dialogbut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.dismiss();
					customDialog = null;
					Intent intent = new Intent(ParkAddTimeActivityOld.this, RechargeActivity.class);
					// Recharge is opened with request code 0, which onActivityResult ignores.
					intent.putExtra("continuePay", 3);
					startActivityForResult(intent, 0);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the success screen returning FINISH_FLAG closes this screen; returning from
		// recharge leaves it open.
		if (requestCode == FINISH_FLAG && resultCode == FINISH_FLAG) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first show and on every return to this screen, e.g. from recharge or the rules
		// page.
		requestUserAccount();
	}
}
