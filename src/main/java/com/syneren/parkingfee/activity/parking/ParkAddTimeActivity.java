/*
 * Runs the next-day parking extension screen for a six-digit berth code, in either prepaid mode
 * (pay_check) or pay-later mode (select_check). Entering a berth code starts a berth validation.
 * Picking a duration in hours starts a price request. The park button may first look up bound
 * new-energy plates, then goes through judgeSurePark. Prepaid requests a price with ADD_ORDER,
 * goes through checkPay to either the recharge prompt or the password dialog, and then submits the
 * order with PAY_ORDER. Pay-later submits reqApplyParkTomorrow directly. Every server reply comes
 * back to the single ResultHandler and is dispatched on msg.arg1, the request code passed to
 * DataCenter. The fields parkStr, timeNum, account and isValidNumber are shared between those
 * steps.
 */
package com.syneren.parkingfee.activity.parking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.MainActivity;
import com.syneren.parkingfee.activity.service.BackPayActivity;
import com.syneren.parkingfee.activity.service.RechargeActivity;
import com.syneren.parkingfee.activity.user.BindCardActivity;
import com.syneren.parkingfee.activity.user.PersonalInfoActivity;
import com.syneren.parkingfee.activity.user.UserCreditActivity;
import com.syneren.parkingfee.activity.user.WebViewActivity;
import com.syneren.parkingfee.db.DBPreferences;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.HttpUrl;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.PlateNumberSelectInfo;
import com.syneren.parkingfee.http.mode.ResBanaceQuil;
import com.syneren.parkingfee.http.mode.ResBase;
import com.syneren.parkingfee.http.mode.ResCarPlate;
import com.syneren.parkingfee.http.mode.ResCarPlateList;
import com.syneren.parkingfee.http.mode.ResPark;
import com.syneren.parkingfee.http.mode.ResParkPrice;
import com.syneren.parkingfee.http.mode.ResParkState;
import com.syneren.parkingfee.mvp.functionutil.CheckBackCreditUtil;
import com.syneren.parkingfee.mvp.functionutil.PopPlateNumberUtil;
import com.syneren.parkingfee.mvp.functionutil.utilimpl.CheckBackCreditUtilImpl;
import com.syneren.parkingfee.mvp.functionutil.utilimpl.PopPlateNumberUtilImpl;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.DataFormatUtil;
import com.syneren.parkingfee.util.DateDeserializer;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.util.Watermark;
import com.syneren.parkingfee.view.CustomDialog;
import com.syneren.parkingfee.view.EnergyChoiceView;
import com.syneren.parkingfee.view.GroupEditTextView;
import com.syneren.parkingfee.view.PayPwDialog;
import com.syneren.parkingfee.view.PromptDialog;
import com.syneren.parkingfee.view.numberpicker.NumberPickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 次日续订
 */

public class ParkAddTimeActivity extends BaseActivity implements OnClickListener {

	/**
	 * Used both as the request code for the success screen and as the result code that screen must
	 * return; when both match, onActivityResult finishes this activity too.
	 */
	public static final int FINISH_FLAG = 8;
	// 补缴欠费返回
	public static final int INTENT_RESULT_FLAG_BACK = 101;
	// 获取车辆费用
	private static final int GET_PAY_AMOUNT = 6;
	// 添加订单
	private static final int ADD_ORDER = 5;
	// 支付订单
	private static final int PAY_ORDER = 7;
	
	// 验证泊位号
	private static final int Verification_Berth = 3;
	/** 查询用户账户余额 */
	private static final int ACCOUNT_MONEY = 4;

	/**
	 * Berth code typed or prefilled; every request path checks for exactly six characters before
	 * using it.
	 */
	private String parkStr = "";
	// 停车时长
	private float timeNum = 0;
	// 该用户账户余额
	private double account = 0;
	private TextView txBerthRuleTime;
	/**
	 * Set false only when berth validation fails with a code other than is_parking; judgeSurePark
	 * then stops and shows isValidNumberStr.
	 */
	private boolean isValidNumber = true;
	private String isValidNumberStr = "请输入有效的泊位号";
	// 余额不足充值弹窗
	private CustomDialog customDialog = null;
	
	private ScrollView addScroView;
	/**
	 * Start-time label read by showParkTime; "7:30" selects a 7.5 hour offset there, any other
	 * value 10.
	 */
	private String addBeginTime = "";
	/**
	 * Tip from the GET_PAY_AMOUNT price reply, shown by setAddTimeTips in prepaid mode.
	 */
	private String morparktime;
	//查看详细规则
	private TextView txMoreDetails;
	/**
	 * Stored only when validation returned both a charge rule and a charge time, which is also the
	 * only case where more_details is visible to open it.
	 */
	private ResPark resPark;
	
	private TextView parkMoney,accountTx; 
	private GroupEditTextView groupEdit;
	private Button parkBtn;
	private EnergyChoiceView viewEnergy;
	//账号余额不足 提示前往充值 和先离场缴费
	private View txToRecharge;
	//先付、次日续钱布局
	private View llFastTimer,llParkCaculate;
	//返回次日续费布局
	private View llBackCard;
	//是否有次日续所欠提示,有就显示
	private View viewHasBack;
	//您还未设置默认次日续订支付卡,前往设置,显示隐藏
	private View viewNoCard;
	//显示您还未设置默认次日续订支付卡前往设置
	private TextView txNoCard;
	//是否有次日续所欠提示文字
	private TextView txTipBack;
	// 预付 先付 单选按钮
	private RadioGroup radiogroup;
	private RadioButton beforePayRadio, laterPayRadio;
	// 次日续时间提醒
	private TextView tv_addtime_remaind;
	
