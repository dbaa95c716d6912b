/*
 * Final registration step: the user sets a login password on a secure keyboard and ticks the same
 * three agreement boxes. The phone number and codes from the starting Intent are then sent with
 * the password and the device IMEI to register. setSubBtnBg enables the next button only when the
 * password reaches the minimum length from resources and all boxes are ticked. The shared
 * ResultHandler opens the agreement pages for codes 2 and 3 and treats any other success as the
 * registration reply, saving session and user data before moving on to RegisterSuccessActivity.
 */
package com.syneren.parkingfee.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lanlatro.keyboard.SecurityKeyboard;
import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.user.WebViewActivity;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResRegister;
import com.syneren.parkingfee.http.mode.ResUrl;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.DataFormatUtil;
import com.syneren.parkingfee.util.DateDeserializer;
import com.syneren.parkingfee.util.Environments;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.DialogTransferDesc;

public class SetLoginPwActivity extends BaseActivity implements
		View.OnClickListener {

	private Button next_btn;
	private EditText pw1;
	private EditText pw2;
	private CheckBox check;
	private CheckBox tran_check;
	private CheckBox privacy_check;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pw_login);
		ActManager.getInstance().addActivity(this);
		initView();
	}

	private DialogTransferDesc dialogTranDesc;

	private void initView() {
		next_btn = (Button) findViewById(R.id.next_btn2);
		next_btn.setOnClickListener(this);
		next_btn.setEnabled(false);
		pw1 = (EditText) findViewById(R.id.login_pw1);
		// Attaches SecurityKeyboard to pw1 so the password is typed on that keyboard.
		new SecurityKeyboard(this).attach(pw1);
		check=(CheckBox)findViewById(R.id.save_check);
		tran_check=(CheckBox) findViewById(R.id.tran_check);
		privacy_check=(CheckBox) findViewById(R.id.privacy_check);
		findViewById(R.id.register_text).setOnClickListener(this);
		findViewById(R.id.privacy_text).setOnClickListener(this);
		findViewById(R.id.register_close).setOnClickListener(this);
		findViewById(R.id.tran_text).setOnClickListener(this);
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				setSubBtnBg();
			}
		});
		
		tran_check
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				setSubBtnBg();
			}
		});
		
		privacy_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setSubBtnBg();
			}
		});
		
		pw1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setSubBtnBg();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
	}
	
	private void setSubBtnBg(){
		// The minimum comes from the password_min_length integer resource. If it were 6, five
		// characters would keep the button disabled even with every box ticked.
		if(check.isChecked() && pw1.getText().length()>=getResources().getInteger(R.integer.password_min_length)
				&& tran_check.isChecked()&& privacy_check.isChecked()){
			next_btn.setEnabled(true);
		}else{
			next_btn.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_btn2:// 设置登录密码
			// Repeats the box checks in the same order as RegisterActivity, with a toast for each
			// and a return at the first unticked box.
			if (!check.isChecked()) {
				TagUtil.showToast(this, "请先确认已阅读停车服务协议");
				return;
			}else if(!tran_check.isChecked()){
				TagUtil.showToast(this, "请先确认已阅读销户退费说明");
				return;
			}else if(!privacy_check.isChecked()){
				TagUtil.showToast(this, "请先确认已阅读个人隐私条款");
				return;
			}
			
			
			final String pw1Str = pw1.getText().toString();
			
			// Length alone enables the button, so the format is checked only here by regatRegax;
			// on a mismatch a toast shows and no request is sent.
			if (!MathsUtil.regatRegax(pw1Str)) {
				TagUtil.showToast(this, "您输入的密码格式错误");
				return;
			}

			// Read from the Intent that started this screen; getStringExtra gives null for any
			// extra that is missing, and that null goes on to reqRegister2.
			final String phone = getIntent().getStringExtra("phone");
			String safeno = getIntent().getStringExtra("safeno");
			final String safecode = getIntent().getStringExtra("safecode");
			final String loginPw = pw1Str;
			final String imei = Environments.getIMEI();
			
			// Uses request code 0, so the reply falls through to the final success branch of the
			// handler.
			DataCenter.getInstance(SetLoginPwActivity.this).reqRegister2(0,
					phone, loginPw, imei, safeno, safecode, handler,
					ResRegister.class);
			break;
		case R.id.register_text:
			DataCenter.getInstance(SetLoginPwActivity.this).reqHTML(2, handler,
					ResUrl.class);
			break;
		case R.id.privacy_text:
			DataCenter.getInstance(SetLoginPwActivity.this).reqHTML(3, handler,
					ResUrl.class);
			break;
		case R.id.register_close:
            SetLoginPwActivity.this.finish();
            
            break;
		case R.id.tran_text:// 销户退费说明
			AppUiUtil.hideKeyBoard(this);
			// Needs the dialog that showDescDetail creates on the first focus change.
			dialogTranDesc.show();
			break;
	    default:
            break;
		}
	}

	/**
	 * Only success messages are acted on here; failures and timeouts get no handling beyond
	 * super.handleMessage.
	 */
	private ResultHandler handler = new ResultHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == ResultHandler.RESPONSE_SUCCESS
					&& msg.arg1 == 3) {// 隐私条款返回
				ResUrl rs = (ResUrl) msg.obj;
				startActivity(new Intent(SetLoginPwActivity.this, WebViewActivity.class)
						.putExtra("title", getResources().getString(R.string.privacy_tips))
						.putExtra("url", rs.data.personalclause));
			} else if (msg.what == ResultHandler.RESPONSE_SUCCESS
					&& msg.arg1 == 2) {// 停车协议返回
				ResUrl rs = (ResUrl) msg.obj;
				startActivity(new Intent(SetLoginPwActivity.this, WebViewActivity.class)
						.putExtra("title", "停车服务协议")
						.putExtra("url", rs.data.parkrule));
			}else if (msg.what == ResultHandler.RESPONSE_SUCCESS) {// 注册
				ResRegister res = (ResRegister) msg.obj;
				SettingPreferences spf = SettingPreferences.getInstance();
				// The SID is saved first. The server time and the local login time are stored
				// together, and only when SystemTime is present, so the pair always matches.
				SettingPreferences.getInstance().saveSid(res.data.SID);
				// 保存一个最后登录的系统时间
				if(res.data.SystemTime!=null){
					spf.setServerTimeStamp(DateDeserializer.strToDateLong(res.data.SystemTime));
					spf.setLoginTimeStamp(System.currentTimeMillis());
				} 
				
				// quit runs before RegisterSuccessActivity starts, and that activity registers
				// itself with ActManager only in its own onCreate, so quit does not affect it.
				ActManager.getInstance().quit();
				spf.setUserMsg(res.data.MobileNumber, res.data.LoginPwd,res.data.ParkUserId);
				
				startActivity(new Intent(SetLoginPwActivity.this,
						RegisterSuccessActivity.class));
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages so that no reply is handled after the activity is destroyed.
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// This guard stops the dialog from being rebuilt, because showDescDetail creates a new one
		// on every call.
		if (null == dialogTranDesc)
			showDescDetail();
	}

	/**
	 * 展示销户退费说明详情
	 */

	private void showDescDetail() {
			// The width is the display width less 3 dp, converted to pixels by setDip2px.
			int width = getWindowManager().getDefaultDisplay().getWidth();
			width = width - DataFormatUtil.setDip2px(this, 3);
			dialogTranDesc = new DialogTransferDesc(this,
					width,
					0, getResources().getString(
							R.string.transfer_balance_desc), "销户退费说明");

	}
}
