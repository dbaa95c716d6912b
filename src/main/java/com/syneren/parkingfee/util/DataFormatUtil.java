package com.syneren.parkingfee.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;

/**
 * Text and size helpers: money with two decimals, URL encoding, string building, dip to px.
 */
public class DataFormatUtil {

	/**
	 * Empties sb, appends the parts and returns the text.
	 */
	public static String addText(StringBuilder sb, String... parts) {
		sb.setLength(0);
		appendText(sb, parts);
		return sb.toString();
	}

	public static void appendText(StringBuilder sb, String... parts) {
		for (String part : parts) {
			sb.append(part);
		}
	}

	/**
	 * Removes every blank inside the string ("6222 0200 1234" gives "622202001234").
	 */
	public static String deleterTrim(String s) {
		return s == null ? "" : s.replaceAll("\\s", "");
	}

	/**
	 * Money with two decimals ("12.5" gives "12.50"); empty or not a number gives "0.00".
	 */
	public static String formatData(String money) {
		double value = 0;
		try {
			value = Double.parseDouble(money.trim());
		} catch (Exception e) {
			// empty or not a number
		}
		return formatData(value);
	}

	public static String formatData(double money) {
		DecimalFormat format = new DecimalFormat("0.00");
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format.format(money);
	}

	/**
	 * URL-encodes (UTF-8) a request value such as a plate with Chinese characters.
	 */
	public static String getEncodedStr(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * Keeps the fragment's content below the status bar: while another tab has the window drawn
	 * under a translucent status bar, the fragment's root gets the status bar's height as top
	 * padding, otherwise none.
	 */
	public static void resetFragmentView(Activity activity, Fragment fragment) {
		View root = fragment.getView();
		if (root == null) {
			return;
		}
		Window window = activity.getWindow();
		boolean underStatusBar = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
				|| (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
		int top = 0;
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (underStatusBar && resId > 0) {
			top = activity.getResources().getDimensionPixelSize(resId);
		}
		root.setPadding(root.getPaddingLeft(), top, root.getPaddingRight(), root.getPaddingBottom());
	}

	public static int setDip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Draws the EditText's hint at size sp.
	 */
	public static void setHintSize(Context context, EditText editText, float size) {
		CharSequence hint = editText.getHint();
		if (hint == null) {
			return;
		}
		SpannableString span = new SpannableString(hint);
		span.setSpan(new AbsoluteSizeSpan((int) size, true), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText.setHint(new SpannedString(span));
	}
}
