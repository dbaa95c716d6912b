/*
 * Runs a screen for binding a bank card. The user enters a card number and phone, requests an SMS
 * verification code, then submits the code to bind the card. Every network call goes through
 * DataCenter with a request id and the shared handler, which tells replies apart by msg.arg1.
 * Before the first code request, the server is asked whether a payment password exists. If none
 * exists, a dialog leads the user through setting one, and the code request goes out only once a
 * password exists. On submit, the card and phone are checked against those captured when the code
 * arrived, and binding is requested only after the server confirms the code.
 */
package com.syneren.parkingfee.activity.user;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.MybankInfo;
import com.syneren.parkingfee.http.mode.ResLogin;
import com.syneren.parkingfee.http.mode.ResMyBank;
import com.syneren.parkingfee.http.mode.ResPayBind;
import com.syneren.parkingfee.http.mode.ResVerification;
import com.syneren.parkingfee.service.SMSBroadcastReceiver;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.CheckTopInfo;
import com.syneren.parkingfee.util.StringsUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.ClearMeteriaEditText;
import com.syneren.parkingfee.view.IndentifyTextView;
import com.syneren.parkingfee.view.PayPwDialog;
import com.syneren.parkingfee.view.PromptDialog;
import com.syneren.parkingfee.view.msg.ImgMsgView;

import java.util.List;

