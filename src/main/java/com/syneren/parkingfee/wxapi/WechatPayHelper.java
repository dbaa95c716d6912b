/*
 * Holds one shared WeChat API object for sending payment requests and checking that WeChat can
 * take them. It also parses flat XML replies into a map and makes random nonces, order numbers and
 * second-based timestamps. sendPayReq registers the app id before each send.
 */
package com.syneren.parkingfee.wxapi;

import android.content.Context;
import android.util.Xml;
import android.widget.TextView;

import com.syneren.parkingfee.mvp.ipresenter.presenterimpl.EnergyPendingPaymentPersenterImpl;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;

public class WechatPayHelper {

	PayReq req;
	TextView show;
	final IWXAPI msgApi;
	Map<String, String> resultunifiedorder;
	StringBuffer sb;
	Context context;
	/**
	 * Created by the first getInstance call and then kept, along with the context that call passed
	 * in.
	 */
	private static WechatPayHelper wph;

	/**
	 * Creates a TextView on the stored context when none has been set.
	 */
	public TextView getShow() {
		if(null == show) {
			show = new TextView(context);
		}
		return show;
	}

	public void setShow(TextView show) {
		this.show = show;
	}

	private WechatPayHelper(Context context) {
		req = new PayReq();
		this.context = context;
		sb = new StringBuffer();
		msgApi = WXAPIFactory.createWXAPI(context, null);
	}
	
	/**
	 * Later calls return the same instance; their context argument is ignored.
	 */
	public static WechatPayHelper getInstance(Context context){
		if (wph == null) {
			wph = new WechatPayHelper(context);
		}
		return wph;
	}

	/**
	 * Maps each child tag to its text, skipping the root "xml" tag, e.g. "<xml><a>1</a></xml>"
	 * gives {a=1}; any parse error, including nextText on a tag that has child tags, is logged and
	 * null is returned.
	 */
	public Map<String, String> decodeXml(String content) {

		try {
			Map<String, String> xml = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {

				String nodeName = parser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:

					if (!"xml".equals(nodeName)) {
						xml.put(nodeName, parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				event = parser.next();
			}

			return xml;
		} catch (Exception e) {
			TagUtil.d("decodeXml", e.toString());
		}
		return null;

	}

	/**
	 * MD5-style digest, via MathsUtil, of a random number from 0 to 9999.
	 */
	private String genNonceStr() {
		Random random = new Random();
		return MathsUtil.getMessageDigest((String.valueOf(random
				.nextInt(10000)).getBytes()));
	}

	/**
	 * Seconds, not milliseconds, since the epoch.
	 */
	private long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

	private String genOutTradNo() {
		Random random = new Random();
		return MathsUtil.getMessageDigest(String.valueOf(
				random.nextInt(10000)).getBytes());
	}

	public void sendPayReq(PayReq req) {
		if (msgApi.isWXAppInstalled()) {
			if (msgApi.isWXAppSupportAPI()) {
				// Registration is repeated on every send, just before sendReq.
				msgApi.registerApp(EnergyPendingPaymentPersenterImpl.WECHAT_APP_ID);
				msgApi.sendReq(req);
			} else {
				TagUtil.showToast("当前微信版本过低，请下载最新版本微信或使用其他支付方式充值");
			}

		} else {
			TagUtil.showToast("未检测到安装微信，请安装之后重试");
		}
	}
	/**
	 * Applies the same two checks as sendPayReq, but without the toasts.
	 */
	public boolean isCanUseWX() {
		if (msgApi.isWXAppInstalled()) {
			if (msgApi.isWXAppSupportAPI()) {
				return true;
			}
		}
		return false;
	}
}
