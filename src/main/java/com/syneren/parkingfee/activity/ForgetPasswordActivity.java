/*
 * Runs the forgotten-password flow shown before login. The user gets an SMS code for an 11-digit
 * number starting with "1", after passing the image check. The user then enters that code and a
 * new password; on success the login page opens. Every server reply comes back to one
 * ResultHandler, which uses msg.arg1 to tell the requests apart. Each step starts the next
 * request: number-exists check, code request, code check, then password reset. A phone number
 * passed in the intent is shown masked, and getPhoneNum() swaps the real number back in.
 */
package com.syneren.parkingfee.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.lanlatro.keyboard.SecurityKeyboard;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResBase;
import com.syneren.parkingfee.http.mode.ResImgMsgResult;
import com.syneren.parkingfee.http.mode.ResLogin;
import com.syneren.parkingfee.http.mode.ResVerification;
import com.syneren.parkingfee.service.SMSBroadcastReceiver;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.StringsUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.IndentifyTextView;
import com.syneren.parkingfee.view.msg.ImgMsgView;

/**
 * 类描述：登录之前的忘记密码页面
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
	private MaterialEditText forget_phone; // 忘记密码的手机号码
	private MaterialEditText forget_code; // 忘记密码的验证码框
	private MaterialEditText forget_new_pwd; // 忘记密码的新密码框
	private Button forget_nextbtn; // 忘记密码的下一步按钮
	private IndentifyTextView codeBtn; // 获取验证码按钮
	private String safecode; // 短信验证码
	/**
	 * Replaced by the safecode field of the code-request reply; it is then sent as the safeno of
	 * the code check and the reset request, and must equal the safeno the check returns.
	 */
	private String code = "***"; // 短信请求验证码
	/**
	 * The request tags below come back as msg.arg1; the number-exists check uses the literal 1.
	 */
	private final int Get_Code_Counts = 0;// 获取验证码
	private final int HANDLE_REQ_SET_NEW_LOGIN_PWD = 2;// 请求重置登录密码
	private final int Check_Code = 4096;// 校验验证码
	private String phoneNum;
	private SettingPreferences sf = null;
	private ImgMsgView imgMsgView;
	/**
	 * Becomes true only after a successful code request; until then the next button stays
	 * disabled.
	 */
	private boolean isGetedSafeCode = false;
	/**
	 * Registered against the code field in onCreate and unregistered in onDestroy.
	 */
	SMSBroadcastReceiver smsBoradCast = new SMSBroadcastReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the window is secure from the start; this blocks
		// screenshots and display on non-secure screens.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		ActManager.getInstance().addActivity(this);
		phoneNum = getIntent().getStringExtra("phoneNum");
		// The passed number is used only if it looks like a mobile number, e.g. "13800000000" is
		// kept, while null, a 10-digit value or one starting with "2" becomes "".
		if (phoneNum == null || phoneNum.length() != 11 || !phoneNum.substring(0, 1).equals("1")) {
			phoneNum = "";
		}
		initView();
		sf = SettingPreferences.getInstance();
		smsBoradCast.registerSMSBroadCast(this, forget_code);
	}

	/**
	 * 方法描述：初始化当前页面的相关控件
	 */
	private void initView() {
		AppUiUtil.initTitleLayout("忘记登录密码", this, this);
		forget_nextbtn = (Button) findViewById(R.id.forget_nextbtn);
		codeBtn = (IndentifyTextView) findViewById(R.id.code_btn);
		codeBtn.setOnClickListener(this);
		forget_nextbtn.setOnClickListener(this);
		forget_nextbtn.setEnabled(false);
		forget_phone = (MaterialEditText) findViewById(R.id.forget_phone);
		forget_new_pwd = (MaterialEditText) findViewById(R.id.forget_login_new_pw);
		SecurityKeyboard mKeyboard = new SecurityKeyboard(this);
		mKeyboard.attach(forget_new_pwd);
		// The watchers are added after this line, so this initial fill does not trigger the
		// clearing check in onTextChanged.
		forget_phone.setText(MathsUtil.getPhoneObscure(phoneNum));
		forget_phone.setSelection(forget_phone.length());
		forget_code = (MaterialEditText) findViewById(R.id.code_tx);
		// One watcher serves all three fields and the image-code input, so the next button is
		// re-checked after any edit.
		forget_code.addTextChangedListener(forgetPhoneWatcher);
		forget_phone.addTextChangedListener(forgetPhoneWatcher);
		forget_new_pwd.addTextChangedListener(forgetPhoneWatcher);

		initImgMsg();


	}

	private void initImgMsg(){
		imgMsgView = (ImgMsgView) findViewById(R.id.msg) ;
		String phoneNum = getPhoneNum();
		// The image code is loaded right away only when a number was passed in; otherwise it loads
		// on tap, using whatever number is typed by then.
		if(!TextUtils.isEmpty(phoneNum)){
			imgMsgView.startLoad(phoneNum);
		}
		imgMsgView.setTextWatch(forgetPhoneWatcher);
		imgMsgView.setCallback(new ImgMsgView.ImgMagCallback() {
			@Override
			public void imgMsgClick() {
				imgMsgView.startLoad(getPhoneNum());
			}
		});
	}

	private String getPhoneNum(){
		String phone = forget_phone.getText().toString().trim();
		// A "*" means the field still shows the masked number, so the real number kept in phoneNum
		// is returned instead.
		if (phone.contains("*")) {
			phone = phoneNum;
		}
		return phone;
	}

	private TextWatcher forgetPhoneWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String phoneOb =  forget_phone.getText().toString();
			if (phoneOb.contains("*")) {
				String str = MathsUtil.getPhoneObscure(phoneNum);
				// Any edit to the masked text makes it differ from the mask, so the field is
				// cleared and the whole number must be typed. The clear runs this watcher again,
				// but empty text has no "*", so it stops there.
				if(TextUtils.isEmpty(str) ||!phoneOb.equals(str)){
					forget_phone.setText(null);
				}

			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// All of these must hold for the next button to be enabled: a 6-character code, an
			// 11-character phone field, a password of at least the resource minimum, and a code
			// already requested.
			if (forget_code.getText().toString().length() != 6) {
				forget_nextbtn.setEnabled(false);
			} else if (forget_phone.getText().toString().length() != 11) {
				forget_nextbtn.setEnabled(false);
			} else if (forget_new_pwd.getText().toString().length() < getResources().getInteger(R.integer.password_min_length)) {
				forget_nextbtn.setEnabled(false);
			} else {
				if (isGetedSafeCode) {
					forget_nextbtn.setEnabled(true);
				} else {
					forget_nextbtn.setEnabled(false);
				}

			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:// 返回
			finish();
			break;
		case R.id.code_btn:// 获取验证码的点击事件
			String phoneNum = getPhoneNum();
			// Same rule as in onCreate: 11 characters and a leading "1".
			if (phoneNum.length() != 11||!phoneNum.substring(0,1).equals("1")) {
				TagUtil.showToast(this, "手机号码格式错误");
				return;
			}
			//图片验证
			ResImgMsgResult state = imgMsgView.getState();
			// Nothing is sent until the image check reports complete; its message is shown
			// instead.
			if(!state.isComplete()){
				TagUtil.showToast(state.getMsg());
				return;
			}

			//校验手机号是否存在
			handler.setNoneShowCode("is_exists");
			DataCenter.getInstance(this).reqMobile(1, StringsUtil.deleterTrim(getPhoneNum()),//有可能存在空格
					handler, ResLogin.class);

			break;
		case R.id.forget_nextbtn:// 下一步的点击事件
			String str = getPhoneNum();
			if (str.length() != 11||!str.substring(0,1).equals("1")) {
				TagUtil.showToast(this, "手机号码格式错误");
			} else if (forget_new_pwd.getText().toString().length() < getResources().getInteger(R.integer.password_min_length)) {
				TagUtil.showToast(this, "登录密码必须超过六位数");
			} else if (!MathsUtil.regatRegax(forget_new_pwd.getText().toString())) {
				TagUtil.showToast(this, "您输入的密码格式错误！");
			} else {
				/* 进行请求接口,并且判断接口的返回结果 */
				safecode = forget_code.getText().toString().trim();
				// Sends the server's code identifier together with the typed code; the reply
				// arrives as Check_Code.
				checkSafeCode(code, forget_code.getText().toString().trim());
			}
			break;
		default:
			break;
		}
	}

	private ResultHandler handler = new ResultHandler(this) {// 请求服务器的handler
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 请求设置新的登录密码
			if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == HANDLE_REQ_SET_NEW_LOGIN_PWD) {
				TagUtil.showToast(ForgetPasswordActivity.this, "修改成功");
				 Intent intent=new Intent(ForgetPasswordActivity.this,LoginActivity.class);
				 intent.putExtra("STATUS", 1);
				 intent.putExtra("phonenumber", StringsUtil.deleterTrim(getPhoneNum()).trim());
			     // LoginActivity receives STATUS 1 and the number with spaces removed.
			     startActivity(intent);
			} else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == Get_Code_Counts) {
				/* 获取验证码 */
				ResVerification data = (ResVerification) msg.obj;
				// This identifier is the one later sent as safeno in the check and reset requests.
				code = data.data.safecode;
				// The phone field is locked so the number cannot change after a code was sent to
				// it.
				forget_phone.setFocusable(false);
				TagUtil.showToast(ForgetPasswordActivity.this, "系统成功将验证码发送到输入的手机号上,请注意查收");
				startTimeTask();// 倒计时事件
				isGetedSafeCode = true;
				// The next button is enabled here if the code was already typed, because the
				// watcher only runs on text edits.
				if (forget_code.getText().toString().length() == 6) {
					forget_nextbtn.setEnabled(true);
				}
			} else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == Check_Code) {
				ResVerification data = (ResVerification) msg.obj;
				// Both values echoed by the server must match the local identifier and the typed
				// code, or the reset request is not sent.
				if (!data.data.safeno.equals(code) ||
						!data.data.safecode.equals(forget_code.getText().toString().trim())) {
					TagUtil.showToast(ForgetPasswordActivity.this,"数据验证失败，请重新获取");
					return;
				}
				// Stops the countdown on the code button before the reset request is sent.
				codeBtn.setToInit();
				requestBindbank();
			} else if (msg.what == ResultHandler.RESPONSE_FAIL && msg.arg1 == Check_Code) {// 校验验证码失败
				ResBase data = (ResBase) msg.obj;
				TagUtil.showToast(ForgetPasswordActivity.this, data.msg);
			} else if(msg.arg1 == 1){

				if(msg.what == ResultHandler.RESPONSE_SUCCESS) {
					TagUtil.showToast(ForgetPasswordActivity.this, "该手机号码尚未注册,无法找回密码");
				}else if(msg.what == ResultHandler.RESPONSE_FAIL){
					ResBase data = (ResBase) msg.obj;
					if("is_exists".equals(data.code)){
						ResImgMsgResult state = imgMsgView.getState();
						// An "is_exists" failure means the number is registered, so the SMS code
						// is requested now. The image-code input and its sno go with it.
						DataCenter.getInstance(
								ForgetPasswordActivity.this).reqVerification(Get_Code_Counts,
								StringsUtil.deleterTrim(getPhoneNum()),
								"Find_LoginPWD", handler,
								ResVerification.class,state.getInputStr(),state.getSno()) ;
					}else{
						TagUtil.showToast(data.msg);
					}

				}
			}else if (msg.what == ResultHandler.RESPONSE_FAIL && msg.arg1 == 0) {// 获取验证码失败
				codeBtn.setToInit();
			}
		}
	};

	// 设置登录密码
	private void requestBindbank() {
		// Spaces are removed from the number. The request carries the park number, the server code
		// identifier and the typed code; the reply is tagged HANDLE_REQ_SET_NEW_LOGIN_PWD.
		String mobileno = StringsUtil.deleterTrim(getPhoneNum());
		String loginpwd = forget_new_pwd.getText().toString();
		DataCenter.getInstance(this).requestBindbank(SettingPreferences.getInstance().getParkNo(), HANDLE_REQ_SET_NEW_LOGIN_PWD, handler,
				ResVerification.class, mobileno, loginpwd, code, safecode);
	}

	private void startTimeTask() {// 倒计时服务
		codeBtn.startCountDonw();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate.
		if (smsBoradCast != null) {
			AppFunctionUtil.unregisterReceiver(this, smsBoradCast);
		}

		if(handler!=null){
			// Drops pending replies so none are handled after the views are gone.
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * safeno is the identifier from the code request, safecode the value the user typed; the reply
	 * is tagged Check_Code.
	 */
	private void checkSafeCode(String safeno, String safecode) {
		DataCenter.getInstance(this).reqCheckSafeCode(Check_Code, safeno, safecode, handler,
				ResVerification.class, StringsUtil.deleterTrim(getPhoneNum()));
	}

}
