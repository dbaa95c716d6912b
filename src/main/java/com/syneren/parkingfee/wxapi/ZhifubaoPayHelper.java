/*
 * Runs Alipay payments and spreads their outcome through broadcasts. requestZhiFuSdk takes a
 * recharge response and calls payToWallet, which runs PayTask.payV2 on a new thread. It posts the
 * result map to mHandler, which shows a toast and, on success, broadcasts
 * Helper_Pay_Zfb_Broadcast_Flag with payState 1. A screen registers ZFBBroadcast through
 * initBroadcast and must remove it with unReisterZhiFuRecei. The helper is a single shared
 * instance whose context is replaced on every getInstance call.
 */
package com.syneren.parkingfee.wxapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.syneren.parkingfee.activity.ParkUserFragment;
import com.syneren.parkingfee.http.mode.PayResultEntity;
import com.syneren.parkingfee.http.mode.ResRechargeMoney;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.DataFormatUtil;
import com.syneren.parkingfee.util.TagUtil;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class ZhifubaoPayHelper {
	
	private Context context;
	private ZFBBroadcast zfbBroadcast; 
	private static ZhifubaoPayHelper zph;
	/**
	 * Only affects the success toast; the pending, cancel and failure toasts always show.
	 */
	public boolean showToast = true;
	/**
	 * Intent extra key: 1 means paid, 2 means cancelled; ZFBBroadcast treats a missing extra as
	 * 100.
	 */
	public static final String PayState = "payState";
	//广播：用于告诉微包月是充值成功还是失败
	public static final String Pay_Brodcast_Month = "com.zhifubao.pay.month";
	public static final String MonCard = "cardsave";
	/**
	 * Compared with msg.arg1 in mHandler to choose an extra broadcast.
	 */
	public static final int MonCardSave = 0x100110;
	public static final int WalletPayWay = 0x100111;
	public static final String Helper_Pay_Zfb_Broadcast_Flag = "com.zhifubao.pay.wallet.szytc";
	/**
	 * The result must be a ResRechargeMoney; nothing happens when its data or rechargeno is
	 * missing, and rechargeno is URL-decoded before use as the order string.
	 */
	public static void requestZhiFuSdk(Activity activity,Object result){
		ResRechargeMoney resRecharge = (ResRechargeMoney) result;
		if (resRecharge.data != null
				&& !TextUtils.isEmpty(resRecharge.data.rechargeno)) {
			ZhifubaoPayHelper pay = ZhifubaoPayHelper.getInstance(activity);
			pay.payToWallet(URLDecoder.decode(resRecharge.data.rechargeno));
		}
	}
	
	private ZhifubaoPayHelper(Context context){
		this.context = context;
	}
	
	/**
	 * The latest context is kept: payToWallet only works if that context is an Activity that is
	 * not finishing.
	 */
	public static ZhifubaoPayHelper getInstance(Context context){
		if (zph == null) {
			synchronized (ZhifubaoPayHelper.class) {
				if (zph == null) {
					zph = new ZhifubaoPayHelper(context);
				}
			}
		}
		zph.context = context;
		return zph;
	}
	
	/**
	 * Returns this so it can be chained after getInstance.
	 */
	public ZhifubaoPayHelper setShowToast(boolean showToast){
		this.showToast = showToast;
		return this;
	}
	

	
	/**
	 * A Handler with no looper argument binds to the thread that first builds the helper, so the
	 * first getInstance call must come from a thread with a looper, usually the main thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: {
					@SuppressWarnings("unchecked")
					PayResultEntity result = new PayResultEntity((Map<String, String>) msg.obj);
					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					String resultStatus = result.resultStatus;
					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						// 9000 is Alipay's success status.
						if(showToast)
							TagUtil.showToast(context,"您已充值成功");
						// payToWallet never sets arg1, so it stays 0 and neither this branch nor
						// the WalletPayWay one runs for its messages; only the broadcast below
						// fires.
						if (msg.arg1 == MonCardSave) {
							Intent it = new Intent(Pay_Brodcast_Month);
							it.putExtra(PayState, 1);
							AppFunctionUtil.sendBroadMsg(context, it);
						}
						//这里等待回调 然后告诉余额查询进行刷新数据 ...
						else if (msg.arg1 == WalletPayWay) {
							Intent it = new Intent(Helper_Pay_Zfb_Broadcast_Flag);
							it.putExtra(PayState, 1);
							AppFunctionUtil.sendBroadMsg(context, it);
							
						}
						// Runs on every success regardless of arg1, so ZFBBroadcast receivers hear
						// about any successful payment.
						Intent it = new Intent(Helper_Pay_Zfb_Broadcast_Flag);
						it.putExtra(PayState, 1);
						AppFunctionUtil.sendBroadMsg(context, it);
					} else {
						// 判断resultStatus 为非"9000"则代表可能支付失败
						// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")
								||TextUtils.equals(resultStatus, "6004")) {
							// 8000 and 6004 both mean the result is not yet final, so only a
							// waiting message is shown and nothing is broadcast.
							TagUtil.showToast(context,"您已完成支付操作，请等待支付结果确认");
						} else if(TextUtils.equals(resultStatus, "6001")){
							TagUtil.showToast(context,"您已取消支付");
							// 6001 is a user cancel; the payState 2 broadcasts depend on arg1, and
							// ZFBBroadcast ignores state 2 in any case.
							if (msg.arg1 == MonCardSave) {
								//这里为取消 然后 回调去刷新数据
								Intent it = new Intent(Pay_Brodcast_Month);
								it.putExtra(PayState, 2);
								AppFunctionUtil.sendBroadMsg(context, it);
							}
							//这里等待回调 然后告诉余额查询进行刷新数据 ...
							else if (msg.arg1 == WalletPayWay) {
								Intent it = new Intent(Helper_Pay_Zfb_Broadcast_Flag);
								it.putExtra(PayState, 2);
								AppFunctionUtil.sendBroadMsg(context, it);
							}
						}else{
							TagUtil.showToast(context,"支付失败");
							// 其他值判断为支付失败
						}
					}
					break;
				}
				// Shows msg.obj, which must be a String, after a fixed prefix.
				case 2:{
					// 检查结果为:
					TagUtil.showToast(context,DataFormatUtil.addText(new StringBuilder(), 
							"检查结果为:"+(String) msg.obj));
					break;
				}
				default:
					break;
			}
		};
	};
	
	
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	
	/**
	 * Returns at once; the order string goes to Alipay on a background thread and the outcome
	 * arrives later in mHandler.
	 */
	public void payToWallet(final String orderInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// The context is read when the thread runs, so it is whatever getInstance last
				// stored; anything but a live Activity silently drops the payment.
				if (context == null || !(context instanceof Activity)) {
					return;
				}
				Activity aty = (Activity) context;
				if (aty.isFinishing()) {
					return;
				}
				TagUtil.showLogDebug("orderInfo="+orderInfo);

				PayTask alipay = new PayTask(aty);
				// payV2 blocks until the Alipay flow ends, which is why this runs off the main
				// thread.
				Map<String, String> result = alipay.payV2(orderInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// Hands the result map back to the handler's thread, where the toasts and
				// broadcasts happen.
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Ten characters of month, day, hour, minute and second followed by a random int, cut to 15
	 * characters, so the last five can include a minus sign.
	 */
	public String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * 获取签名类型
	 */
	public String getSignType() {
		// Always "sign_type=RSA".
		return "sign_type=" + "RSA";
	}
	
	/**
	 * Replaces zfbBroadcast with a new receiver without unregistering any earlier one, so each
	 * call should be paired with unReisterZhiFuRecei.
	 */
	public void initBroadcast(Activity context,ZFBCallBack zfbCallBack){
		zfbBroadcast = new ZFBBroadcast(zfbCallBack);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Helper_Pay_Zfb_Broadcast_Flag);
		AppFunctionUtil.registerReceiver(context, zfbBroadcast, intentFilter);
	}
	
	/**
	 * Exceptions from unregistering, such as a receiver already removed, are printed and
	 * swallowed.
	 */
	public void unReisterZhiFuRecei(Activity context){
		try {
			if (zfbBroadcast != null) {
				AppFunctionUtil.unregisterReceiver(context, zfbBroadcast);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static class ZFBBroadcast extends BroadcastReceiver{
		private ZFBCallBack zfbCallBack;
		public ZFBBroadcast(ZFBCallBack zfbCallBack){
			this.zfbCallBack = zfbCallBack;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only state 1 (paid) acts; cancel (2) and a missing extra (100) are ignored.
			int state = intent.getIntExtra(PayState, 100);
			if (state == 1) {
				// Sets the static flag on ParkUserFragment before the callback runs.
				ParkUserFragment.isRequestCount = true;
				if (zfbCallBack != null) {
					zfbCallBack.callBack();
				}
			}
		}
		
	}
	
	/**
	 * Invoked on the receiver's thread after each successful payment broadcast.
	 */
	public interface ZFBCallBack{
		void callBack();
	}
}
