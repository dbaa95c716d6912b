/*
 * Sets the new login password from a single field, using the phone number, safeno and safecode
 * passed in by the intent. The field named fgtwo_phone holds the password, not a phone number. The
 * next button is enabled and restyled once the input reaches the resource minimum length. A
 * successful reset reply, tagged 1, opens Forget_ResultActivity.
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
import android.widget.EditText;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResVerification;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.TagUtil;

@Deprecated
public class Forget_TwoStepActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText fgtwo_phone;
	private Button fgtwo_nextbtn;
	private String phoneNumber;
	private String safeno;
	private String safecode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_twostep);
		ActManager.getInstance().addActivity(this);
		initView();
	}
	
	private void initView() {
		AppUiUtil.initTitleLayout("忘记登录密码", this, null);
		// The extra key is read as "phonenun"; a caller using another key leaves phoneNumber null.
		phoneNumber = getIntent().getStringExtra("phonenun");
		safeno = getIntent().getStringExtra("safeno");
		safecode = getIntent().getStringExtra("safecode");
		fgtwo_nextbtn = (Button)findViewById(R.id.fgtwo_nextbtn);
		fgtwo_nextbtn.setOnClickListener(this);
		fgtwo_nextbtn.setEnabled(false);
		fgtwo_phone = (EditText)findViewById(R.id.fgtwo_phone);
		fgtwo_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit: at or above the minimum length the button becomes clickable,
				// below it is disabled and shows the pressed background.
				if (fgtwo_phone.getText().toString().length()>=getResources().getInteger(R.integer.password_min_length)) {
					fgtwo_nextbtn.setBackgroundResource(R.drawable.login_btn_selector);
					fgtwo_nextbtn.setEnabled(true);
				}else{
					fgtwo_nextbtn.setBackgroundResource(R.drawable.login_btn_press);
					fgtwo_nextbtn.setEnabled(false);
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
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.fgtwo_nextbtn:
			if (fgtwo_phone.getText().toString().length()<getResources().getInteger(R.integer.password_min_length)) {
				TagUtil.showToast(this, "登录密码必须超过六位数");
			} else if (!MathsUtil.regatRegax(fgtwo_phone.getText().toString())) {
				TagUtil.showToast(this, "您输入的密码格式错误！");
			} else {// 经过判断验证通过，就进行设置密码的请求处理
				// Disabled before sending so repeated taps cannot send a second request; the
				// handler enables it again on any reply.
				fgtwo_nextbtn.setEnabled(false);
				requestBindbank(phoneNumber,fgtwo_phone.getText().toString());
			}
			break;
		}
	}
	
	//请求设置新的登录密码需要登录改密码的手机号，登录密码，验证码识别码，获取的验证码；
	private void requestBindbank(String phoneNumber,String pwd) {
		// Reply tag 1 is checked in the handler; the safeno and safecode from the intent are sent
		// unchanged.
		DataCenter.getInstance(this).requestBindbank(SettingPreferences.getInstance().getParkNo(), 1, handler, ResVerification.class,
				phoneNumber, pwd, safeno, safecode);
	}

	private ResultHandler handler = new ResultHandler(this) {// 请求服务器的handler
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Enabled again for every reply, success or failure, so the user can retry after a
			// failure.
			fgtwo_nextbtn.setEnabled(true);
			if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == 1) {
				startActivity(new Intent(getApplicationContext(), Forget_ResultActivity.class));
			} else if (msg.what == ResultHandler.RESPONSE_FAIL) {// 请求失败
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(handler!=null){
			// Drops pending replies so none are handled after this page is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
	}
}
