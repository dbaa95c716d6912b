/*
 * Runs the screen for buying or renewing a parking berth, with either pay-before or pay-after. It
 * checks the berth number and duration, asks DataCenter for berth status, price and balance, and
 * routes every reply through one ResultHandler using the request code echoed in msg.arg1.
 * judgeSurePark stores the berth, duration, plate and pay mode in fields that the PayOrderUtil
 * callbacks and the handler read later, so it must run before those callbacks fire. For
 * pay-before, the price reply goes to checkPay with the cached balance, and checkPay's callbacks
 * submit the order. For pay-after, the order is submitted at once.
 */
package com.syneren.parkingfee.mvp.ipresenter.presenterimpl;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.syneren.parkingfee.activity.MainActivity;
import com.syneren.parkingfee.activity.parking.ParkBillActivity;
import com.syneren.parkingfee.activity.parking.ParkOrderSuccessActivity;
import com.syneren.parkingfee.activity.parking.ParkOrderSuccessPostPayActivity;
import com.syneren.parkingfee.activity.service.RechargeActivity;
import com.syneren.parkingfee.activity.user.PersonalInfoActivity;
import com.syneren.parkingfee.db.DBPreferences;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.PlateNumberSelectInfo;
import com.syneren.parkingfee.http.mode.ResBanaceQuil;
import com.syneren.parkingfee.http.mode.ResBase;
import com.syneren.parkingfee.http.mode.ResCarPlate;
import com.syneren.parkingfee.http.mode.ResPark;
import com.syneren.parkingfee.http.mode.ResParkPrice;
import com.syneren.parkingfee.http.mode.ResParkState;
import com.syneren.parkingfee.mvp.functionutil.PayOrderUtil;
import com.syneren.parkingfee.mvp.functionutil.utilimpl.PayOrderUtilImpl;
import com.syneren.parkingfee.mvp.ipresenter.FastParkBuyedPresenter;
import com.syneren.parkingfee.mvp.iview.FastParkBuyedView;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.DataFormatUtil;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.TagUtil;

public class FastParkBuyedImpl implements FastParkBuyedPresenter {

	/**
	 * Order-type codes passed as request parameters: FAST_APPLY_PARK_PAYED is used by the
	 * pay-before apply calls, FAST_BENTH_PARK_PAYED by the berth lookup, and FAST_APPLY_PARK_AFTER
	 * by reqApplyParkEnergy.
	 */
	public static final String FAST_APPLY_PARK_PAYED = "1";
	public static final String FAST_BENTH_PARK_PAYED = "1";
	public static final String FAST_APPLY_PARK_PAYED_RENEW = "2";
	public final String FAST_APPLY_PARK_AFTER = "3";

	/**
	 * Type code sent by the pay-after variant of reqApplyParkTomorrow, which also sends a zero
	 * duration.
	 */
	public final String PARK_ADD_TIME_AFTER = "2";

	/**
	 * Request codes handed to DataCenter and returned in msg.arg1, so the handler can tell replies
	 * apart; they must stay distinct.
	 */
	public static final int PAY_ORDER = 0;
	public static final int RENEW_ORDER = 1;
	public static final int GET_PAY_AMOUNT = 2;
	public static final int Verification_Berth = 3;
	public static final int ADD_ORDER = 4;
	public static final int ACCOUNT_MONEY = 5;
	public static final int ADD_PAY_ORDER = 6;

	/**
	 * typeFun from the view is compared with FAST_PARK (0) to choose between new-park and renewal
	 * requests, and in verifyBerth and the handler with RENEW_ORDER (1).
	 */
	public static final int FAST_PARK = 0;

	/**
	 * Berth validity is set by verifyBerth from the status reply or by setValidNumber; while it is
	 * false, judgeSurePark stops and shows isValidNumberStr.
	 */
	private boolean isValidNumber = true;
	private String isValidNumberStr = "请输入有效的泊位号";
	/**
	 * Cached balance: it is 0 until showUserBalance or setUserBalance runs, and it is passed to
	 * checkPay and to the pay-before success screen.
	 */
	private double account;

