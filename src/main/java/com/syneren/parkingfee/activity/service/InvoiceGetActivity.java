/*
 * Explains how invoices are obtained and offers a second page for entering invoice mailing
 * details. onCreate stores the screen center as the rotation pivot; initView builds the
 * instruction text with two tappable spans, and initPlace binds four edit fields and prefills them
 * from SettingPreferences. A ViewFlipper moves between the two pages with a 3D turn, and isFlipper
 * records which page shows so back handling and the save reply can flip back. Replies reach
 * handler keyed by msg.arg1 and store the entered data, open InvoiceShowActivity, or pass detail
 * to InvoiceDetailActivity.
 */
package com.syneren.parkingfee.activity.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResInvoiceDetail;
import com.syneren.parkingfee.http.mode.ResInvoiceSele;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.view.MyEditTextView;
import com.syneren.parkingfee.view.Rotate3dAnimation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class InvoiceGetActivity extends BaseActivity implements View.OnClickListener {

	private MyEditTextView invoice_name, invoice_phone, invoice_commercial, invoice_place;

	/**
	 * Appended after the first numbered line in initView; it comes after both links, so its length
	 * does not move their span offsets.
	 */
	private String context = "2.通过宜停车APP或道交门户网站提交发票邮寄申请；\n\n二、用户如果采用发票邮寄申请的方式，一经申请登记成功，自申请之月起，以后每个月如果用户的消费金额达到200元，系统就会自动进行发票邮寄；\n\n三、用户如果想打印单次停车的发票或者自申请月份之前的发票可前往建行网点或道交服务窗口现场打印；";
	private SettingPreferences sf;
	/**
	 * Screen center, used as the pivot of every Rotate3dAnimation in this class.
	 */
	private float halfWidth, halfHeight;
	/**
	 * duration is, in milliseconds, both the length of each half-turn and the delay before the
	 * incoming page starts; isFlipper is 0 on the info page and 1 on the edit page.
	 */
	private int duration = 500, depthz = 0, isFlipper = 0;// 1:eidtPlace

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice);
		ActManager.getInstance().addActivity(this);
		sf = SettingPreferences.getInstance();
		halfWidth = mScreenWidth / 2f;
		halfHeight = mScreenHeight / 2f;
		initView();
		initPlace();
	}

	private void initView() {
		AppUiUtil.initTitleLayout("发票详情", this, null);
		TextView textview = (TextView) findViewById(R.id.voince_text);
		findViewById(R.id.history_select).setOnClickListener(this);
		findViewById(R.id.calse_btn).setOnClickListener(this);
		findViewById(R.id.sole_btn).setOnClickListener(this);
		findViewById(R.id.invoice_btn).setOnClickListener(this);
		textview.setText("建行网点和道交服务窗口");
		// With a movement method set, the TextView keeps its text as a Spannable, so the branch
		// below runs; it also lets the ClickableSpans receive taps.
		textview.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = textview.getText();
		if (text instanceof Spannable) {

			// The span offsets below count from this string. The prefix "一、用户获取发票有两种方式：\n1.去" is
			// 18 chars, so "建行网点" spans 18 to 22, "和" is at 22 and "道交服务窗口" spans 23 to 29.
			// Changing the prefix or the link text means recounting these numbers.
			SpannableStringBuilder style = new SpannableStringBuilder("一、用户获取发票有两种方式：\n1.去" + text + "现场打印；\n" + context);
			style.clearSpans();// should clear old spans 清除原来已有的span

			// Runs once and gives the first link its click, color and 1.2x size spans; MyURLSpan
			// status 0 opens InvoiceActivity.
			for (int a = 0; a < 1; a++) {
				MyURLSpan myURLSpan = new MyURLSpan(this, 0);
				style.setSpan(myURLSpan, 18, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(Color.parseColor("#23bb90")), 18, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new RelativeSizeSpan(1.2f), 18, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Runs once for the second link; status 1 opens InvoiceServiceActivity.
			for (int a = 0; a < 1; a++) {
				MyURLSpan myURLSpan = new MyURLSpan(this, 1);
				style.setSpan(myURLSpan, 23, 23 + "道交服务窗口".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 将此对象插入到start和end表示的范围内
				style.setSpan(new ForegroundColorSpan(Color.parseColor("#23bb90")), 23, 23 + "道交服务窗口".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new RelativeSizeSpan(1.2f), 23, 23 + "道交服务窗口".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			textview.setText(style);
		}

	}

	private ViewFlipper invoiceFlipper;

	private void initPlace() {
		invoiceFlipper = (ViewFlipper) findViewById(R.id.invoiceFlipper);
		invoice_name = (MyEditTextView) findViewById(R.id.invoice_name);
		invoice_phone = (MyEditTextView) findViewById(R.id.invoice_phone);
		invoice_commercial = (MyEditTextView) findViewById(R.id.invoice_commercial);
		invoice_place = (MyEditTextView) findViewById(R.id.invoice_place);

		invoice_name.settext("收件姓名：");
		invoice_phone.settext("手机号码：");
		invoice_commercial.settext("发票抬头：");
		invoice_place.settext("收件地址：");
		invoice_place.setedittype();

		// Prefills from SettingPreferences, which the arg1 == 1 reply updates with the values
		// submitted.
		invoice_name.setedit(sf.getName());
		invoice_phone.setedit(sf.getPhone());
		invoice_commercial.setedit(sf.getInvoice());
		invoice_place.setedit(sf.getAddress());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.calse_btn:
			InvoiceGet(sf.getParkNo());
			break;
		case R.id.invoice_btn:
			// Fields are checked in the order name, phone, title, address. Only the first empty
			// one gets an error and nothing is sent, and a value of only spaces counts as filled.
			if (invoice_name.gettext().equals("")) {
				Spanned p = Html.fromHtml("<font color='title_color'>请输入收件人姓名</font>");
				invoice_name.setError(p);
			} else if (invoice_phone.gettext().equals("")) {
				Spanned p = Html.fromHtml("<font color='title_color'>请输入收件人手机号</font>");
				invoice_phone.setError(p);
			} else if (invoice_commercial.gettext().equals("")) {
				Spanned p = Html.fromHtml("<font color='title_color'>请输入发票抬头</font>");
				invoice_commercial.setError(p);
			} else if (invoice_place.gettext().equals("")) {
				Spanned p = Html.fromHtml("<font color='title_color'>请输入收件地址</font>");
				invoice_place.setError(p);
			} else {
				// The arguments follow the overload's order (park number, name, address, phone,
				// title), not the order the fields are checked in.
				InvoiceGet(sf.getParkNo(), invoice_name.gettext(), invoice_place.gettext(), invoice_phone.gettext(), invoice_commercial.gettext());
			}
			break;

		case R.id.history_select:
			invoiceDetail(SettingPreferences.getInstance().getParkNo());
			break;
		case R.id.sole_btn:
			// Set before the flip so that back handling flips back instead of finishing.
			isFlipper = 1;
			// The incoming page turns from 90 to 0 degrees after a 500 ms delay, while the
			// outgoing page turns from 0 to -90 in those first 500 ms. The pages therefore swap
			// edge-on at the midpoint, and the whole flip takes 1000 ms.
			Rotate3dAnimation rotation = new Rotate3dAnimation(90, 0, halfWidth, halfHeight, depthz, false);
			rotation.setDuration(duration);
			rotation.setStartOffset(duration); // Note - Start the new page
												// coming in the "middle" of
												// the
			// transition
			invoiceFlipper.setInAnimation(rotation);

			// Create a new animation for turning the current View visibility
			// off
			rotation = new Rotate3dAnimation(0, -90, halfWidth, halfHeight, depthz, false);
			rotation.setDuration(duration);
			invoiceFlipper.setOutAnimation(rotation);
			invoiceFlipper.showNext();
			break;
		case R.id.back_invioce:// 返回键点击
			// On the info page this closes the screen. On the edit page it reverses the flip with
			// mirrored angles, -90 to 0 for the page coming in and 0 to 90 for the page going out,
			// then calls showPrevious.
			if (isFlipper == 0) {
				finish();
			} else {
				isFlipper = 0;
				final Rotate3dAnimation rotation2 = new Rotate3dAnimation(-90, 0, halfWidth, halfHeight, depthz, false);
				rotation2.setDuration(duration);
				rotation2.setStartOffset(duration);
				invoiceFlipper.setInAnimation(rotation2);
				final Rotate3dAnimation rotation3 = new Rotate3dAnimation(0, 90, halfWidth, halfHeight, depthz, false);
				rotation3.setDuration(duration);
				invoiceFlipper.setOutAnimation(rotation3);
				invoiceFlipper.showPrevious();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen or flips back, just as the back_invioce click does; every key,
		// back or not, returns false without calling super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (isFlipper == 0) {
				finish();
			} else {
				isFlipper = 0;
				final Rotate3dAnimation rotation2 = new Rotate3dAnimation(-90, 0, halfWidth, halfHeight, depthz, false);
				rotation2.setDuration(duration);
				rotation2.setStartOffset(duration);
				invoiceFlipper.setInAnimation(rotation2);
				final Rotate3dAnimation rotation3 = new Rotate3dAnimation(0, 90, halfWidth, halfHeight, depthz, false);
				rotation3.setDuration(duration);
				invoiceFlipper.setOutAnimation(rotation3);
				invoiceFlipper.showPrevious();

			}
			return false;
		}
		return false;
	}

	private final ResultHandler handler = new ResultHandler(this) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 tells apart the replies that share what == ResultHandler.RESPONSE_SUCCESS. 0 opens InvoiceShowActivity and
			// closes this screen, 1 is a saved mailing request, and 2 carries invoice detail.
			if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == 0) {
				startActivity(new Intent(InvoiceGetActivity.this, InvoiceShowActivity.class));
				InvoiceGetActivity.this.finish();
			} else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == 1) {
				ResInvoiceSele res = (ResInvoiceSele) msg.obj;
				// Saves the fields as they read when the reply arrives, in setInvoice's order
				// (phone, address, name, title), so initPlace prefills them next time; the flip
				// back below matches the back key.
				sf.setInvoice(invoice_phone.gettext(), invoice_place.gettext(), invoice_name.gettext(), invoice_commercial.gettext());// 存储发票修改信息
				Toast.makeText(getApplicationContext(), res.msg, Toast.LENGTH_SHORT).show();
				isFlipper = 0;
				Rotate3dAnimation rotation2 = new Rotate3dAnimation(-90, 0, halfWidth, halfHeight, depthz, false);
				rotation2.setDuration(duration);
				rotation2.setStartOffset(duration);
				invoiceFlipper.setInAnimation(rotation2);

				Rotate3dAnimation rotation3 = new Rotate3dAnimation(0, 90, halfWidth, halfHeight, depthz, false);
				rotation3.setDuration(duration);
				invoiceFlipper.setOutAnimation(rotation3);
				invoiceFlipper.showPrevious();
			} else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == 2) {
				ResInvoiceDetail res = (ResInvoiceDetail) msg.obj;
				Intent intent = new Intent(InvoiceGetActivity.this, InvoiceDetailActivity.class);
				// InvoiceDetailActivity reads this list by index, so the order matters: DataSign
				// lands at 0 as its status, TotalMoney at 1, then begin, end, amount, recipient,
				// title, address and phone at 2 to 8.
				ArrayList<String> resList = new ArrayList<String>();
				// Prefixing "" turns these two fields into strings; a null becomes the text
				// "null".
				resList.add("" + res.data.DataSign);
				resList.add("" + res.data.TotalMoney);
				resList.add(res.data.BeginDate);
				resList.add(res.data.EndDate);
				resList.add(res.data.InvoiceMoney);
				resList.add(res.data.InvoiceRecipient);
				resList.add(res.data.InvoiceTitle);
				resList.add(res.data.RecipientAddress);
				resList.add(res.data.RecipientPhone);
				intent.putStringArrayListExtra("resList", resList);
				startActivity(intent);
			}
		}

	};

	private void InvoiceGet(String parkuserid) {
	}

	private void InvoiceGet(String parkuserid, String invoicerecipient, String recipientaddress, String recipientphone, String invoicetitle) {
		try {
			URLEncoder.encode(invoicerecipient, "utf-8");
			URLEncoder.encode(recipientaddress, "utf-8");
			URLEncoder.encode(recipientphone, "utf-8");
			URLEncoder.encode(invoicetitle, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void invoiceDetail(String parkuserid) {
	}

	/**
	 * Link span that routes by status: 0 calls InvoiceActivity.to, and any other value starts
	 * InvoiceServiceActivity from the stored context.
	 */
	private static class MyURLSpan extends ClickableSpan {

		private Context context;
		private int status;

		MyURLSpan(Context context, int status) {
			this.context = context;
			this.status = status;
		}

		@Override
		public void onClick(View widget) {
			if (status == 0) {
				InvoiceActivity.to(context);
			} else {
				context.startActivity(new Intent(context, InvoiceServiceActivity.class));
			}
		}
	}
}
