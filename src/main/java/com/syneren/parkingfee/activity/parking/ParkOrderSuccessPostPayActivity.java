/*
 * Post-pay variant of the next-day extension screen. It requests the order details with type "2"
 * and shows the order and plate once a reply arrives. Replies return through a ResultHandler
 * routed on arg1: detail replies fill the views, a successful cancel returns -1 and clears the
 * stored order flag, and a balance reply can hide the recharge prompt. Only a return from the
 * recharge screen (request code 0) re-requests the balance. Leaving by the back button or back key
 * reports result code 8.
 */
package com.syneren.parkingfee.activity.parking;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.service.RechargeActivity;
import com.syneren.parkingfee.activity.user.WebViewActivity;
import com.syneren.parkingfee.db.DBPreferences;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.HttpUrl;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResBanaceQuil;
import com.syneren.parkingfee.http.mode.ResBase;
import com.syneren.parkingfee.http.mode.ResOrderInfo;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.view.PromptDialog;

public class ParkOrderSuccessPostPayActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes echoed back in msg.arg1, so the one handler can tell the three replies apart.
	 */
	private static final int GET_ORDER_DETAIL = 0;
	private static final int CANCEL_ORDER = 1;
	private static final int ACCOUNT_MONEY = 2;
	
	private final String ORDER_TYPE_POST_PAY = "2";
	private String parkId = "";
	private String mobile = "";
	/**
	 * Amount owed, parsed from the order reply. It is not displayed and is kept only for
	 * comparison with a refreshed balance.
	 */
	private double pay=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park_order_success_post_pay);
		SettingPreferences spf = SettingPreferences.getInstance();
		parkId = spf.getParkNo();
		mobile = spf.getUserPhoneNumber();
		initView();
	}

	private void initView() {
		AppUiUtil.initTitleLayout("次日续时", this, this);
		findViewById(R.id.order_recharge_btn).setOnClickListener(this);
		findViewById(R.id.order_cancel_btn).setOnClickListener(this);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		requestOrderDetails();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0, the recharge screen, refreshes the balance; the result code is not
		// checked.
		if (requestCode == 0) {
			requestUserAccount();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.setResult(8, new Intent());
			finish();
			break;
		case R.id.order_recharge_btn:
			Intent intent = new Intent(ParkOrderSuccessPostPayActivity.this,
					RechargeActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.order_cancel_btn:
			showDialog("您确定取消次日续时申请吗?");
			break;
		case R.id.order_rule:
			Intent intents = new Intent(ParkOrderSuccessPostPayActivity.this,
					WebViewActivity.class);
			intents.putExtra("url", HttpUrl.Order_Rule_Url);
			intents.putExtra("title", "次日续时规则");
			startActivity(intents);
			
			break;
		}
	}
	
	/**
	 * The scroll view is revealed before the AreaName check, so a reply without an area leaves it
	 * visible but unfilled and skips showing the cancel button.
	 */
	private void initViewData(ResOrderInfo info){
		findViewById(R.id.order_scrollView).setVisibility(View.VISIBLE);
		
		TextView parkNumber=(TextView) findViewById(R.id.order_detail_number);
		TextView parkTime=(TextView) findViewById(R.id.order_detail_time);
		
		TextView txPlateNum = (TextView) findViewById(R.id.tx_order_detail_plate_num);
		View viewPlateNum = findViewById(R.id.view_plate_num);
		
		if(info ==null || TextUtils.isEmpty(info.AreaName)){
			return;
		}
		
		parkNumber.setText(info.AreaName+" - "+info.SectionName+" - "+info.BerthCode);
		// Unlike the paid screen, the time line shows ApplyTime, and neither duration nor price is
		// displayed.
		parkTime.setText(info.ApplyTime);
		
		pay=MathsUtil.parseDouble(info.PayPrice);
		
		findViewById(R.id.order_cancel_btn).setVisibility(View.VISIBLE);
		
		findViewById(R.id.order_rule).setOnClickListener(this);
		
		if (info != null && !TextUtils.isEmpty(info.PlateNumber)){
			viewPlateNum.setVisibility(View.VISIBLE);
			txPlateNum.setText(info.PlateNumber);
		}
		
	}
	
	private ResultHandler handler=new ResultHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 96: request succeeded
			if(msg.what==ResultHandler.RESPONSE_SUCCESS){
				int field=msg.arg1;
				switch (field) {
				case GET_ORDER_DETAIL:
					ResOrderInfo resInfo=(ResOrderInfo) msg.obj;
					initViewData(resInfo.data);
					break;

				case CANCEL_ORDER:
					ParkOrderSuccessPostPayActivity.this.setResult(-1, new Intent());
					// -1 (RESULT_OK) tells the caller the cancel went through; the stored order
					// flag is cleared before finishing.
					new DBPreferences().setOrderFlag(false, false);
					finish();
					break;
				case ACCOUNT_MONEY:
					ResBanaceQuil balanceRes=(ResBanaceQuil) msg.obj;
					double account=MathsUtil.parseDouble(balanceRes.data.price);
					// A balance reply only decides whether to hide the recharge prompt; this
					// screen has no balance text to update.
					if(account>=pay){
						findViewById(R.id.show_charge_view).setVisibility(View.GONE);
					}
					break;
			}
			}
		}
	};

	private void requestOrderDetails() {
		DataCenter.getInstance(this).requestOrderDetails(
				SettingPreferences.getInstance().getParkNo(), GET_ORDER_DETAIL,
				handler, ResOrderInfo.class,mobile,
				ORDER_TYPE_POST_PAY);

	}

	private void cancelParkOrder() {
		DataCenter.getInstance(this).cancelParkOrder(
				SettingPreferences.getInstance().getParkNo(), CANCEL_ORDER,
				handler, ResBase.class, mobile);
	}

	private void requestUserAccount() {
		DataCenter.getInstance(this).requestUserAccount(
				SettingPreferences.getInstance().getParkNo(), ACCOUNT_MONEY,
				handler, ResBanaceQuil.class);
	}

	/**
	 * The confirm button sends the cancel request and dismisses the dialog; the other button only
	 * dismisses it.
	 */
	private void showDialog(String message) {
		final PromptDialog promptdialog = new PromptDialog(
				ParkOrderSuccessPostPayActivity.this);
		promptdialog.show();
		promptdialog.setSubButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				cancelParkOrder();
				promptdialog.dismiss();
				
			}
		});
		promptdialog.setProgressIMG(R.drawable.doubt);
		Button dialogCal = (Button) promptdialog.findViewById(R.id.prompt_cal);
		dialogCal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				promptdialog.dismiss();
			}
		});
		TextView tv=(TextView) promptdialog.findViewById(R.id.prompt_text);
		tv.setText(message);
		
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the same result code 8 as the back button, then lets the default key handling
		// continue.
		if (keyCode == event.KEYCODE_BACK) {
			this.setResult(8, new Intent());
		}
		return super.onKeyDown(keyCode, event);
	}
}