	private Activity context;
	private int typeFun;
	private ResultHandler handler;
	private PayOrderUtil payOrderUtil;
	/**
	 * True for pay-before, false for pay-after; judgeSurePark sets it, and the pay callbacks and
	 * the success branches branch on it.
	 */
	private boolean isPayedWay;
	private ResCarPlate dPlateInfo;
	private FastParkBuyedView vFastPark;
	private String parkNum;
	private float timeNum;
	private SettingPreferences sp;

	/**
	 * Plain password stored by canReqPay through setPwd; reqApplyParkTomorrow() hashes it when it
	 * sends the order.
	 */
	public String editTxPwd;

	/**
	 * typeFun is read once here by initParams, so the view must already know its function type
	 * when this presenter is built.
	 */
	public FastParkBuyedImpl(Activity activity, FastParkBuyedView vFastPark) {
		this.vFastPark = vFastPark;
		context = activity;
		sp = SettingPreferences.getInstance();
		initParams();
		initPayUtil();
		initHandler();
	}

	private void initParams() {
		typeFun = vFastPark.getFunType();
	}

	@Override
	public void setValidNumber(boolean isValid) {
		isValidNumber = isValid;
	}

	private void initPayUtil() {
		payOrderUtil = new PayOrderUtilImpl(context);
		payOrderUtil.setFromPark(true);
		payOrderUtil.setListener(new PayOrderUtil.PayOrderUtilListener() {

			@Override
			public void wrongPaypwd() {
				context.startActivity(new Intent(context, PersonalInfoActivity.class));
			}

			@Override
			public void timeout() {
			}

			// Stores the password first, because reqApplyParkTomorrow() reads it later. Pay-before
			// then asks the view to submit a new park or a renewal; pay-after submits straight
			// away through reqApplyParkEnergy.
			@Override
			public void canReqPay(String pwd) {
				setPwd(pwd);
				if (isPayedWay) {
					if (typeFun == FAST_PARK) {
						vFastPark.reqApplyPark(pwd);
					} else {
						vFastPark.reqRenewApply(pwd);
					}
				} else {
					reqApplyParkEnergy(pwd);
				}
			}

			// Pay-before reuses the stored duration and password; pay-after sends an empty
			// password with a zero duration and the add-time type code.
			@Override
			public void canTomorrowPay() {
				if (isPayedWay) {
					reqApplyParkTomorrow();
				} else {
					reqApplyParkTomorrow("");
				}
			}

			// Opens recharge with continuePay=1 under request code 1002; the activity receives
			// that result, not this presenter.
			@Override
			public void notEnoughMoney() {
				Intent intent = new Intent(context, RechargeActivity.class);
				intent.putExtra("continuePay", 1);
				context.startActivityForResult(intent, 1002);
			}

		});
	}

