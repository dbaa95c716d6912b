package com.syneren.parkingfee.util.cmb;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syneren.parkingfee.BuildConfig;
import com.syneren.parkingfee.http.mode.ResRechargeCmbInfo;
import com.syneren.parkingfee.util.AppFunctionUtil;

/**
 * 招商银行一网通支付: the pay request goes to the CMB app when it is installed, otherwise it is
 * posted to CMB's H5 pay page; the page's return to the order's returnUrl ends the web flow.
 */
public class CmbPayAssist {

	private static final String CMB_APP_PACKAGE = "cmb.pb";
	private static final String CMB_APP_PAY_URI = "cmbmobilebank://CMBLS/FunctionCall?action=gofuncn&funcid=200013"
			+ "&serverid=CMBEUserPay&requesttype=post&cmb_app_trans_parms_start=here&charset=utf-8&jsonRequestData=";

	private static CmbPayAssist instance;

	/**
	 * returnUrl of the last request built by analysisParam.
	 */
	private String returnUrl;

	private CmbPayAssist() {
	}

	public static synchronized CmbPayAssist getInstance() {
		if (instance == null) {
			instance = new CmbPayAssist();
		}
		return instance;
	}

	public boolean isAppInstalled(Context context) {
		return AppFunctionUtil.checkApkExist(context, CMB_APP_PACKAGE);
	}

	/**
	 * The server's pay request (charset, version, signType, merchantsign, reqData) as the JSON
	 * CMB takes; null when there is none.
	 */
	public String analysisParam(ResRechargeCmbInfo info) {
		if (info == null || info.data == null) {
			return null;
		}
		returnUrl = info.data.reqData == null ? null : info.data.reqData.returnUrl;
		return new Gson().toJson(info.data);
	}

	/**
	 * Opens the CMB app with the request; false when no app takes it.
	 */
	public boolean toApp(Activity activity, String json) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CMB_APP_PAY_URI + Uri.encode(json)));
		try {
			activity.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	public String getPayUrl() {
		return BuildConfig.CmbPayUrl;
	}

	public boolean isReturnUrl(String url) {
		return !TextUtils.isEmpty(returnUrl) && url != null && url.startsWith(returnUrl);
	}
}