public class UserBankActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request ids are handed to DataCenter and come back in msg.arg1. paswordJudge,
	 * UpdateModifyPassword, unbinding and the card query pass the literals 3, 4, 2 and 1, which
	 * match CHECK_PW, SET_PW, UNBIND_BAG and CHECK_BAG.
	 */
	private static final int CHECK_BAG = 1;// 查询银行卡
	private static final int UNBIND_BAG = 2;// 解除绑定	
	private static final int CHECK_PW = 3;//验证是否设置支付密码
	private static final int SET_PW = 4;//设置支付密码
	private static final int Check_Code = 10;//校验验证码
	private static final int REQUEST_C0DE = 11;//请求验证码
	private static final int BIND_BANK_CARD = 12;//绑定银行卡

	private static final int LENGTH_OF_VERLIFY_CODE = 6;
	/**
	 * The phone length is compared with the raw field text, before StringsUtil.deleterTrim is
	 * applied.
	 */
	private static final int LENGTH_OF_PHONE_NUMBER = 13;
	private static final int LENGTH_OF_BANK_CARK_NUMBER = 16;
	/**
	 * These are the values of payType; TIME_OUT is set when the password-check reply is not a
	 * success.
	 */
	private static final int TIME_OUT = 0;// 请求超时
	private static final int NO_PAY   = 1;// 未设置支付密码
	private static final int YES_PAY  = 2;// 已设置支付密码
	
	private ClearMeteriaEditText  bind_banknun;//银行卡	
	private ClearMeteriaEditText  bind_phone;	//手机号码
	private ClearMeteriaEditText  bind_code;	//验证码
	private IndentifyTextView  codeBtn;	//获取验证码
	private Button mBtnBindBank;
	private ImgMsgView imgMsgView;
	private PromptDialog promptdialog;
	private List<MybankInfo> list;
	/**
	 * Index into list of the card to unbind; while it is -1 the confirm button sends no unbind
	 * request.
	 */
	private int positionsta =-1;
	
	/**
	 * Starting at NO_PAY makes the first code request go through the payment-password check.
	 */
	private int payType = NO_PAY;
	private String pwdStr1 = "";
	private String pwdStr2 = "";
	/**
	 * Success replies are routed by arg1 to the request that produced them; a failure is acted on
	 * only for CHECK_PW.
	 */
	private ResultHandler handler = new ResultHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 96: 请求成功
			if ((msg.what == ResultHandler.RESPONSE_SUCCESS) && (msg.arg1 == REQUEST_C0DE) ) {// 请求验证码的返回
				ResVerification res = (ResVerification) msg.obj;					
				// The server's code is kept: the Check_Code reply's safeno is compared with it,
				// and it is sent again with the bind request.
				code = res.data.safecode;
				// Snapshot of card and phone at the moment the code arrived; onClick compares the
				// fields with these, so a code is used only for the pair it was sent to.
				Strphone = StringsUtil.deleterTrim(getPhoneNumber());
				StrBank  = StringsUtil.deleterTrim(getBankNumber()); 
				startTimeTask();					
				isGetedSafeCode = true;
				// The watcher only re-checks on text changes, so if six digits were typed before
				// this reply arrived, the button is enabled here.
				if (getVerifyCode().length() == LENGTH_OF_VERLIFY_CODE) {
					mBtnBindBank.setBackgroundResource(R.drawable.login_btn_selector);
					mBtnBindBank.setEnabled(true);
					}
			} else if ((msg.what == ResultHandler.RESPONSE_SUCCESS) && (msg.arg1 == BIND_BANK_CARD) ) {// 绑定银行卡成功
				TagUtil.showToast(UserBankActivity.this, "绑定成功");				
				finish();
			} else if((msg.what == ResultHandler.RESPONSE_SUCCESS) && (msg.arg1 == Check_Code)) {
				ResVerification res = (ResVerification) msg.obj;
				// Both must hold: the returned safeno equals the stored code, and the returned
				// safecode equals the typed code; then binding is requested with bank type "01".
				if (res.data.safeno.equals(code) 
						&& res.data.safecode.equals(getVerifyCode().trim())) {
					requestBindbank(StringsUtil.deleterTrim(getPhoneNumber()), sf.getParkNo(), 
							StringsUtil.deleterTrim(getBankNumber()), "01");
				} else {
					TagUtil.showToast(UserBankActivity.this, "数据验证失败，请重新获取");
				}
			}
			else if (msg.what == ResultHandler.RESPONSE_SUCCESS){
				switch (msg.arg1) {
				case CHECK_BAG://查询银行卡返回
					break;
				case UNBIND_BAG://解除绑定返回
					// After unbinding, the held card list is emptied and the cards are re-queried
					// with id 1, whose reply is ignored.
					ResMyBank res = (ResMyBank) msg.obj;
					list = res.data.items;
				    if (list != null) {
						list.clear();
					}
				    DataCenter.getInstance(UserBankActivity.this).reqMyBags(SettingPreferences.getInstance().getParkNo(), 1, handler, ResMyBank.class);					
					TagUtil.showToast(UserBankActivity.this, "解绑成功");
					break;
				case CHECK_PW://验证是否设置支付密码返回
					ResPayBind res2 = (ResPayBind) msg.obj;
					// A non-empty PayPwd means a password is set, so the code request follows
					// straight away; null or empty leads to the set-password dialog.
					if (res2.data.PayPwd != null && !(res2.data.PayPwd).equals("") ) {
						payType = YES_PAY;
						requestVerification(StringsUtil.deleterTrim(getPhoneNumber()), StringsUtil.deleterTrim(getBankNumber()) );
					} else {
						payType = NO_PAY;
						//设置支付密码
						checkPayState();
					}
					break;
				case SET_PW:
					payType = YES_PAY;
					ResLogin res3 = (ResLogin) msg.obj;
					TagUtil.showToast(UserBankActivity.this, res3.msg);
				   break;
				default:
					break;
				}
			}else if (msg.arg1 == CHECK_PW) {
				payType = TIME_OUT;
				checkPayState();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置该activity屏幕不能截屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_bank);
		ActManager.getInstance().addActivity(this);
		ActManager.getInstance().addPayActivity(this);
		// sf must be set here because the Check_Code branch of the handler reads sf.getParkNo().
		sf = SettingPreferences.getInstance();
		initView();
		initBindView();
		CheckTopInfo.getInstance().startCheck(this);
	}

	private void initBindView() {
		mBtnBindBank = (Button) findViewById(R.id.Bind_bank_btn);
		mBtnBindBank.setOnClickListener(this);
		// The button starts disabled; only the text watcher and the REQUEST_C0DE reply enable it.
		mBtnBindBank.setEnabled(false);
		codeBtn = (IndentifyTextView) findViewById(R.id.bind_code_btn);
		codeBtn.setOnClickListener(this);
		
		bind_banknun = (ClearMeteriaEditText) findViewById(R.id.bind_banknun);		
		bind_phone =(ClearMeteriaEditText) findViewById(R.id.bind_phone);
		bind_code =(ClearMeteriaEditText) findViewById(R.id.bind_code);
		bind_banknun.addTextChangedListener(watcher);
		bind_phone.addTextChangedListener(watcher);
		bind_code.addTextChangedListener(watcher);
		
		// The receiver is registered with the code field and unregistered in onDestroy.
		smsBoradCast.registerSMSBroadCast(this, bind_code);
		initImgMsg();
	}
	private void initImgMsg() {
		imgMsgView = (ImgMsgView) findViewById(R.id.msg);
		imgMsgView.setVisibility(View.GONE);
	}
	private void startTimeTask() {
		// Starts the countdown on the get-code button once a code has been received.
		codeBtn.startCountDonw();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (smsBoradCast != null) {
			AppFunctionUtil.unregisterReceiver(this, smsBoradCast);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The card list is re-requested on every resume with id CHECK_BAG.
		DataCenter.getInstance(UserBankActivity.this).reqMyBags(SettingPreferences.getInstance().getParkNo(), 1, handler, ResMyBank.class);	
	}
	
	
	private void initView() {
		 AppUiUtil.initTitleLayout("绑定银行卡", this, null);
	}
	/*
	 * 监听银行卡号,手机号码,验证码三个输入框,验证码满6位且已获取过验证码时按钮才可点,否则为灰色按钮
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (getBankNumber().length() >= LENGTH_OF_BANK_CARK_NUMBER
					&& getPhoneNumber().length() >= LENGTH_OF_PHONE_NUMBER
					) {
			}
			// The button is enabled only when the code field holds exactly six characters and a
			// code has been received; for example, five or seven characters, or six before any
			// code arrives, grey it out.
			if (bind_code.getText().toString().length() == LENGTH_OF_VERLIFY_CODE) {
				if (isGetedSafeCode) {
					mBtnBindBank.setBackgroundResource(R.drawable.login_btn_selector);
					mBtnBindBank.setEnabled(true);
				} else {
					mBtnBindBank.setBackgroundResource(R.drawable.login_btn_press);
					mBtnBindBank.setEnabled(false);
				}
			} else {
				mBtnBindBank.setBackgroundResource(R.drawable.login_btn_press);
				mBtnBindBank.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.Bind_bank_btn://绑定银行卡
				if (TextUtils.isEmpty(getBankNumber())) {
					TagUtil.showToast(this, "请输入银行卡信息");
					return;
				}
				else {
					// The raw phone text must be exactly 13 characters and start with "1"; a
					// 12-character entry shows the format-error toast.
					if( getPhoneNumber().length()==LENGTH_OF_PHONE_NUMBER && (getPhoneNumber().substring(0, 1).equals("1"))){
						// Cleaned card and phone must equal the snapshot taken in the REQUEST_C0DE
						// reply; otherwise a toast asks the user to change them.
						if( StrBank.equals(StringsUtil.deleterTrim(getBankNumber())) 
								&& Strphone.equals(StringsUtil.deleterTrim(getPhoneNumber()))
								){
								// The typed code is kept in safecode because requestBindbank sends
								// it once the server confirms it.
								safecode = getVerifyCode().trim();
								checkSafeCode(code, getVerifyCode().trim());
						}else{
							TagUtil.showToast(this, "您的银行卡信息以及预留手机号码与获取验证码时候的不统一，请更改");
						}						
					}else{
						TagUtil.showToast(this, "手机号码格式错误");
					}
				}
				break;
			case R.id.bind_code_btn://获取验证码
				if (TextUtils.isEmpty(getBankNumber())) {
					TagUtil.showToast(this, "请输入银行卡信息");
					return;
				}
				if (TextUtils.isEmpty(getPhoneNumber())) {
					TagUtil.showToast(this, "请输入手机号码");
					return;
				}
				if( getPhoneNumber().length()==LENGTH_OF_PHONE_NUMBER && (getPhoneNumber().substring(0, 1).equals("1"))){
					// Until payType becomes YES_PAY, each request first checks the password state
					// with bank type "00"; after that, codes are requested directly.
					if(payType!=YES_PAY){
						paswordJudge(SettingPreferences.getInstance().getParkNo(), "00");						
					}else{
						requestVerification( StringsUtil.deleterTrim(getPhoneNumber()), StringsUtil.deleterTrim(getBankNumber()) );
					}					
				}else{
					TagUtil.showToast(this, "手机号码格式错误");
				}
				break;
			case R.id.remove_bingding://解除绑定
				// A dialog is created only if none is open; its confirm and cancel buttons come
				// back to this onClick, and both reset promptdialog to null.
				if (promptdialog == null) {
					promptdialog = new PromptDialog(this);
					promptdialog.setCanceledOnTouchOutside(false);
					promptdialog.show();
					promptdialog.setProgressMsg("是否确认解除绑定?");
					promptdialog.setProgressIMG(R.drawable.doubt);
					promptdialog.setSubButtonOnClickListener(this);
				}
				break;
			case R.id.prompt_sub :
				if(positionsta !=-1){
					// BankType and BankCard for the unbind request come from the list entry at
					// positionsta.
					DataCenter.getInstance(UserBankActivity.this).reqRemoveBank(SettingPreferences.getInstance().getParkNo(), 2, handler, ResMyBank.class, list.get(positionsta).BankType, list.get(positionsta).BankCard);					
				}				
				promptdialog.dismiss();
				promptdialog = null;
				break;
			case R.id.prompt_cal:
				promptdialog.dismiss();
				promptdialog = null;
				break;
			default:
				break;
		}
	}

	/**
	 * Sends id 3 so the reply lands in the CHECK_PW branch; the park number comes from preferences
	 * and the bank type from the argument.
	 */
	private void paswordJudge(String parkuserid, String banktype){		
		DataCenter.getInstance(UserBankActivity.this).reqHasBind(
				SettingPreferences.getInstance().getParkNo(), 3, handler, ResPayBind.class, banktype);
	}
	
	/**
	 * Sends the new password with an empty old password under id 4, whose reply sets payType to
	 * YES_PAY.
	 */
	private void UpdateModifyPassword(String paNew, String parkuserid ){
		DataCenter.getInstance(UserBankActivity.this).UpdateModifyPassword(
				SettingPreferences.getInstance().getParkNo(), 4, handler, ResLogin.class,"",paNew);
	}	
	/**
	 * Returns true only for YES_PAY. NO_PAY offers a dialog that opens chargepassword, and
	 * TIME_OUT shows the timeout dialog.
	 */
	private boolean checkPayState(){
		if(payType == NO_PAY){//没有设置密码
			final PromptDialog promptdialog;
			promptdialog = new PromptDialog(this);
			promptdialog.setCanceledOnTouchOutside(false);
			promptdialog.show();
			promptdialog.setProgressMsg("您没有支付密码,是否设置\n支付密码?");
			Button dialogCal = (Button) promptdialog.findViewById(R.id.prompt_cal);
			Button dialogOK  = (Button) promptdialog.findViewById(R.id.prompt_sub);			
			dialogOK.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					chargepassword();
					promptdialog.dismiss();
				}
			});
			dialogCal.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					promptdialog.dismiss();
				}
			});
			return false;
		}else if(payType == TIME_OUT){//请求数据超时
			showTimeoutDialog();
			return false;
		}
		return true;
	}	
	/**
	 * Single-button dialog: the cancel button is hidden, and confirming dismisses it and finishes
	 * the activity.
	 */
	private void showTimeoutDialog(){
		final PromptDialog promptdialog;
		promptdialog = new PromptDialog(this);
		promptdialog.show();
		promptdialog.setSubButtonOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				promptdialog.dismiss();
				finish();
			}
		});
		Button dialogCal = (Button) promptdialog.findViewById(R.id.prompt_cal);
		Button dialogOK  = (Button) promptdialog.findViewById(R.id.prompt_sub);
		dialogOK.setBackgroundResource(R.drawable.login_btn_selector);
		dialogCal.setVisibility(View.GONE);		
		TextView tx = (TextView) promptdialog.findViewById(R.id.prompt_text);
		tx.setText("请求超时,请稍候再试");
	}
	
	
	private void chargepassword() {
		// Both entries are reset so that reopening the dialog starts from the first entry.
		pwdStr1 = "";    
		pwdStr2 = "";
		final PayPwDialog dialog = new PayPwDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.settextview();
		final TextView tx = (TextView) dialog.findViewById(R.id.pro_tx);
		tx.setText("请设置支付密码");
		final Button PWT_Btn = (Button) dialog.findViewById(R.id.ok_btn);
		final EditText PWDText = (EditText) dialog.findViewById(R.id.pw_tx);
		PWT_Btn.setText("确认");
		PWT_Btn.setEnabled(false);
		PWT_Btn.setBackgroundResource(R.drawable.login_btn_press);
		PWT_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断两次输入是否相同
				if (!pwdStr1.equals(pwdStr2)){
					TagUtil.showToast(UserBankActivity.this, "两次输入的支付密码不同，请重新设置");
					PWDText.setText("");
					pwdStr1="";
					pwdStr2="";
					PWT_Btn.setEnabled(false);
					PWT_Btn.setBackgroundResource(R.drawable.login_btn_press);
					tx.setText("请设置支付密码");
					return;
				}
				//提交新的支付密码
				UpdateModifyPassword(pwdStr1, SettingPreferences.getInstance().getParkNo());
				dialog.dismiss();
			}
		});		
		PWDText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clearing the field re-enters this watcher with length 0, which matches neither
				// branch, so the cleared text is never captured as an entry.
				if (pwdStr1.equals("") && PWDText.getText().toString().length() == 6) {
					pwdStr1 = PWDText.getText().toString();// 第一次输入的密码
					PWDText.setText("");
					tx.setText("请再次输入支付密码");
				} else if (pwdStr2.equals("")&& PWDText.getText().toString().length() == 6) {
					pwdStr2 = PWDText.getText().toString();// 第二次输入的密码
					PWT_Btn.setEnabled(true);
					PWT_Btn.setBackgroundResource(R.drawable.login_btn_selector);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	/**
	 * code holds the server's code from the REQUEST_C0DE reply. isGetedSafeCode is set true only
	 * there and stays true for this activity.
	 */
	private String code = "***";
	private SettingPreferences sf = null;

	private String safecode;
	private String StrBank="@$#%";
	private String Strphone="***";
	private boolean isGetedSafeCode = false;

	private void checkSafeCode(String code, String receiveCode) {
		// Sent with id Check_Code: the stored server code, the typed code and the cleaned phone
		// number.
		DataCenter.getInstance(this).reqCheckSafeCode(
				Check_Code,  
				code,
				receiveCode, 
				handler,
				ResVerification.class, StringsUtil.deleterTrim(getPhoneNumber()));
	}

	/**
	 * 请求验证码
	 */
	private void requestVerification(String mobile, String bankNum) {
		DataCenter.getInstance(this).reqGetBindCode(SettingPreferences
				.getInstance().getParkNo(),
				REQUEST_C0DE, handler,
				ResVerification.class, mobile ,bankNum);
	}
	/*
	 * 绑定银行卡			
	 */
	private void requestBindbank(String bankphone,String parkuserid ,String bankcode, String banktype) {
		// The bind request carries the card, phone, bank type, the literal "1", the server code
		// and the typed code under id BIND_BANK_CARD.
		DataCenter.getInstance(UserBankActivity.this).reqBindBankCard(
				SettingPreferences.getInstance().getParkNo(), BIND_BANK_CARD,
				handler, ResVerification.class,
				bankcode, bankphone, banktype,"1",code,safecode);
	}
	// 获取用户输入的银行账号
	private String getBankNumber() {
		// Returns the raw text; callers pass it through StringsUtil.deleterTrim before sending it
		// or snapshotting it.
		return bind_banknun.getText().toString();
	}
	// 获取用户输入的手机
	private String getPhoneNumber() {
		return bind_phone.getText().toString();
	}
	// 获取用户输入的验证码
	private String getVerifyCode() {
		return bind_code.getText().toString();
	}
	/**
	 * 获取短信广播	
	 */
	SMSBroadcastReceiver smsBoradCast = new SMSBroadcastReceiver();

}
