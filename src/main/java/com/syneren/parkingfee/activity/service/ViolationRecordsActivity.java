/*
 * Shows a violation-lookup tip with a clickable portal link. initView renders an HTML string into
 * the TextView and collects its URLSpans. It then builds new text from the tip followed by the
 * rendered text and puts a MyURLSpan over the trailing link text for each URL found. Tapping that
 * span opens its URL with an ACTION_VIEW intent.
 */
package com.syneren.parkingfee.activity.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.util.AppUiUtil;

public class ViolationRecordsActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_detail);
		ActManager.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		AppUiUtil.initTitleLayout("违章记录", this, null);	
		
		TextView textview = (TextView) findViewById(R.id.voince_text);
		String htmlLinkText = "";
		textview.setText(Html.fromHtml(htmlLinkText));
		// Clickable spans only receive taps when the TextView uses LinkMovementMethod.
		textview.setMovementMethod(LinkMovementMethod.getInstance());
		
		CharSequence text = textview.getText();
		// The span work runs only when the displayed text is Spannable, since the URLs are read
		// through that interface.
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) textview.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder("温馨提示:"
					+ "\n\t\t若您需要查询违章信息，请登录“网上深圳交警”网站进行查询。" + "\n\n门户网站："
					+ text);

			style.clearSpans();// should clear old spans
			for (URLSpan url : urls) {
				MyURLSpan myURLSpan = new MyURLSpan(this, url.getURL());
				// Each span covers the last 21 characters of the built text, where the appended
				// link text ends. Every URL found gets this same range.
				style.setSpan(myURLSpan, style.length() - 21, style.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}

			textview.setText(style);
		}	
	}

	/**
	 * Keeps the URL and the Context it was created with, and starts an ACTION_VIEW intent for that
	 * URL when clicked.
	 */
	private static class MyURLSpan extends ClickableSpan {

		private String mUrl;
		private Context context;

		MyURLSpan(Context context, String url) {
			mUrl = url;
			this.context = context;
		}

		@Override
		public void onClick(View widget) {
			Uri uri = Uri.parse(mUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
