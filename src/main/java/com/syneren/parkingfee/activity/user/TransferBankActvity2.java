/*
 * Lets the user move their account balance either to a bank card or to a phone balance, switching
 * between two scrollable forms with a radio group. Each time the screen resumes it fetches the
 * bank list; the reply fills the bank picker and the monthly quota text. While an amount is typed,
 * it is filtered by checkAmout and the received amount is shown as amount minus the chosen bank's
 * fee. Submitting validates the form and opens a pay-password dialog; confirming it sends a bank
 * or phone transfer depending on bankOrPhone. The phone path first runs a phone check whose
 * success opens that dialog. All replies come back through one ResultHandler, keyed by the request
 * code in msg.arg1.
 */
package com.syneren.parkingfee.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.ParkUserFragment;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResBase;
import com.syneren.parkingfee.http.mode.ResTransferBanks;
import com.syneren.parkingfee.http.mode.ResTransferIdentityInfo;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.CheckTopInfo;
import com.syneren.parkingfee.util.DataFormatUtil;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.StringsUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.DialogSelectTranBank;
import com.syneren.parkingfee.view.DialogTransferDesc;
import com.syneren.parkingfee.view.PayPwDialog;
import com.syneren.parkingfee.view.PromptDialog;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 往账户转账
 */
