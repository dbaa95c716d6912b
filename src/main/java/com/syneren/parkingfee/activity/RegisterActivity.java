/*
 * Drives the first registration step: the user enters a phone number and ticks three agreement
 * boxes, then the server checks the number before the app moves on to VerificationActivity. The
 * submit button is enabled only while verdictCommit sees an 11-character number with all three
 * boxes ticked, and onClick repeats those checks with a toast for each. Server replies arrive on
 * one shared ResultHandler, whose branches match arg1 against the request codes this class sends:
 * 0 for the phone check, 2 and 3 for the agreement pages. A failure with code 0 opens a prompt
 * offering to log in instead, and the prompt's two buttons route back into onClick.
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

import com.rengwuxian.materialedittext.MaterialEditText;
import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.user.WebViewActivity;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResBase;
import com.syneren.parkingfee.http.mode.ResLogin;
import com.syneren.parkingfee.http.mode.ResUrl;
import com.syneren.parkingfee.http.mode.ResVerification;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.DataFormatUtil;
import com.syneren.parkingfee.util.StringsUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.DialogTransferDesc;
import com.syneren.parkingfee.view.PromptDialog;

@SuppressWarnings("unused")
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private Button commit;
	private CheckBox check;
	private CheckBox tran_check;
	private CheckBox privacy_check;
	/**
	 * Created only when the phone-check reply fails with code 0, and read again by the prompt_sub
	 * and prompt_cal branches of onClick.
	 */
	private PromptDialog promptdialog=null;
	private MaterialEditText phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// FLAG_SECURE is set before super.onCreate so the window is secure from the start, which
		// blocks screenshots and hides its content in the recent-apps view.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ActManager.getInstance().addActivity(this);
		initView();
	}

	/**
	 * Built lazily by showDescDetail on the first window focus change and reused after that; the
	 * tran_text click shows it.
	 */
	private DialogTransferDesc dialogTranDesc;

	private void initView() {
		commit = (Button) findViewById(R.id.get_code_btn);
		commit.setOnClickListener(this);
		// Starts disabled because the phone field is empty and no box is ticked yet; verdictCommit
		// turns it on later.
		commit.setEnabled(false);
		phone=(MaterialEditText) findViewById(R.id.phone_tx);
		check=(CheckBox)findViewById(R.id.save_check);
		tran_check=(CheckBox) findViewById(R.id.tran_check);
		privacy_check=(CheckBox) findViewById(R.id.privacy_check);
		findViewById(R.id.register_text).setOnClickListener(this);
		findViewById(R.id.privacy_text).setOnClickListener(this);
		findViewById(R.id.register_close).setOnClickListener(this);
		findViewById(R.id.tran_text).setOnClickListener(this);
		// The three box listeners and the phone text watcher all recompute the button state, so it
		// follows each tick and each keystroke.
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				verdictCommit();
			}
		});

		tran_check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						verdictCommit();
					}
				});

		privacy_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				verdictCommit();
			}
		});

		phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				verdictCommit();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}
	
	/**
	 * All four conditions must hold at once: a 10-character number with every box ticked stays
	 * disabled, and so does an 11-character number with one box unticked. The length is taken from
	 * the raw text, before deleterTrim strips it.
	 */
	private void verdictCommit(){
		if (phone.getText().length()==11 && check.isChecked() && tran_check.isChecked()
				&& privacy_check.isChecked()) {
			commit.setEnabled(true);
		}else{
			commit.setEnabled(false);
		} 
	}
	
	/**
	 * One handler serves every request, so each branch tests both what and arg1, and several
	 * separate if blocks can act on the same message.
	 */
	private ResultHandler handler = new ResultHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == ResultHandler.RESPONSE_FAIL
					&& msg.arg1 != 0) {
				ResBase base = (ResBase) msg.obj;
				TagUtil.showToast(RegisterActivity.this, base.msg);
			}
			// A timeout on any request other than code 2 re-enables the button.
			if(msg.what == ResultHandler.RESPONSE_TIME_OUT && msg.arg1!=2){
				commit.setEnabled(true);
			}
			
			if (msg.what == ResultHandler.RESPONSE_SUCCESS
					&& msg.arg1 == 0) {
				// 跳转到校验页面
				startActivity(new Intent(RegisterActivity.this,
						VerificationActivity.class).putExtra("phone",
						StringsUtil.deleterTrim(phone.getText().toString())));
			}else if(msg.what==ResultHandler.RESPONSE_FAIL &&msg.arg1==0){
				// A code-0 failure means the number is already registered, as the prompt text
				// says, and the dialog asks whether to log in directly; its buttons come back to
				// onClick as prompt_sub and prompt_cal.
				commit.setEnabled(true);
				promptdialog=new PromptDialog(RegisterActivity.this);
				promptdialog.setCanceledOnTouchOutside(false);
				promptdialog.show();
				promptdialog.setProgressMsg("该手机号码已被注册\n是否直接登录?");
				promptdialog.setSubButtonOnClickListener(RegisterActivity.this);
				promptdialog.setCancleButtonOnClickListener(RegisterActivity.this);
			}

			if (msg.what == ResultHandler.RESPONSE_SUCCESS
					&& msg.arg1 == 1) {
				// A code-1 success carries a ResVerification, and its safecode is passed to
				// VerificationActivity as the code extra.
				ResVerification res = (ResVerification) msg.obj;
				String code = res.data.safecode;
				startActivity(new Intent(RegisterActivity.this,
						VerificationActivity.class).putExtra("phone",
						StringsUtil.deleterTrim(phone.getText().toString()))
						.putExtra("code", code));
			}
			// Any code-1 reply, whether success or failure, re-enables the button.
			if (msg.arg1 == 1) {
				commit.setEnabled(true);
			}

			if (msg.what == ResultHandler.RESPONSE_SUCCESS
					&& msg.arg1 == 2) {// 停车协议返回
				ResUrl rs = (ResUrl) msg.obj;
				startActivity(new Intent(RegisterActivity.this, WebViewActivity.class)
				.putExtra("title", "停车服务协议")
				.putExtra("url", rs.data.parkrule));
			} else if (msg.what == ResultHandler.RESPONSE_SUCCESS
					&& msg.arg1 == 3) {
				ResUrl rs = (ResUrl) msg.obj;
				startActivity(new Intent(RegisterActivity.this, WebViewActivity.class)
						.putExtra("title",
								getResources().getString(R.string.privacy_tips))
						.putExtra("url", rs.data.personalclause));
			}
			// Runs after every message; onClick calls setNoFailMsg just before the phone request,
			// so the two calls pair around it.
			handler.setHasFailMag();
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_code_btn:// 点击获取验证码
			String str=phone.getText().toString();
			// The checks run in a fixed order and return at the first problem, so only one toast
			// shows per tap.
			if (!check.isChecked()) {
				TagUtil.showToast(this, "请先确认已阅读停车服务协议");
				return;
			}else if(!tran_check.isChecked()){
				TagUtil.showToast(this, "请先确认已阅读销户退费说明");
				return;
			}else if(!privacy_check.isChecked()){
				TagUtil.showToast(this, "请先确认已阅读个人隐私条款");
				return;
			}else if(str.isEmpty()){
				TagUtil.showToast(this, "请输入手机号");
				return;
			}else if(!str.substring(0, 1).equals("1") || str.length()!=11){
				TagUtil.showToast(this, "您输入的是一个无效的手机号码");
				return;
			}else{
				handler.setNoFailMsg();
				// Sends the phone check with code 0 after deleterTrim strips spaces; the code-0
				// branches in handler deal with the reply.
				DataCenter.getInstance(this).reqMobile(0,
						StringsUtil.deleterTrim(str), handler,
						ResLogin.class);
			}
			break;
		case R.id.register_text:
			// Codes 2 and 3 request the parking-agreement and privacy pages; the handler opens the
			// returned URL in WebViewActivity.
			DataCenter.getInstance(RegisterActivity.this).reqHTML(2, handler,
					ResUrl.class);
			break;
		case R.id.privacy_text:
			DataCenter.getInstance(RegisterActivity.this).reqHTML(3, handler,
					ResUrl.class);
			break;
		case R.id.register_close:
			this.finish();
			break;
		case R.id.tran_text:// 销户退费说明
			AppUiUtil.hideKeyBoard(this);
			// Uses the dialog that showDescDetail builds on the first focus change.
			dialogTranDesc.show();
			break;
		case R.id.prompt_sub:
			// Opens login with STATUS 1 and the trimmed number, then finishes this screen so back
			// does not return to it.
			Intent intent=new Intent(this,LoginActivity.class);
			intent.putExtra("STATUS", 1);
			intent.putExtra("phonenumber", StringsUtil.deleterTrim(phone.getText().toString()).trim());
			startActivity(intent);
			promptdialog.dismiss();
			RegisterActivity.this.finish();
			break;
		case R.id.prompt_cal:
			promptdialog.dismiss();
			break;
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Passing null drops every pending message and callback, so no reply reaches
			// handleMessage after the activity is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus changes happen many times; the null check makes the dialog get built only once.
		if (null == dialogTranDesc)
			showDescDetail();
	}

	/**
	 * 展示销户退费说明详情
	 */

	private void showDescDetail() {
		if (null == dialogTranDesc) {
			// The dialog width is the display width less 3 dp, converted to pixels by setDip2px.
			int width = getWindowManager().getDefaultDisplay().getWidth();
			width = width - DataFormatUtil.setDip2px(this, 3);
			dialogTranDesc = new DialogTransferDesc(this,
					width,
					0, getResources().getString(
							R.string.transfer_balance_desc), "销户退费说明");

		}
	}
}
