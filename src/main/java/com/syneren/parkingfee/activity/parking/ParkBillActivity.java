/*
 * Confirmation screen shown after a parking purchase succeeds. It reads the ResPark passed as the
 * "data" extra and the bought duration in hours from the "time" extra, shows the formatted
 * duration and the price, and closes when the button is pressed.
 */
package com.syneren.parkingfee.activity.parking;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.http.mode.ResPark;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.MathsUtil;

public class ParkBillActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park_bill);
		ActManager.getInstance().addActivity(this);
		initView();
	}
	
	private void initView(){
		AppUiUtil.initTitleLayout("支付成功", this, null);
		ResPark parkData=(ResPark) getIntent().getSerializableExtra("data");
		/**购买时长*/
		float time=getIntent().getFloatExtra("time", 0);
		
		TextView timeTx = (TextView) findViewById(R.id.park_time);
		timeTx.setText("购买时长:"+formateTime(time));
		TextView price=(TextView) findViewById(R.id.park_price);
		price.setText(MathsUtil.formatMoneyData(parkData.price));
		Button fBtn = (Button) findViewById(R.id.success_btn);
		fBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	private String formateTime(float times){
		// Converts hours to whole minutes, dropping any fraction. For example, 1.5 gives 90, which
		// leaves a remainder and prints 1 hour 30 minutes. 2.0 gives 120 and prints only hours,
		// 0.5 gives 30 and prints only minutes, and 0 prints 0 hours.
		int time=(int) (times*60);
		String text="";
		if(time%60==0){
			text=time/60+"小时";
		}else if(time>60){
			text=time/60+"小时"+time%60+"分钟";
		}else{
			text=time+"分钟";
		}
		return text;
	}
}