public class TransferBankActvity2 extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request codes passed to DataCenter; they come back in msg.arg1 so the handler can tell which
	 * reply arrived.
	 */
	private static final int TRANSFER_BANKS = 2;
	private static final int TRANSFER_NEW_BLANCE = 3;
	private EditText transfer_phone_number;// 收款人
	private EditText phone_transfer_accounts;// 转账金额
	private Button submitBtnPhone;
	private String phoneNumber;// 收款人
	private String phoneMoney;// 转出金额
	private PromptDialog promptdialog;
	private EditText bank_number_transfer;// 银行卡号
	private EditText transfer_accounts_bank;// 往范围银行转账-转账金额
	private TextView transfer_accounts_poundage;// 转账手续费
	private TextView tvb_receiver_accounts;// 到账金额
	private Button submitBtn;
	/**
	 * Fee of the bank picked in the selection dialog; it stays 0 until a bank is picked.
	 */
	private double selectBankPrice;
	private String bankNumberBank;// 转账的银行卡号啊
	private String transferMoneyBank;// 转账金额
	private String receiverMoney;// 到账金额

	private TextView transfer_user_name;// 用户姓名
	private TextView tv_month_transfer;// 本月可转账金额 次数
	private ScrollView sv_bank;
	private ScrollView sv_phone;
	private TextView bank_name_transfer;// 银行名称
	private PayPwDialog dialog;// 输入支付密码
	private ResTransferBanks resBanks;
	private DialogSelectTranBank dialogSelectBank;
	private String selectBankCode;
	private String selectBankName;
	/**
	 * Static identity details read from the launching intent; onResume shows its UserName, and the
	 * modify buttons pass it on to TransferUpdateIdentity.
	 */
	public static ResTransferIdentityInfo resTransferIdentityInfo;
	private int bankOrPhone = 1;// 1 表示银行转账
	private DialogTransferDesc dialogTranDesc;
	/**
	 * Makes onWindowFocusChanged show the description dialog only on the first focus gain.
	 */
	private boolean dialogFlag = true;
	private TextView bank_7_15_desc, phone_7_15_desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// FLAG_SECURE is set before super.onCreate so the window is marked secure from the start,
		// which blocks screenshots and display on non-secure screens.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		super.onCreate(savedInstanceState);
		// This registration lets the prompt_sub branch of onClick reach this activity through
		// ActManager.quitPayActivity.
		ActManager.getInstance().addPayActivity(this);
		setContentView(R.layout.activity_upload_transfer_bank_phone);

		resTransferIdentityInfo = (ResTransferIdentityInfo) getIntent()
				.getSerializableExtra("resTransferIdentityInfo");

		ActManager.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		sv_bank = (ScrollView) findViewById(R.id.sv_bank);
		sv_phone = (ScrollView) findViewById(R.id.sv_phone);
		bank_7_15_desc = (TextView) findViewById(R.id.bank_7_15_desc);
		phone_7_15_desc = (TextView) findViewById(R.id.phone_7_15_desc);
		findViewById(R.id.bank_transfer_detail_desc)
				.setOnClickListener(this);
		findViewById(R.id.phone_transfer_detail_desc).setOnClickListener(this);
		findViewById(R.id.iv_phone_modify).setOnClickListener(this);
		findViewById(R.id.iv_bank_modify).setOnClickListener(this);
		findViewById(R.id.transfer_history).setOnClickListener(this);//转账记录
		tv_month_transfer = (TextView) findViewById(R.id.tv_month_transfer);

		transfer_user_name = (TextView) findViewById(R.id.transfer_user_name);
		bank_name_transfer = (TextView) findViewById(R.id.bank_name_transfer);
		bank_number_transfer = (EditText) findViewById(R.id.bank_number_transfer);
		transfer_accounts_bank = (EditText) findViewById(R.id.transfer_accounts_bank);
		DataFormatUtil.setHintSize(this, bank_number_transfer, 12f);
		DataFormatUtil.setHintSize(this, transfer_accounts_bank, 12f);
		transfer_accounts_poundage = (TextView) findViewById(R.id.transfer_accounts_poundage);
		tvb_receiver_accounts = (TextView) findViewById(R.id.tvb_receiver_accounts);
		transfer_accounts_bank.addTextChangedListener(textWatcher);
		submitBtn = (Button) findViewById(R.id.upload_transfer_finish_btn);
		submitBtn.setOnClickListener(this);
		submitBtn.setBackgroundResource(R.drawable.login_btn_selector);
		submitBtn.setClickable(true);

		transfer_phone_number = (EditText) findViewById(R.id.transfer_phone_number);
		phone_transfer_accounts = (EditText) findViewById(R.id.phone_transfer_accounts);
		phone_transfer_accounts.addTextChangedListener(textWatcherPhone);
		submitBtnPhone = (Button) findViewById(R.id.upload_phone_finish_btn);
		submitBtnPhone.setOnClickListener(this);
		submitBtnPhone.setBackgroundResource(R.drawable.login_btn_selector);
		submitBtnPhone.setClickable(true);

		RadioGroup radiogroup = (RadioGroup) findViewById(R.id.transfer_radiogroup);
		// The checked button sets bankOrPhone, which later decides whether confirming the password
		// sends a bank or a phone transfer; switching to phone focuses the phone field and opens
		// the keyboard.
		radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.transfer_bank_btn) {// 直接转入银行
							AppUiUtil.hideKeyBoard(TransferBankActvity2.this);
							sv_phone.setVisibility(View.GONE);
							sv_bank.setVisibility(View.VISIBLE);
							bankOrPhone = 1;
						} else {
							AppUiUtil.setEditTextOnlyFoucus(transfer_phone_number);
							AppUiUtil.showKeyBoard(TransferBankActvity2.this,
									transfer_phone_number);
							sv_bank.setVisibility(View.GONE);
							sv_phone.setVisibility(View.VISIBLE);
							bankOrPhone = 2;
						}
					}
				});

		initData2View();
		// Must run here, before the window first gains focus, because onWindowFocusChanged shows
		// the dialog created here.
		showDescDetail();
		
		CheckTopInfo.getInstance().startCheck(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the name shown refreshes after returning from
		// TransferUpdateIdentity, and the bank list is requested again.
		transfer_user_name.setText(resTransferIdentityInfo.UserName);
		// 请求数据
		requestTransferBanks(SettingPreferences.getInstance().getParkNo());
	}
	
	private void showDescDetail() {
		// The description dialog is almost full screen width, with 3dp taken off.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		width -= DataFormatUtil.setDip2px(this, 3);
		dialogTranDesc = new DialogTransferDesc(TransferBankActvity2.this, width,
				0, getResources().getString(R.string.transfer_balance_desc));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && dialogFlag) {
			dialogTranDesc.show();
			dialogFlag = false;
		}
	}

	private void initData2View() {
		// Colors the first four characters of the text, the "7-15" range, orange.
		AppUiUtil.setTextColor(bank_7_15_desc, "7-15个工作日", 0, 4,
				Color.parseColor("#FD761D"));
		AppUiUtil.setTextColor(phone_7_15_desc, "7-15个工作日", 0, 4,
				Color.parseColor("#FD761D"));
	}

	/** 账户最多可转金额 */
	private Double userCanTransMoney;

	/**
	 * Called when the bank list reply arrives. A comma-separated limit such as "1,234.50" becomes
	 * 1234.5, and a value that can't be parsed leaves 0.0. If data is null the quota text is left
	 * untouched.
	 */
	private void bankSelectDialog() {
		userCanTransMoney = 0.00;
		if (resBanks.data != null && !TextUtils.isEmpty(resBanks.data.UserTransferMoney)) {
			try {
				userCanTransMoney = Double.parseDouble(resBanks.data.UserTransferMoney.replace(",", ""));
			} catch (Exception e) {
			}
		}
		if (resBanks.data == null) {
			return;
		}
		showMonthDesc();
		// The picker is built only on the first reply; later replies refresh the quota text but
		// keep the bank names from the first list. The click listener on rl_bank_name_select is
		// attached only here, so the picker can't open before a list has arrived.
		if (dialogSelectBank == null) {
			// The dialog is screen width minus 10dp on each side and screen height minus 120dp on
			// each side.
			int width = mScreenWidth
					- DataFormatUtil.setDip2px(TransferBankActvity2.this, 10) * 2;
			int height = mScreenHeight
					- DataFormatUtil.setDip2px(TransferBankActvity2.this, 120) * 2;
			int size = resBanks.data.items.size();
			String[] textStrs = new String[size];
			for (int i = 0; i < size; i++) {
				textStrs[i] = resBanks.data.items.get(i).BankName;
			}
			ArrayAdapter<String> bankAdapter = new ArrayAdapter<String>(
					TransferBankActvity2.this, R.layout.item_banklist, textStrs);
			dialogSelectBank = new DialogSelectTranBank(
					TransferBankActvity2.this, bankAdapter, width, height,
					itemClick);
			findViewById(R.id.rl_bank_name_select).setOnClickListener(this);
		}
	}

	private void showMonthDesc() {
		String monthDesc = "账户最多可转金额" + resBanks.data.UserTransferMoney
				+ "元，本月还可以转账" + resBanks.data.MonthTransferTimes + "次";
		SpannableString sp = new SpannableString(monthDesc);
		// The first span colors the text between "金额" and the first "元", which is the amount. The
		// second colors the text between the last "转账" and "次", which is the count.
		sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FD761D")),
				monthDesc.indexOf("金额") + 2, monthDesc.indexOf("元"),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FD761D")),
				monthDesc.lastIndexOf("转账") + 2, monthDesc.lastIndexOf("次"),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_month_transfer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		tv_month_transfer.setText(sp);
	}

	/** 金额格式：最多两位小数 */
	public static boolean checkAmout(String amount) {
		// matches() needs the whole string to fit one branch. "12.34" and "0." pass, while
		// "12.345", "012" and "." fail, so a leading zero is allowed only before a decimal point.
		Pattern p = Pattern
				.compile("^([1-9]\\d*\\.?\\d{0,2})|(0\\.\\d{0,2})|([1-9]\\d*)|0$");
		Matcher m = p.matcher(amount);
		return m.matches();
	}

	public DialogSelectTranBank.ItemClick itemClick = new DialogSelectTranBank.ItemClick() {
		@Override
		public void onBankItemClick(int position) {
			// The position indexes resBanks.data.items in the same order used to build the
			// adapter's name array.
			selectBankCode = resBanks.data.items.get(position).BankId;
			bank_name_transfer.setText(resBanks.data.items.get(position).BankName);
			selectBankPrice = resBanks.data.items.get(position).BankPoundage;
			selectBankName = resBanks.data.items.get(position).BankName;
			transfer_accounts_poundage.setText(MathsUtil.formatMoneyDataNumber(String.valueOf(selectBankPrice)));
			
			// 修改转账金额和到账金额
			if (!TextUtils.isEmpty(transfer_accounts_bank.getText().toString().trim())) {
				calcuteMoney();
			}
		}
	};

	/**
	 * Does nothing until a bank is picked. The fee is taken off with BigDecimal built from strings
	 * to avoid binary rounding. For example, 100 minus fee 2 shows "98.0" (String.valueOf of a
	 * double), and 1.5 minus fee 2 clamps to "0.00".
	 */
	private void calcuteMoney() {
		if (!TextUtils.isEmpty(selectBankName)) {
			String moneyStr = transfer_accounts_bank.getText().toString().trim();
			if (TextUtils.isEmpty(moneyStr)) {
				tvb_receiver_accounts.setText("");
			} else {
				double moneyDouble = MathsUtil.parseDouble(moneyStr);
				double price = new BigDecimal("" + moneyDouble).subtract(new BigDecimal("" + selectBankPrice)).doubleValue();
				String priceStr;
				if (price <= 0) {
					priceStr = "0.00";
				} else {
					priceStr = String.valueOf(price);
				}
				tvb_receiver_accounts.setText(priceStr);
			}
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {
		// Holds the text from just before the current edit so an invalid edit can be undone.
		String beforText = "";

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// If the new text fails checkAmout it is replaced with the previous text and the
			// cursor moves to its end; typing "12.345" reverts to "12.34". The nested change this
			// causes passes the check, so it is not reverted again.
			int length = transfer_accounts_bank.getText().toString().length();
			if (length > 0) {
				boolean flag = checkAmout(transfer_accounts_bank.getText().toString());
				if (!flag) {
					transfer_accounts_bank.setText(beforText);
					transfer_accounts_bank.setSelection(transfer_accounts_bank.getText().toString().length());
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			beforText = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Recomputes the received amount after every accepted or reverted edit.
			calcuteMoney();
		}
	};
	private TextWatcher textWatcherPhone = new TextWatcher() {
		String beforText = "";

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Same filter as the bank amount watcher, applied to the phone transfer amount.
			int length = phone_transfer_accounts.getText().toString().length();
			if (length > 0) {
				boolean flag = checkAmout(phone_transfer_accounts.getText()
						.toString());
				if (!flag) {
					phone_transfer_accounts.setText(beforText);
					phone_transfer_accounts.setSelection(phone_transfer_accounts.getText()
							.toString().length());
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			beforText = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
			// calcuteMoney reads only the bank amount field, so this keeps the bank received
			// amount current rather than anything on the phone form.
			calcuteMoney();
		}

	};

	private void checkInvaidate() {
		if (transfer_accounts_bank.getText().toString().trim().length() > 0) {
			submitBtn.setBackgroundResource(R.drawable.login_btn_selector);
			submitBtn.setClickable(true);
		} else {
			submitBtn.setBackgroundResource(R.drawable.login_btn_press);
			submitBtn.setClickable(false);
		}
	}

	@Override
	public void onClick(View view) {
		Intent newItent;
		switch (view.getId()) {
		case R.id.back_btn:
			AppUiUtil.hideKeyBoard(this);// 关闭软件盘
			this.finish();
			break;
			
		case R.id.phone_transfer_detail_desc:
		case R.id.bank_transfer_detail_desc:
			AppUiUtil.hideKeyBoard(this);
			dialogTranDesc.show();
			break;
			
		case R.id.transfer_history://转账记录
			startActivity(new Intent(this, TransferRecordingActivity.class));
			break;
			
		case R.id.dialog_back:
		case R.id.dialogp_cal_btn:
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			break;
			
		case R.id.ok_btn://支付密码的按钮
			// The password dialog's buttons are wired to this activity by showPayPw, so its
			// confirm button arrives here.
			EditText editTx = (EditText) dialog.findViewById(R.id.pw_tx);
			String payPassword = editTx.getText().toString();
			if (payPassword.equals("")) {
				TagUtil.showToast(this, "请输入密码");
				return;
			}

			if (bankOrPhone == 1) {
				// 银行转账
				requestBankNewSave(
						SettingPreferences.getInstance().getParkNo(),
						payPassword);
			} else {
				// 转入电话
				requestPhoneNewSave(
						SettingPreferences.getInstance().getParkNo(),
						payPassword);
			}
			// The dialog is dropped after sending, so the next showPayPw builds a new one with an
			// empty password field.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			break;
			
		case R.id.iv_bank_modify:
		case R.id.iv_phone_modify:
			newItent = new Intent(TransferBankActvity2.this,
					TransferUpdateIdentity.class);
			newItent.putExtra("resTransferIdentityInfo",
					resTransferIdentityInfo);
			startActivity(newItent);
			break;
			
		case R.id.upload_transfer_finish_btn://转账
			// These three fields are kept after validation because requestBankNewSave reads them
			// once the password is confirmed.
			bankNumberBank = bank_number_transfer.getText().toString().trim();
			transferMoneyBank = transfer_accounts_bank.getText().toString()
					.trim();
			receiverMoney = tvb_receiver_accounts.getText().toString().trim();
			if(TextUtils.isEmpty(selectBankCode)){
				TagUtil.showToast(this, "请选择转账相关银行");
				return;
			}
			if (TextUtils.isEmpty(bankNumberBank)) {
				TagUtil.showToast(this, "请输入银行卡号");
				return;
			}
			// Only a minimum length of 15 characters is checked.
			if (bankNumberBank.length() < 15) {
				TagUtil.showToast(this, "请输入正确的银行卡号");
				return;
			}
			if (TextUtils.isEmpty(transferMoneyBank)) {
				TagUtil.showToast(this, "请输入转账金额");
				return;
			}
			if (MathsUtil.parseDouble(transferMoneyBank) == 0.00) {
				TagUtil.showToast(this, "转账金额不能为0");
				return;
			}
			// The received amount is read from its label with commas removed. An amount equal to
			// the fee, such as 2 with fee 2, shows "0.00" and is rejected here.
			if (MathsUtil.parseDouble(receiverMoney.replaceAll(",", "")) <= 0.00) {
				TagUtil.showToast(this, "到账金额为零，不能转账");
				return;
			}
			showPayPw();
			break;
			
		case R.id.rl_bank_name_select:
			dialogSelectBank.showBanks(getWindow().getDecorView());
			break;
			
		case R.id.upload_phone_finish_btn:
			phoneNumber = transfer_phone_number.getText().toString().trim();
			phoneMoney = phone_transfer_accounts.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNumber)) {
				TagUtil.showToast(this, "请输入您的手机号码");
				return;
			}
			if (!StringsUtil.isMobileNO(phoneNumber)) {
				TagUtil.showToast(this, "请输入正确的手机号码");
				return;
			}
			if (TextUtils.isEmpty(phoneMoney)) {
				TagUtil.showToast(this, "请输入转账金额");
				return;
			}
			if (MathsUtil.parseDouble(phoneMoney) == 0.00) {
				TagUtil.showToast(this, "转账金额不能为0");
				return;
			}
			
			// The password dialog is not opened directly; it opens only when this phone check
			// comes back as a success with code TRANSFER_CHECK_PHONE.
			requestCheckPhone(phoneNumber,
					SettingPreferences.getInstance().getParkNo());
			break;
		case R.id.prompt_sub:
			// Confirming the result prompt sets ParkUserFragment.isRequestCount and hands over to
			// ActManager.quitPayActivity, with which this activity registered in onCreate.
			promptdialog.dismiss();
			promptdialog = null;
			ParkUserFragment.isRequestCount = true;
			ActManager.getInstance().quitPayActivity();// 关闭支付页面
			break;
		}
	}

	private void hiddenKeyBoard(EditText editText) {
		AppUiUtil.setEditTextUnFoucus(editText);
		AppUiUtil.hideKeyBoard(this);
	}

	private void showPaymentFailed(ResBase res) {
		promptdialog = new PromptDialog(this);
		promptdialog.setCanceledOnTouchOutside(false);
		promptdialog.show();
		// Shows the server message from the transfer reply. The cancel button is hidden, so
		// prompt_sub in onClick is the only way out, and tapping outside is disabled.
		promptdialog.setProgressMsg("" + res.msg);
		promptdialog.setSubButtonOnClickListener(this);
		Button dialogCal = (Button) promptdialog.findViewById(R.id.prompt_cal);
		Button dialogSub = (Button) promptdialog.findViewById(R.id.prompt_sub);
		dialogSub.setBackgroundResource(R.drawable.login_btn_selector);
		dialogCal.setVisibility(View.GONE);
	}

	/** 支付密码的对话框 */
	private void showPayPw() {
		// The dialog is created once and reused. Its quit and confirm clicks go to this activity's
		// onClick (dialog_back, dialogp_cal_btn and ok_btn). setBtnContent is called after show.
		if (dialog == null) {
			dialog = new PayPwDialog(TransferBankActvity2.this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			dialog.setQuitOnClickListener(this);
			dialog.setButtonOnClickListener(this);
			dialog.setBtnContent("确认");
		} else {
			dialog.show();
		}
	}

	/** 取得转账银行 */
	private void requestTransferBanks(String str) {
		// The reply is handled under TRANSFER_BANKS; the argument is not used, and the park number
		// is read again from settings.
		DataCenter.getInstance(TransferBankActvity2.this)
				.requestTransferBanks(SettingPreferences.getInstance().getParkNo(),
						TRANSFER_BANKS, handler, ResTransferBanks.class);
	}
	
	/**
	 * 银行转账
	 * 
	 * @param parkuserid
	 * @param paypwd
	 */
	private void requestBankNewSave(String parkuserid, String paypwd) {
		try {
			// The bank name is URL-encoded as UTF-8. The card number is passed through
			// MathsUtil.DEXString with every "=" replaced by "%3D", and only an MD5 of the
			// password is sent.
			String enBankName = URLEncoder.encode(selectBankName, "utf-8");
			String enBankNumber = MathsUtil.DEXString(bankNumberBank).replaceAll("=", "%3D");
			DataCenter.getInstance(TransferBankActvity2.this).reqTransferNewSaveUrl(
					SettingPreferences.getInstance().getParkNo(),
							TRANSFER_NEW_BLANCE, handler, ResBase.class,
							String.valueOf(bankOrPhone),//1代表向银行转账，2：代表向手机转账
							transferMoneyBank,//转账金额
							selectBankPrice + "",//手续费
							selectBankCode,//银行代码
							enBankName,//银行名称，银行卡所属银行名称，需要urlEncode
							enBankNumber,//银行卡号，需要加密，并且urlEncode
							MathsUtil.getMD5Code(paypwd));
		} catch (Exception e) {
			// If encoding or the call throws, the error is only logged, no request goes out and
			// the user sees nothing.
			TagUtil.showLogError("UpdateService--" + e.toString());
		}
	}

	/** 转入电话余额 */
	private void requestPhoneNewSave(String parkuserid, String paypwd) {
		try {
			// Sends the phone number and amount read at submit time, together with the password
			// MD5. The reply uses the same code as the bank transfer, so both end in the same
			// prompt.
			DataCenter.getInstance(TransferBankActvity2.this).reqPhoneNewSave(
					SettingPreferences.getInstance().getParkNo(),
							TRANSFER_NEW_BLANCE, handler, ResBase.class,
							String.valueOf(bankOrPhone),//1代表向银行转账，2：代表向手机转账
							phoneMoney,
							phoneNumber,
							MathsUtil.getMD5Code(paypwd));
		} catch (Exception e) {
			TagUtil.showLogError("UpdateService--" + e.toString());
		}
	}

	/**
	 * Code for the phone check; a success reply opens the password dialog.
	 */
	private static final int TRANSFER_CHECK_PHONE = 4;

	/** 检验是否可以转入电话余额 */
	private void requestCheckPhone(String mobilenumber, String parkuserid) {
		try {
			DataCenter.getInstance(TransferBankActvity2.this).reqCheckPhone(
					SettingPreferences.getInstance().getParkNo(),
							TRANSFER_CHECK_PHONE, handler, ResBase.class,
							mobilenumber);
		} catch (Exception e) {
			TagUtil.showLogError("UpdateService--" + e.toString());
		}
	}

	/** 处理结果 */
	private ResultHandler handler = new ResultHandler(TransferBankActvity2.this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// 96：请求成功，95：请求失败
			if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
				switch (msg.arg1) {
				case TRANSFER_BANKS:
					// Keeps the reply so that the bank item clicks and the quota text can read the
					// list later.
					resBanks = (ResTransferBanks) msg.obj;
					bankSelectDialog();
					break;
				case TRANSFER_NEW_BLANCE:
					ResBase resResultNew = (ResBase) msg.obj;
					// Any success reply to a transfer request, bank or phone, opens the prompt
					// dialog showing the server message.
					showPaymentFailed(resResultNew);
					break;
				case TRANSFER_CHECK_PHONE:
					showPayPw();
					break;
				}
			} else if (msg.what == ResultHandler.RESPONSE_FAIL) {
				ResBase res = (ResBase) msg.obj;
				TagUtil.showToast(TransferBankActvity2.this, res.msg);
			} else {
				TagUtil.showToast(TransferBankActvity2.this, "请求超时");
			}
		}
	};
}