	@Override
	public void initHandler() {
		handler = new ResultHandler(context) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only success and failure are switched on; any other what value goes straight to
				// setNoFailMsg.
				if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
					switch (msg.arg1) {
					// 快速泊车或者按时付费车币支付
					case PAY_ORDER:
						Intent intent2 = new Intent("com.syneren.parkingfee.park.success.acition");
						intent2.putExtra("delaymillis", 2000);
						AppFunctionUtil.sendBroadMsg(context, intent2);
						ResPark res = (ResPark) msg.obj;
						sp.setParkEndTime(res.data.EndParkTime);
						MainActivity.TO_REQUEST = true;
						context.setResult(Activity.RESULT_OK, new Intent());
						if (isPayedWay) {
							Intent intent1 = new Intent(context, ParkBillActivity.class);
							intent1.putExtra("data", res.data);
							intent1.putExtra("time", vFastPark.getTimenum());
							context.startActivity(intent1);
							SettingPreferences.getInstance().setIsPayedWay(true);
							context.finish();
						} else {
							AppFunctionUtil.showOnlyMsgDialog(context, res.msg, new AppFunctionUtil.ParkCallBackListener() {
								@Override
								public void callBackOnly() {
									context.finish();
								}
							}, false);
						}
						break;
					// 续费车币支付
					case RENEW_ORDER:
						Intent intent3 = new Intent("com.syneren.parkingfee.park.success.acition");
						intent3.putExtra("delaymillis", 500);
						AppFunctionUtil.sendBroadMsg(context, intent3);
						MainActivity.TO_REQUEST = true;
						ResPark res1 = (ResPark) msg.obj;
						SettingPreferences.getInstance().setParkEndTime(res1.data.EndParkTime);
						Intent intent1 = new Intent(context, ParkBillActivity.class);
						intent1.putExtra("data", res1.data);
						intent1.putExtra("time", vFastPark.getTimenum());
						context.startActivity(intent1);
						context.setResult(Activity.RESULT_OK, new Intent());
						context.finish();
						break;
					// 获取付款金额
					case GET_PAY_AMOUNT:
						showPayAccount(msg.obj);
						break;
					// 泊位验证
					case Verification_Berth:
						verifyBerth(msg.obj);
						break;
					// Reply to the price request made by judgeSurePark; checkPay weighs it against
					// the cached balance and answers through canReqPay, canTomorrowPay or
					// notEnoughMoney.
					case ADD_ORDER:
						payOrderUtil.checkPay(msg.obj, account);
						break;
					case ACCOUNT_MONEY:
						showUserBalance(msg.obj);
						break;
					// Reply to either reqApplyParkTomorrow; the pay mode chooses the success
					// screen and the order flags, and only pay-before passes the balance along.
					case ADD_PAY_ORDER:
						Intent payIntent = null;
						if (isPayedWay) {
							payIntent = new Intent(context, ParkOrderSuccessActivity.class);
							payIntent.putExtra("account", account);
							new DBPreferences().setOrderFlag(true, false);
						} else {
							payIntent = new Intent(context, ParkOrderSuccessPostPayActivity.class);
							new DBPreferences().setOrderFlag(true, true);
						}
						context.startActivity(payIntent);
						context.setResult(Activity.RESULT_OK, new Intent());
						context.finish();
						break;
					}
				} else if (msg.what == ResultHandler.RESPONSE_FAIL) {
					switch (msg.arg1) {
					case PAY_ORDER:
						ResPark res=(ResPark) msg.obj;
						payOrderUtil.showPayFailed(res);
						break;
					// A failed lookup still updates berth validity; new-park mode also shows the
					// error, while renewal stays silent.
					case Verification_Berth:
						verifyBerth(msg.obj);
						if (typeFun != RENEW_ORDER)
							showPromt(msg);
						break;
					case GET_PAY_AMOUNT:
						showPromt(msg);
						break;
					case RENEW_ORDER:
						ResPark res3 = (ResPark) msg.obj;
						payOrderUtil.showPayFailed(res3);
						break;
					default:
						showPromt(msg);
						break;
					}
				}
				// Runs after every message; judgeSurePark and reqParkCodeInfo's sibling
				// reqParkPrice also call it before starting a request.
				handler.setNoFailMsg();

			}

		};
		handler.setNoFailMsg();
	}

	/**
	 * Expects msg.obj to be a ResBase. A ResPark goes to the pay-failure display, and any other
	 * type shows its msg as a prompt.
	 */
	private void showPromt(Message msg) {

		ResBase res = (ResBase) msg.obj;
		
		if (msg.obj instanceof ResPark){
			ResPark res3 = (ResPark) msg.obj;
			payOrderUtil.showPayFailed(res3);
		}else {
			AppUiUtil.showPrompt(context, res.msg, null);
		}
		
	}

	/**
	 * The fields are stored before validation, so later callbacks see these values even when a
	 * check fails. For example, "12345" has five characters, so a toast appears and nothing is
	 * requested. Pay-before also rejects a time of 0 and then requests a price under ADD_ORDER;
	 * pay-after skips the time check and applies at once with an empty password.
	 */
	@Override
	public void judgeSurePark(boolean isPayedWay, String num, float time, ResCarPlate plateInfo) {
		handler.setNoFailMsg();
		this.isPayedWay = isPayedWay;
		dPlateInfo = plateInfo;
		parkNum = num;
		timeNum = time;
		if (isPayedWay) {
			if (num.length() != 6) {
				TagUtil.showToast(context, "请输入六位数的泊位编号");
				return;
			}
			if (time == 0) {
				AppUiUtil.showPrompt(context, "购买时长不能为0", null);
				return;
			}
			if (!isValidNumber) {
				AppFunctionUtil.showOnlyMsgDialog(context, isValidNumberStr, null, true);
				return;
			}
			if (typeFun == FAST_PARK) {
				vFastPark.reqParkPrice(ADD_ORDER);
			} else {
				vFastPark.reqRenewPrice(ADD_ORDER);
			}
		} else {
			if (num.length() != 6) {
				TagUtil.showToast(context, "请输入六位数的泊位编号");
				return;
			}
			if (!isValidNumber) {
				AppFunctionUtil.showOnlyMsgDialog(context, isValidNumberStr, null, true);
				return;
			}
			reqApplyParkEnergy("");
		}
	}

	/**
	 * Uses the berth and plate stored by judgeSurePark. Request code 0 is PAY_ORDER, so the reply
	 * lands in that success or failure branch.
	 */
	public void reqApplyParkEnergy(String pwd) {
		pwd = MathsUtil.getMD5Code(pwd);
		String usernum = sp.getUserPhoneNumber();
		PlateNumberSelectInfo info = AppFunctionUtil.getPlateNum(dPlateInfo);
		DataCenter.getInstance(context).reqApplyParkEnergy(sp.getParkNo(), 0, handler, ResPark.class, parkNum, pwd,
				usernum, FAST_APPLY_PARK_AFTER, info.ifnewenergycar, info.plateNumber);
	}

	@SuppressWarnings("rawtypes")
	private void showPayAccount(Object obj) {
		ResParkPrice res = (ResParkPrice) obj;

		String formatPrice_account = MathsUtil.formatMoneyData(res.data.price + "");
		vFastPark.showPayAccount(formatPrice_account);
	}

	/**
	 * In renewal, only the allowed time is shown and validity is left unchanged. Otherwise, only
	 * an exact match of msg with "空闲" marks the berth valid, restores the default error text and
	 * asks the view for the pay-after price; any other msg becomes the text judgeSurePark shows.
	 */
	private void verifyBerth(Object obj) {
		ResPark res = (ResPark) obj;
		showAllowTime(res);
		if (typeFun == RENEW_ORDER)
			return;
		if (!res.msg.equals("空闲")) {
			isValidNumber = false;
			isValidNumberStr = res.msg;
		} else {
			isValidNumber = true;
			vFastPark.getEnergyAppPrice();
			isValidNumberStr = "请输入有效的泊位号";
		}
	}

	/**
	 * Failure replies may carry no data, in which case the view is not updated.
	 */
	private void showAllowTime(ResPark res) {
		if(res.data!=null){
			vFastPark.showAllowTime(res.data.needpaytimespan);
			vFastPark.showMoreRule(res);
		}
	}

	@Override
	public void reqUserBalance() {
		DataCenter.getInstance(context).reqUserBalance(sp.getParkNo(), ACCOUNT_MONEY, handler, ResBanaceQuil.class);
	}

	@Override
	public void reqParkCodeInfo(String num) {
		DataCenter.getInstance(context).reqParkCodeInfo(sp.getParkNo(), Verification_Berth, handler, ResPark.class, num,
				FAST_BENTH_PARK_PAYED);
	}

	@Override
	public void reqParkPrice(String berthCode, float time, int order, ResCarPlate info) {
		int timeNum = (int) (time * 60);
		PlateNumberSelectInfo plateStatus = AppFunctionUtil.getPlateNum(info);
		handler.setNoFailMsg();

		DataCenter.getInstance(context).reqParkPrice(sp.getParkNo(), order, handler, ResParkPrice.class, berthCode,
				timeNum, plateStatus.ifnewenergycar, plateStatus.plateNumber);
	}

	@Override
	public void reqApplyPark(String berthCode, float time, String pwd) {
		int timeNum = (int) (time * 60);
		pwd = MathsUtil.getMD5Code(pwd);
		String usernum = sp.getUserPhoneNumber();
		PlateNumberSelectInfo plateInfo = AppFunctionUtil.getPlateNum(dPlateInfo);
		String size[] = { berthCode, String.valueOf(timeNum), pwd, usernum, FAST_APPLY_PARK_PAYED,
				plateInfo.ifnewenergycar, plateInfo.plateNumber };

		DataCenter.getInstance(context).reqApplyParkNew(sp.getParkNo(), PAY_ORDER, handler, ResPark.class, size);
	}

	/**
	 * Uses the duration stored by judgeSurePark, in minutes. If MainActivity's current parking
	 * state is a new-energy car, its encoded plate and flag "1" replace the selected plate. Here
	 * the password is the last parameter.
	 */
	public void reqApplyParkTomorrow() {
		int timeNum = (int) (this.timeNum * 60);
		String usernum = sp.getUserPhoneNumber();
		String pwd = MathsUtil.getMD5Code(editTxPwd);
		PlateNumberSelectInfo info = AppFunctionUtil.getPlateNum(dPlateInfo);

		ResParkState parkState = MainActivity.parkState;

		if (parkState != null && parkState.data != null) {
			if (parkState.data.isNewEnergy()) {
				info.ifnewenergycar = "1";
				info.plateNumber = DataFormatUtil.getEncodedStr(parkState.data.platenumber);
			}
		}

		String params[] = { parkNum, String.valueOf(timeNum), usernum, FAST_APPLY_PARK_PAYED, info.ifnewenergycar,
				info.plateNumber, pwd };
		DataCenter.getInstance(context).reqTomorrwApplyParkNew(sp.getParkNo(), ADD_PAY_ORDER, handler, ResPark.class,
				params);
	}

	/**
	 * Pay-after add-time sends a duration of 0 with PARK_ADD_TIME_AFTER; the local dPlateInfo only
	 * copies the field.
	 */
	public void reqApplyParkTomorrow(String pwd) {
		pwd = MathsUtil.getMD5Code(pwd);
		String usernum = sp.getUserPhoneNumber();
		int time = 0;
		ResCarPlate dPlateInfo = this.dPlateInfo;
		PlateNumberSelectInfo info = AppFunctionUtil.getPlateNum(dPlateInfo);
		String params[] = { parkNum, String.valueOf(time), usernum, PARK_ADD_TIME_AFTER, info.ifnewenergycar,
				info.plateNumber, pwd };
		DataCenter.getInstance(context).reqTomorrwApplyParkNew(sp.getParkNo(), ADD_PAY_ORDER, handler, ResPark.class,
				params);
	}

	@Override
	public void reqRenewPrice(String berthCodel, float time, String orderCode, int order) {
		int timeNum = (int) (time * 60);
		DataCenter.getInstance(context).reqRenewPrice(sp.getParkNo(), order, handler, ResParkPrice.class, berthCodel,
				timeNum, orderCode);
	}

	@Override
	public void reqApplyRenew(String billId, float time, String pwd, String num) {
		int timeNum = (int) (time * 60);
		pwd = MathsUtil.getMD5Code(pwd);
		DataCenter.getInstance(context).reqApplyRenew(sp.getParkNo(), RENEW_ORDER, handler, ResPark.class, num,
				timeNum, pwd, billId);

	}

	@Override
	public void showUserBalance(Object obj) {
		ResBanaceQuil res = (ResBanaceQuil) obj;
		account = MathsUtil.parseDouble(res.data.price);
		String account = "  / 账户余额￥" + MathsUtil.formatMoneyData(this.account + "") + "元";
		vFastPark.showUserBalance(account);
	}

	@Override
	public void setUserBalance(double price) {
		account = price;
		String accountStr = "  / 账户余额￥" + MathsUtil.formatMoneyData(account + "") + "元";
		vFastPark.showUserBalance(accountStr);
	}

	public void setPwd(String editTxPwd) {
		this.editTxPwd = editTxPwd;
	}

}