	private ImageView image;
	public PopPlateNumberUtil popPlateUtil;
	private ResultHandler handler;
	/**
	 * Records which mode judgeSurePark took, so a PAY_ORDER success opens the matching success
	 * screen.
	 */
	private boolean isPayedWay;
	private CheckBackCreditUtilImpl checkBackCreditUtil;
	private ResParkState resParkState;
	
	private View view_nonedefult;
	/**
	 * Intent extra "type", default 0; at 0 the saved preference picks the payment mode, any other
	 * value forces prepaid.
	 */
	private int comingType;
	/**
	 * bespeakTips from the last successful berth validation, shown in pay-later mode.
	 */
	private String afterAno;
	/** 次日续后付类型*/
	public static final String PARK_ADD_TIME_AFTER = "2";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_park_main);
		Watermark.getInstance().show(this,
				DateDeserializer.longDateToStr(System.currentTimeMillis()));
		ActManager.getInstance().addActivity(this);
		// initData must run before initView, because initView reads resParkState and comingType
		// while building the screen.
		initData();
		initView();
		
	}
	
	private void initData() {
		resParkState = (ResParkState) getIntent().getSerializableExtra(
				"data");// 获得
		comingType=getIntent().getIntExtra("type", 0);
	}
	/** 处理 次日续订欠费提示内容*/
	private void handleBackTip(String backTips) {
		// Any backlog tip replaces the "no default card" view, so that view is hidden first.
		view_nonedefult.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(backTips)) {
			txTipBack.setText(backTips);
			viewHasBack.setVisibility(View.VISIBLE);
		} else {
			viewHasBack.setVisibility(View.GONE);
		}
	}
	public void checkEnergyPlate(boolean isClickImg){
		// The chosen plate comes back through the PlateListener set in initView, which calls
		// setEnergyPlate and re-prices.
		popPlateUtil.checkmebnewenergycar();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1001:
			if (resultCode == RESULT_OK) {
				//设置选中电子车牌
				checkEnergyPlate(false);
			}
			// Returns instead of breaking; with no code after the switch the effect is the same.
			return;
			
		case FINISH_FLAG:
			if (resultCode == FINISH_FLAG) {
				finish();
			}
			break;
        // Result of the UserCreditActivity opened from tx_not_bind_credit; rechecks card binding
        // for the pay-later type.
        case 100:
			if (resultCode== RESULT_OK) {
				checkBackCreditUtil.reqCheckBackCredit(PARK_ADD_TIME_AFTER);
			}
			break;
		// Result of BackPayActivity; reloads the parking state through the shared handler.
		case INTENT_RESULT_FLAG_BACK:
			if (resultCode== RESULT_OK) {
				// 获取停车支付信息
				DataCenter.getInstance(this).reqParking(
						SettingPreferences.getInstance().getParkNo(), INTENT_RESULT_FLAG_BACK, handler.setNoFailMsg(),
						ResParkState.class,false);
			}
			break;
		// Result of the recharge started from showChargeDialog with request code 1002.
		case 1002:
			//充值成功 是否继续次日续
			if(resultCode==RESULT_OK){
				showContinueDialog();
			}
			break;
		}
	}
	private void showContinueDialog() {
		String tips ="充值成功，是否继续次日续时申请？";
		// Confirming reruns the whole judgeSurePark check, so validation and price are requested
		// again after the recharge.
		AppFunctionUtil.showSelectMsgDialog(this, tips, new AppFunctionUtil.ParkCallBackListener(){
			@Override
			public void callBackOnly() {
				judgeSurePark();
			}
		},true);
	}
	/** 判断拼好了数据否，有不齐的弹出提示*/
	private void judgeSurePark() {
		// Prepaid requires six digits, a non-zero duration and a valid berth, then asks for the
		// price with ADD_ORDER so the reply reaches checkPay. Pay-later skips the duration check
		// and submits straight away.
		isPayedWay=true;
		if (radiogroup.getCheckedRadioButtonId() == R.id.pay_check) {
			isPayedWay=true;
			// A wrong length gives a toast, while a zero duration gives a prompt dialog.
			if (parkStr.length() != 6) {
				TagUtil.showToast(getContextV(), "请输入六位数的泊位编号");
				return;
			} else if (timeNum == 0) {
				AppUiUtil.showPrompt(this, "购买时长不能为0", null);
				return;
			}
			if (!isValidNumber) {
				AppFunctionUtil
						.showOnlyMsgDialog(getContextV(), isValidNumberStr,
								null, true);
				return;
			}
			// 获取停车费用
			requestGetParkPrice(getContextV(), parkStr, timeNum,ADD_ORDER);

		} else {
			isPayedWay=false;
			if (parkStr.length() != 6) {
				TagUtil.showToast(this, "请输入六位数的泊位编号");
				return;
			}
			if (!isValidNumber) {
				AppFunctionUtil
						.showOnlyMsgDialog(this, isValidNumberStr, null, true);
				return;
			}
			// Pay-later sends no password; reqApplyParkTomorrow still MD5-hashes the empty string.
			reqApplyParkTomorrow("");
		}
	}
	private void initHandler() {
		// One handler serves every request of this screen. msg.what gives success, failure or
		// timeout, and msg.arg1 echoes the request code.
		handler = new ResultHandler(getContextV()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				if ( msg.what == ResultHandler.RESPONSE_SUCCESS) {
					switch (msg.arg1) {
					case Verification_Berth:
						// A successful validation clears any earlier invalid state and restores
						// the default message.
						isValidNumber = true;
						isValidNumberStr = "请输入有效的泊位号";
						ResPark res = (ResPark) msg.obj;
						if (res != null && res.data != null
								&& !TextUtils.isEmpty(res.data.needpaytimespan)) {
							txBerthRuleTime.setText(res.data.needpaytimespan);
						}
						// The price is recomputed only in prepaid mode with a duration picked,
						// since pay-later shows no amount.
						if (parkStr.length() == 6 && timeNum > 0 && radiogroup.getCheckedRadioButtonId() == R.id.pay_check) {
							requestGetParkPrice(getContextV(), parkStr, timeNum,GET_PAY_AMOUNT);
						}
						
						// A null reply clears afterAno, so the pay-later tip is hidden by
						// setAddTimeTips below.
						afterAno = (res != null && res.data != null) ? res.data.bespeakTips : null;
						setAddTimeTips();
						showMoreRule(res);
						break;
					case ACCOUNT_MONEY:
						ResBanaceQuil res3 = (ResBanaceQuil) msg.obj;
						// Balance is parsed from the reply and shown formatted after the price.
						account = MathsUtil.parseDouble(res3.data.price);
						accountTx.setText(" /账户余额￥"+MathsUtil.formatMoneyData(account+"")+"元");
						break;
					// Order accepted in either mode; isPayedWay decides which success screen
					// follows.
					case PAY_ORDER:
						/*
						 * 如果是预付 支付成功界面 需要另起界面 否则 在另一个界面 保存标识
						 */
						Intent  intent;
						if(isPayedWay){
							intent = new Intent(getContextV(), ParkOrderSuccessActivity.class);
							new DBPreferences().setOrderFlag(true,false);
						}else{
							intent=new Intent(getContextV(), ParkOrderSuccessPostPayActivity.class);
							SettingPreferences.getInstance().setIsPayedWay(false);
						}
						intent.putExtra("account",account);
						// The success screen is started for FINISH_FLAG so it can close this
						// screen too, and RESULT_OK tells this screen's caller that an order was
						// placed.
						startActivityForResult(intent, FINISH_FLAG);
						getContextV().setResult(RESULT_OK, new Intent());
						
						break;
					case GET_PAY_AMOUNT:
						ResParkPrice res2 = (ResParkPrice) msg.obj;
						parkMoney.setText(MathsUtil.formatMoneyData(""+res2.data.price));
						morparktime=res2.data.morparktime;
						setAddTimeTips();
						// Posted so the scroll runs after the new price text has been laid out.
						addScroView.post(new Runnable() {
							
							@Override
							public void run() {
								addScroView.fullScroll(ScrollView.FOCUS_DOWN);
							}
						});
						break;
					case ADD_ORDER:
						checkPay(msg.obj, account);
						break;
					}

				} else if (msg.what == ResultHandler.RESPONSE_FAIL) {
					// A payment failure carries a ResPark with password-attempt or balance data;
					// other failures are read as a plain ResBase.
					if (msg.arg1 == PAY_ORDER) {
						ResPark res1 = (ResPark) msg.obj;
						showPaymentFailed(res1);
					} else {
						ResBase<?> base = (ResBase<?>) msg.obj;
						// A "正在停车" reply counts as a valid berth and returns at once, with no
						// dialog, no plate handling below and no setNoFailMsg reset.
						if (base.msg.equals("正在停车")) {
							isValidNumber = true;
							isValidNumberStr = base.msg;
							return;
						}
						// Validation failing with is_parking still leaves the berth usable.
						if (msg.arg1 == Verification_Berth && !"is_parking".equals(base.code)) {
							isValidNumber = false;
						}
						// no_money goes through showPaymentFailed, and showDialog below also runs
						// with the same message.
						if("no_money".equals(base.code)){
							showPaymentFailed((ResPark) msg.obj);
						}else if(msg.arg1!=Verification_Berth||!base.code.equals("is_parking")){
							// 泊位已在停车时不更新提示
							isValidNumberStr = base.msg;
						}
						showDialog(base.msg + "");
					} 
				} 
				// 新能源车牌记录查询结果
				if(msg.what == ResultHandler.RESPONSE_SUCCESS&&msg.arg1 == 2){
					handlePlateData(msg.obj);
				}else if((msg.what == ResultHandler.RESPONSE_TIME_OUT||msg.what == ResultHandler.RESPONSE_FAIL)&&msg.arg1 == 2){
					handlePlateDataFail();
				}
				// Applied again after every message, as is done before requests that pass
				// handler.setNoFailMsg().
				handler.setNoFailMsg();
			}

		};
		handler.setNoFailMsg();
	}
	private void handlePlateDataFail() {
		judgeSurePark();
	}
	private void handlePlateData(Object obj) {
		ResCarPlateList listPlate = (ResCarPlateList) obj;
		// With at least one bound plate the user is asked whether to use it; with none the
		// application goes ahead directly.
		if(listPlate.data.items.size()>0){
			showSelectDialog();
		}else{
			judgeSurePark();
		}
		
	}
	/** 显示 选择 电子车牌提示框*/
	private void showSelectDialog() {

		// A local dialog, separate from the recharge-prompt field of the same name.
		final CustomDialog customDialog = new CustomDialog(this);
		customDialog.show();
		customDialog.setProgressMsg("是否使用新能源汽车");
		customDialog.setCancleText("否");
		customDialog.setSubText("是");
		
		customDialog.setCancelButtonOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//直接停车
				judgeSurePark();
				customDialog.dismiss();
			}
		});
		customDialog.setSubButtonOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			
				//校验电子车牌
				popPlateUtil.checkmebnewenergycar();
				customDialog.dismiss();
			}
		});
		
	}
	/** 设置 次日续 说明信息 */
	private void setAddTimeTips(){
		// Prepaid shows the price reply's morparktime, pay-later shows the validation's
		// bespeakTips.
		if (radiogroup.getCheckedRadioButtonId() == R.id.pay_check) {
			//预付
			setBerthBuyadbleTiem(morparktime);
		} else {
			setBerthBuyadbleTiem(afterAno);
		}
	}
	private void initView() {
		AppUiUtil.initTitleLayout("次日续时", this, this);
		// The handler must exist before anything below can send a request that passes it.
		initHandler();
		
		View viewHelp=findViewById(R.id.fast_park_help);
		viewHelp.setVisibility(View.VISIBLE);
		viewHelp.setOnClickListener(this);
		
		addScroView = (ScrollView) findViewById(R.id.add_park_scroll);
		txBerthRuleTime = (TextView) findViewById(R.id.fast_order_show_time);
		parkMoney = (TextView) findViewById(R.id.park_money);
		accountTx=(TextView) findViewById(R.id.account_money);
		parkBtn = (Button) findViewById(R.id.park_btn);

		//电子车牌选择
		popPlateUtil = new PopPlateNumberUtilImpl(this);
		popPlateUtil.setPopPlateListener(new PopPlateNumberUtil.PlateListener() {
			
			@Override
			public void selecPlate(ResCarPlate resCarPlate) {
				setEnergyPlate(resCarPlate);
			}
		});
		checkBackCreditUtil = new CheckBackCreditUtilImpl(this);
		checkBackCreditUtil.setListener(new CheckBackCreditUtil.CheckBackCreditImpl(){
			/** 是否绑卡回调*/
			@Override
			public void isBindCredit(boolean isBind,ResBase res) {
				viewNoCard.setVisibility(isBind?View.GONE:View.VISIBLE);
				if (res!=null&&!TextUtils.isEmpty(res.msg)) {
					txNoCard.setText(res.msg);
				}
				if (resParkState!=null&&!TextUtils.isEmpty(resParkState.ArrearsTip)) {
					if (!(radiogroup.getCheckedRadioButtonId() == R.id.pay_check)) {
						txTipBack.setText(resParkState.ArrearsTip);
						viewHasBack.setVisibility(View.VISIBLE);
					}
				}else{
					viewHasBack.setVisibility(View.GONE);
				}
			}
			@Override
			public void hasBacks(String blackTip) {
				super.hasBacks(blackTip);
				handleBackTip(blackTip);
			}
			@Override
			public void noneDefault() {
				// Acts only in pay-later mode, swapping the card and backlog hints for the
				// bind-card prompt.
				if (laterPayRadio.isChecked()) {
					llBackCard.setVisibility(View.VISIBLE);
					viewNoCard.setVisibility(View.GONE);
					viewHasBack.setVisibility(View.GONE);
					view_nonedefult.setVisibility(View.VISIBLE);
				}
			}
		
		});
		
		txToRecharge=findViewById(R.id.tx_to_recharge);
		txToRecharge.setVisibility(View.GONE);
		txToRecharge.setOnClickListener(this);
		llFastTimer=findViewById(R.id.ll_fast_timer);
		llParkCaculate=findViewById(R.id.ll_park_caculate);
		llBackCard=findViewById(R.id.ll_back_card);
		viewHasBack=findViewById(R.id.view_has_back);
		viewNoCard=findViewById(R.id.tx_not_bind_credit);
		txNoCard=(TextView) findViewById(R.id.tx_no_bind_credit);
		view_nonedefult = findViewById(R.id.view_nonedefult);
		view_nonedefult.setOnClickListener(this);
		viewHasBack.setOnClickListener(this);
		viewNoCard.setOnClickListener(this);
		txTipBack=(TextView) findViewById(R.id.fast_has_back_tip);
		//查看详细规则
		txMoreDetails=(TextView) findViewById(R.id.more_details);
		txMoreDetails.setOnClickListener(this);
		setRightArrowImg(txMoreDetails);
		
		// 次日续时时间提醒
		tv_addtime_remaind = (TextView) findViewById(R.id.tv_addtime_remaind);
		tv_addtime_remaind.setVisibility(View.VISIBLE);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		beforePayRadio = (RadioButton) findViewById(R.id.pay_check);
		laterPayRadio = (RadioButton) findViewById(R.id.select_check);
		
		TextView tv_addtime_rule = (TextView) findViewById(R.id.tv_addtime_rule);
		tv_addtime_rule.setOnClickListener(this);
		setRightArrowImg(tv_addtime_rule);
		
		// The mode choice and its rule link stay as laid out unless pay-after is enabled.
		boolean openPayAfter =AppFunctionUtil. isOpenPayAfter();
		if(openPayAfter){
			findViewById(R.id.tv_buyed_time).setVisibility(View.VISIBLE);
			radiogroup.setVisibility(View.VISIBLE);
			tv_addtime_rule.setVisibility(View.VISIBLE);
		}
		if (resParkState!=null) {
			// The initial backlog tip comes from the msg of the parking state passed in the
			// intent.
			handleBackTip(resParkState.msg);
		}else{
			handleBackTip("");
		}
		
		// Registered before the setChecked calls below, so the initial selection also applies this
		// layout switch.
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				tv_addtime_remaind.setVisibility(View.GONE);
				if (checkedId == R.id.pay_check) {
					llFastTimer.setVisibility(View.VISIBLE);
					llParkCaculate.setVisibility(View.VISIBLE);
					llBackCard.setVisibility(View.GONE);
					// Switching to prepaid re-prices with the current duration, or shows 0.00 when
					// the berth or duration is missing.
					getApplyPrice(timeNum);
				} else if (checkedId == R.id.select_check) {
					llFastTimer.setVisibility(View.GONE);
					llParkCaculate.setVisibility(View.GONE);
					llBackCard.setVisibility(View.VISIBLE);
					setAddTimeTips();
					checkBackCreditUtil.reqCheckBackCredit(PARK_ADD_TIME_AFTER);
				}
			}
		});
	
		// comingType 0 restores the last saved mode; any other entry always starts in prepaid.
		if(comingType==0){
			if(SettingPreferences.getInstance().getIsPayedWay()){
				beforePayRadio.setChecked(true);
			}else {
				laterPayRadio.setChecked(true);
			}
		}else{
			beforePayRadio.setChecked(true);
		}
		parkBtn.setOnClickListener(this);
		// Disabled until a six-digit berth is entered or a duration is picked for one.
		parkBtn.setEnabled(false);
		groupEdit = (GroupEditTextView) findViewById(R.id.group_editText);

		image = (ImageView) findViewById(R.id.order_image);
		image.setOnClickListener(this);
		image.setVisibility(View.VISIBLE);
		
		groupEdit.setOnInputFinishListener(new GroupEditTextView.OnInputFinishListener() {

			@Override
			public void onInputFinish(String str) {
				parkStr = str;
				tv_addtime_remaind.setVisibility(View.GONE);

				// Any length other than six resets the button, rule link and hint before any
				// validation is sent.
				if (parkStr.length() != 6) {
					parkBtn.setEnabled(false);
					txMoreDetails.setVisibility(View.GONE);
					txBerthRuleTime.setText( "请输入地面上标记的6位泊位数字");
					return;
				}
				parkBtn.setEnabled(true);
				
				ParkBcode(parkStr);
			}
		});

		// 使用当前停车泊位号
		if (MainActivity.parkState != null && MainActivity.parkState.data != null
				&& !TextUtils.isEmpty(MainActivity.parkState.data.BerthCode)) {
			// The berth of the current parking session is prefilled and treated as valid without a
			// validation reply.
			parkStr = MainActivity.parkState.data.BerthCode;
			
			groupEdit.setTextString(parkStr);
			isValidNumber = true;
		} 

		// 滚轮
		NumberPickerView timerView = (NumberPickerView) findViewById(R.id.hourTime);
		timerView.setPickerSelector(new NumberPickerView.NumberPickerListener() {
			@Override
			public void select(float times) {
				timeNum = times;
				if(times==0){
					tv_addtime_remaind.setVisibility(View.GONE);
				}
				// Both a six-digit berth and a positive duration enable the button. Otherwise the
				// amount is reset to 0.00 and the button is disabled.
				if (parkStr.length() == 6 && timeNum > 0) {
					parkBtn.setEnabled(true);
					if (timeNum > 0&& radiogroup.getCheckedRadioButtonId() == R.id.pay_check) {
						requestGetParkPrice(getContextV(), parkStr,timeNum, GET_PAY_AMOUNT);
					}
				} else {
					if (parkStr.length() != 6) {
						txBerthRuleTime.setText( "请输入地面上标记的6位泊位数字");
					}

					parkMoney.setText( "0.00");
					parkBtn.setEnabled(false);
				}
			}
		});
		viewEnergy=(EnergyChoiceView) findViewById(R.id.energy_choice_view);
		viewEnergy.setListener(new EnergyChoiceListenerImpl());
		boolean openEnergy = AppFunctionUtil.isOpenEnergy();
		if (openEnergy) {
			viewEnergy.setVisibility(View.VISIBLE);
		}
	}
	/** 设置 次日续提示信息*/
	private void setBerthBuyadbleTiem(String anotation) {
		// && binds tighter than ||, so the tip is hidden when the text is empty, when prepaid has
		// zero hours, or when the berth is not six digits. For example, pay-later with berth
		// "123456", 0 hours and a non-empty tip still shows it.
		tv_addtime_remaind.setVisibility(((TextUtils.isEmpty(anotation)
				||radiogroup.getCheckedRadioButtonId() == R.id.pay_check&&
				timeNum==0||TextUtils.isEmpty(parkStr)||parkStr.length()!=6)
				?View.GONE:View.VISIBLE));
		// The text is cleared for an empty tip or a bad berth, but not for zero hours; in that
		// case it is only hidden.
		tv_addtime_remaind.setText(TextUtils.isEmpty(anotation)||
					TextUtils.isEmpty(parkStr)||parkStr.length()!=6?"":anotation);
	}
	
	public void showMoreRule(ResPark resPark) {
		if(resPark!=null&&resPark.data!=null
				&&!TextUtils.isEmpty(resPark.data.chargerule)
				&&!TextUtils.isEmpty(resPark.data.chargetime)){
			txMoreDetails.setVisibility(View.VISIBLE);
			this.resPark=resPark;
		}else{
			txMoreDetails.setVisibility(View.GONE);
		}
	}
	private void setRightArrowImg(TextView text){
		Drawable nav_up = getResources().getDrawable(
				R.drawable.parking_apply_park_ic_small_arrow);
		// Shifts the arrow down by 1dp, with right and bottom set to its minimum size, so
		// setCompoundDrawables can draw it.
		nav_up.setBounds(0, DataFormatUtil.setDip2px(this, 1f), nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		text.setCompoundDrawables(null, null, nav_up, null);
	}
	/** 设置电子车牌 并查询 价格*/
	private void setEnergyPlate(ResCarPlate resCarPlate) {
		setSelectEnergy(resCarPlate);
		getEnergyAppPrice();
	}
	/** 设置选择的 电子车牌*/
	public void setSelectEnergy(ResCarPlate resCarPlate) {
		viewEnergy.setImgSelect(resCarPlate);
	}
	/** 更改状态时 查询价格*/
	public void getEnergyAppPrice() {
		getApplyPrice(timeNum);
	}
	/**
	 * Stores the duration first, so later requests use it even when no price request is sent.
	 */
	private void getApplyPrice(float timeLong) {
		timeNum=timeLong;
		if (parkStr.length() == 6 && timeNum > 0) {
			// 获取停车费用
			requestGetParkPrice(getContextV(), parkStr, timeNum,	GET_PAY_AMOUNT);
		} else {
			parkMoney.setText("0.00");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.back_btn:
			getContextV().finish();
			break;
		case R.id.fast_park_help:
			// Opens the dialer with the number filled in rather than calling directly.
			Intent toTelintent = new Intent("android.intent.action.DIAL", Uri.parse("tel:5550100"));
        	toTelintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	startActivity(toTelintent);
			break;
		case R.id.more_details:
			Intent toRuleIntent=new Intent(this,ParkRuleActivity.class);
			toRuleIntent.putExtra("rule_info", resPark.data);
			startActivity(toRuleIntent);
			break;
		case R.id.order_image:
			Intent intents = new Intent(getContextV(), WebViewActivity.class);
			intents.putExtra("url", HttpUrl.Order_Rule_Url);
			intents.putExtra("title", "次日续时规则");
			startActivity(intents);
			break;
		// 停车
		case R.id.park_btn:
			// A plate already selected skips the lookup; otherwise the reply arrives on the
			// handler as request code 2.
			if(viewEnergy.getEnergySelectState()){
				judgeSurePark();
			}else{
				//查询已绑定的新能源车牌
				DataCenter.getInstance(this).reqBindNewEnergyPlateRecord(2,
						SettingPreferences.getInstance().getParkNo(), handler, ResCarPlateList.class);
			}
			break;
		case R.id.tv_addtime_rule:
			Intent intent1 = new Intent(getContextV(),WebViewActivity.class);
			intent1.putExtra("url", HttpUrl.Order_PAY_Rule_Url);
			intent1.putExtra("title", "付费方式说明");
			startActivity(intent1);
			break;
		case R.id.tx_not_bind_credit:
			Bundle bundle = new Bundle();
			bundle.putBoolean("from_fast", true);
			AppFunctionUtil.openActivityWithBundleForResult(this, UserCreditActivity.class, bundle, 100);
			break;
		case R.id.view_has_back:
			Intent intent = new Intent(this, BackPayActivity.class);
			startActivityForResult(intent, INTENT_RESULT_FLAG_BACK);
			break;
		case R.id.tx_to_recharge:
			Intent toRechargeIntent=new Intent(this,RechargeActivity.class);
			startActivity(toRechargeIntent);
			break;
		case R.id.view_nonedefult:
			AppFunctionUtil.openActivity(this, BindCardActivity.class);
			break;
		}
	}

	public void reqApplyParkTomorrow(String pw) {
		// The password is MD5-hashed before sending.
		pw=MathsUtil.getMD5Code(pw);
		SettingPreferences sp=SettingPreferences.getInstance();
		String userPhoneNumber=sp.getUserPhoneNumber();
		PlateNumberSelectInfo plateNum=AppFunctionUtil.getPlateNum(viewEnergy.getEnergySelectInfo());
		// Order: berth code, "0" duration, phone number, fixed "2", new-energy flag, plate number,
		// hashed password.
		String[] strs = new String[] { parkStr, 0 + "", userPhoneNumber,
			"2",plateNum.ifnewenergycar,plateNum.plateNumber,pw};
		DataCenter.getInstance(this).reqTomorrwApplyParkNew(
				sp.getParkNo(),PAY_ORDER,
				handler.setNoFailMsg(), ResPark.class, strs);
	}

	// 拼接停车时间段
	private String showParkTime(float time) {
		Calendar calendar = Calendar.getInstance();
		int mHour = calendar.get(calendar.HOUR_OF_DAY);
		int mMinute = calendar.get(calendar.MINUTE);
		SimpleDateFormat formatter;

		formatter = new SimpleDateFormat("yyyy-MM-dd ");

		String parkTime = "";
		// Before 7:30 the period is labelled today, from 7:30 on it is labelled tomorrow.
		if (mHour < 7
				|| (mHour == 7 && mMinute < 30)) {
			Date curDate = new Date();
			String date = formatter.format(curDate);
			parkTime = date + "(今日)  " + addBeginTime + "-";
		} else {
			calendar.roll(Calendar.DAY_OF_YEAR, 1);
			parkTime = formatter.format(calendar.getTime()) + "(明日)  "
					+ addBeginTime + "-";
		}
		// End hour = start offset + duration. For example, "7:30" with 2 hours gives 9.5 and
		// prints "9:30", while another start with 3 hours gives 13.0 and prints "13:00".
		float f = time + ((addBeginTime.equals("7:30")) ? 7.5f : 10f);

		int hour = (int) f;
		float minute = f % 1;
		// Any non-zero fraction is printed as :30, so only half-hour steps come out exactly.
		if (minute == 0) {
			parkTime += hour + ":00";
		} else {
			parkTime += hour + ":30";
		}
		return parkTime;
	}

	// 验证泊位号
	private void ParkBcode(String berthcode) {
		String s = HttpUrl.ParkBcode + "&berthcode=" + berthcode
				+ "&ordertype=" + 1 + "&isbespeak=" + 2;
		
		// The trailing "1" and "2" are the ordertype and isbespeak values spelled out in the query
		// string above.
		DataCenter.getInstance(this).requestParkBcode(SettingPreferences.getInstance().getParkNo(),
				Verification_Berth, handler, ResPark.class, berthcode, "1", "2");
	}

	// 查询用户账户余额
	private void requestUserAccount() {
		SettingPreferences.getInstance().getParkNo();
		DataCenter.getInstance(this).requestUserAccount(
				SettingPreferences.getInstance().getParkNo(), ACCOUNT_MONEY, handler, ResBanaceQuil.class);
	}

	private void requestGetParkPrice(Activity context, String berthcode,
			float timeLong,int requestCode) {
		// Hours become whole minutes, truncated, e.g. 0.5 becomes 30.
		int time = (int) (timeLong * 60);
		ResCarPlate energySelectInfo = viewEnergy.getEnergySelectInfo();
		PlateNumberSelectInfo plateNum=AppFunctionUtil.getPlateNum(energySelectInfo);
		// The request code decides where the reply lands: GET_PAY_AMOUNT only updates the shown
		// price, ADD_ORDER continues to checkPay.
		DataCenter.getInstance(this).requestGetParkPrice(SettingPreferences.getInstance().getParkNo(),
		requestCode,	handler.setNoFailMsg(), ResParkPrice.class, berthcode, time + "", "Bespeak",
			plateNum.ifnewenergycar,plateNum.plateNumber	, "1" ,"2");
	}

	// 添加订单接口
	private void requestParkOrder(String parkId, String berthcode,
			String handlpassword) {
		// Uses the timeNum field rather than a parameter, so the duration is the one picked at
		// submit time.
		int time = (int) (timeNum * 60);
		ResCarPlate energySelectInfo = viewEnergy.getEnergySelectInfo();
		PlateNumberSelectInfo plateNum=AppFunctionUtil.getPlateNum(energySelectInfo);
		String userPhoneNumber = SettingPreferences.getInstance().getUserPhoneNumber();
		DataCenter.getInstance(this).requestParkOrder(SettingPreferences.getInstance().getParkNo(),
				PAY_ORDER,handler.setNoFailMsg(), ResPark.class, berthcode, time + "", userPhoneNumber,
						plateNum.ifnewenergycar,plateNum.plateNumber,"1", handlpassword);
	}
	// 支付失败处理：支付密码错误次数 或 欠费/余额不足
	private void showPaymentFailed(ResPark res) {

		// IllegalTimes marks a wrong payment password. Below 10 the remaining chances are 10 -
		// count, e.g. 7 leaves 3. At 10 or more the recover button is hidden and cancel reads as
		// confirm.
		if (res.data != null && res.data.IllegalTimes != null) {
			final CustomDialog customDialog = new CustomDialog(getContextV());
			customDialog.setCanceledOnTouchOutside(false);
			customDialog.show();
			Button dialogCal = (Button) customDialog.findViewById(R.id.prompt_cal);
			Button dialogbut = (Button) customDialog.findViewById(R.id.prompt_sub);
			customDialog.setProgressIMG(R.drawable.wrong_icon);
			dialogCal.setText("取消");
			dialogbut.setText("找回密码");
			customDialog.setCancelButtonOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					customDialog.dismiss();
				}
			});
			customDialog.setSubButtonOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(getContextV(),
							PersonalInfoActivity.class));
					customDialog.dismiss();
				}
			});
			int count = MathsUtil.parseInt(res.data.IllegalTimes);
			if (count < 10) {
				customDialog.setProgressMsg("支付密码不正确，您还有"
						+ (10 - count) + "次输入机会！");
				
			} else {
				customDialog.setProgressMsg("支付密码已被锁定，建议您找回支付密码！");
				dialogbut.setVisibility(View.GONE);
				dialogCal.setText("确定");
			}

		} else {
			// Other failures go first to checkBackCreditUtil.handleCheckData; only when that
			// returns false does no_money open the recharge prompt and anything else show its
			// message.
			checkBackCreditUtil.setFlag(true);
			boolean handleCheckData = checkBackCreditUtil.handleCheckData(this, res, null);
			if(!handleCheckData){
	        	if("no_money".equals(res.code)){
	        		showChargeDialog();
	        	}else{
	        		showDialog(res.msg);
	        	}
	        }
		}
	}

	private void showDialog(String str) {
		final PromptDialog promptdialog = new PromptDialog(
				getContextV());
		promptdialog.show();
		Watermark.getInstance().show(promptdialog,
				DateDeserializer.longDateToStr(System.currentTimeMillis()));
		TextView textView = (TextView) promptdialog.findViewById(R.id.prompt_text);
		// Shows a single confirm button with the message; the cancel button is hidden.
		textView.setTextColor(getResources().getColor(R.color.title_color));
		promptdialog.setSubButtonOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				promptdialog.dismiss();
			}
		});
		Button dialogCal = (Button) promptdialog.findViewById(R.id.prompt_cal);
		Button subDia=(Button) promptdialog.findViewById(R.id.prompt_sub);
		subDia.setBackgroundResource(R.drawable.login_btn_selector);
		dialogCal.setVisibility(View.GONE);
		TextView tv = (TextView) promptdialog.findViewById(R.id.prompt_text);
		tv.setText(str);
	}

	private void showPayDialog() {
		final PayPwDialog payDialog = new PayPwDialog(getContextV());
		payDialog.setCanceledOnTouchOutside(false);
		payDialog.show();
		payDialog.setQuitOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				payDialog.dismiss();
			}
		});
		payDialog.setButtonOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditText editTx = (EditText) payDialog
						.findViewById(R.id.pw_tx);
				String str = editTx.getText().toString();
				// An empty password keeps the dialog open with a toast. Otherwise the entered text
				// goes to requestParkOrder and the dialog closes.
				if (str.equals("")) {
					TagUtil.showToast(getContextV(), "请输入密码");
					return;
				}
				requestParkOrder(SettingPreferences.getInstance()
						.getParkNo(), parkStr, str);

				payDialog.dismiss();
			}
		});
	}

	// 充值
	private void showChargeDialog() {
		// The field keeps one recharge prompt open at a time; both buttons set it back to null so
		// a later call can create a new one.
		if (customDialog == null) {
			customDialog = new CustomDialog(getContextV());
			customDialog.setCanceledOnTouchOutside(false);
			customDialog.show();
			customDialog.setProgressMsg("您账户余额不足,是否立即充值?");
			customDialog.setProgressIMG(R.drawable.doubt);
			Button dialogCal = (Button) customDialog.findViewById(R.id.prompt_cal);
			Button dialogbut = (Button) customDialog.findViewById(R.id.prompt_sub);

			dialogCal.setText("以后再说");
			dialogbut.setText("立即充值");

			dialogCal.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					customDialog.dismiss();
					customDialog = null;
				}
			});
			dialogbut.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					customDialog.dismiss();
					customDialog = null;
					Intent intent=new Intent(getContextV(),RechargeActivity.class);
					// The continuePay extra and request code 1002 bring a successful recharge back
					// to showContinueDialog.
					intent.putExtra("continuePay", 3);//区分从哪来的  用于充值成功后 判断是否调用
					startActivityForResult(intent, 1002);
				}
			});
		}

	}
	private void checkPay(Object obj, final Double account) {
		final ResParkPrice res4 = (ResParkPrice) obj;
		// A non-empty tip is shown first. Its confirm continues only when isbuy is present and not
		// "False", and cancel is offered only in that same case. For example, a price of 12.5
		// against a balance of 10 opens the recharge prompt, not the password dialog.
		if (res4.data.tip != null && !res4.data.tip.equals("")) {
			final PromptDialog promptdialog = new PromptDialog(this);
			promptdialog.setCanceledOnTouchOutside(false);
			promptdialog.show();
			promptdialog.setProgressMsg(res4.data.tip + "");
			Button dialogCal = (Button) promptdialog
					.findViewById(R.id.prompt_cal);
			Button dialogbut = (Button) promptdialog
					.findViewById(R.id.prompt_sub);

			dialogbut.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					promptdialog.dismiss();
					if (res4.data.isbuy != null && !res4.data.isbuy.equals("False")) {
						if (res4.data.price > account) {
							showChargeDialog();
						} else {
							showPayDialog();
						}
					}

				}
			});

			dialogCal.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					promptdialog.dismiss();
				}
			});
			if (res4.data.isbuy != null && !res4.data.isbuy.equals("False")) {
				dialogCal.setVisibility(View.VISIBLE);
			} else {
				dialogCal.setVisibility(View.GONE);
			}
		} else {
			// Without a tip the price is checked against the balance directly.
			if (res4.data.price > account) {
				showChargeDialog();
			} else {
				showPayDialog();
			}
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the balance and card binding are refreshed after
		// recharging or binding elsewhere.
		requestUserAccount();
		checkBackCreditUtil.reqCheckBackCredit(PARK_ADD_TIME_AFTER);
	}
	private ParkAddTimeActivity getContextV() {
		return this;
	}

	/** 电子车牌监听Imp*/
	private class EnergyChoiceListenerImpl implements EnergyChoiceView.EnergyChoiceListener {

		@Override
		public void clickSelectImage(boolean isClickImg) {
			getContextV().checkEnergyPlate(isClickImg);
		}

		@Override
		public void cancelSelect(boolean isClickImg) {
			getEnergyAppPrice();
		}
	}
}
