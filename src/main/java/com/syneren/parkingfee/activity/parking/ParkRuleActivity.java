/*
 * Shows a parking lot's charging rules as two remote images, taken from the ResPark passed in the
 * "rule_info" Intent extra, under a titled header with a link to a detailed rules page. onCreate
 * must call initParams before initView. setImgRuleCharge, reached through initView, needs both the
 * ResPark and the image options already set, and needs the two ImageViews already found.
 */
package com.syneren.parkingfee.activity.parking;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.GlobalConstants;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.http.mode.ResPark;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.AppUiUtil;

public class ParkRuleActivity extends BaseActivity implements View.OnClickListener {

	private DisplayImageOptions imageLoaderOption;
	private ResPark resPark;
	private ImageView imgPeriod;
	private ImageView imgCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fast_rule);

		initParams();
		initView();

	}

	private void initParams() {
		// Null when the starting Intent has no "rule_info" extra; setImgRuleCharge then returns
		// without loading any image.
		resPark = (ResPark) this.getIntent().getSerializableExtra("rule_info");

		// Sets up the image loader before the displayImage calls in setImgRuleCharge use its
		// shared instance.
		AppFunctionUtil.initImageLoader(GlobalConstants.app);
		imageLoaderOption = AppFunctionUtil.getImageLoaderOption(R.drawable.pub_ic_nodata, R.drawable.pub_ic_nodata);
	}

	private void initView() {
		// This activity is passed as the click listener, and onClick finishes the screen for
		// R.id.back_btn.
		AppUiUtil.initTitleLayout("收费规则", this, this);
		imgPeriod = (ImageView) findViewById(R.id.park_rule_period);
		imgCount = (ImageView) findViewById(R.id.park_time_count);
		findViewById(R.id.tx_all_rule).setOnClickListener(this);
		// Runs last because it writes into imgPeriod and imgCount, which are only assigned just
		// above.
		setImgRuleCharge();
	}

	/**
	 * 停车时长 ， 停车计费
	 */
	private void hideRuleTimeImage() {
		// Clears both rule images by giving each an empty drawable.
		imgPeriod.setImageDrawable(new BitmapDrawable());
		imgCount.setImageDrawable(new BitmapDrawable());
	}

	public void setImgRuleCharge() {
		if (resPark == null) {
			return;
		}
		// The chargetime URL fills the period image and the chargerule URL fills the count image,
		// each with the pub_ic_nodata options built in initParams.
		ImageLoader.getInstance().displayImage(resPark.chargetime, imgPeriod, imageLoaderOption);
		ImageLoader.getInstance().displayImage(resPark.chargerule, imgCount, imageLoaderOption);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.tx_all_rule:
			// 收费规则详细介绍
			Intent intent = new Intent(this, ParkAllRuleActivity.class);
			intent.putExtra("title", "收费规则");
			startActivity(intent);
			break;
		default:
			break;

		}
	}

}
