package com.syneren.parkingfee.util;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.http.mode.ResAppUpdate;
import com.syneren.parkingfee.view.UpdateDialog;

/**
 * UI helpers shared by the screens: the title bar, the soft keyboard, spans and animations on
 * text views, list heights, prompt dialogs and the update dialog.
 */
public class AppUiUtil
{
	/**
	 * Called when the user confirms a prompt.
	 */
	public interface PromptClickListener
	{
		void callBack();
	}

	/**
	 * Puts title into the title bar (R.id.head_title) and wires its back button (R.id.back_btn):
	 * a null listener closes the activity, otherwise the listener gets the click.
	 */
	public static void initTitleLayout(String title, final Activity activity, View.OnClickListener listener)
	{
		TextView titleView = activity.findViewById(R.id.head_title);
		if (titleView != null)
		{
			titleView.setText(title);
		}
		View back = activity.findViewById(R.id.back_btn);
		if (back != null)
		{
			if (listener == null)
			{
				listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.finish();
					}
				};
			}
			back.setOnClickListener(listener);
		}
	}

	public static void hideKeyBoard(Activity activity)
	{
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		if (focus == null)
		{
			focus = activity.getWindow().getDecorView();
		}
		imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	public static void showKeyBoard(Activity activity, EditText editText)
	{
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void setEditTextOnlyFoucus(EditText editText)
	{
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
	}

	public static void setEditTextUnFoucus(EditText editText)
	{
		editText.clearFocus();
	}

	/**
	 * start true: the text blinks (repeating fade) until its animation is cleared; the running
	 * animation is returned. start false: the blinking stops and null is returned.
	 */
	public static AlphaAnimation flickerAnima(AlphaAnimation anim, boolean start, TextView view)
	{
		if (!start)
		{
			view.clearAnimation();
			return null;
		}
		if (anim == null)
		{
			anim = new AlphaAnimation(1f, 0.1f);
			anim.setDuration(600);
			anim.setRepeatCount(Animation.INFINITE);
			anim.setRepeatMode(Animation.REVERSE);
		}
		view.startAnimation(anim);
		return anim;
	}

	public static void setAlphaAnim(View view, float from, float to, int duration, int startOffset)
	{
		AlphaAnimation anim = new AlphaAnimation(from, to);
		anim.setDuration(duration);
		anim.setStartOffset(startOffset);
		anim.setFillAfter(true);
		view.startAnimation(anim);
	}

	/**
	 * Makes the list as tall as all its rows (for a list inside a ScrollView), plus extra px.
	 * Returns that height.
	 */
	public static int setListViewHeight(ListView listView, int extra)
	{
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
		{
			return 0;
		}
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++)
		{
			View item = adapter.getView(i, null, listView);
			item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		height += listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1) + extra;
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params != null)
		{
			params.height = height;
			listView.setLayoutParams(params);
		}
		return height;
	}

	/**
	 * Shows text with [start, end) drawn at proportion of the normal size.
	 */
	public static void setLowTextSize(TextView tv, float proportion, String text, int start, int end)
	{
		if (start < 0 || end > text.length() || start >= end)
		{
			tv.setText(text);
			return;
		}
		SpannableString span = new SpannableString(text);
		span.setSpan(new RelativeSizeSpan(proportion), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(span);
	}

	/**
	 * Shows text with [start, end) in color.
	 */
	public static void setTextColor(TextView tv, String text, int start, int end, int color)
	{
		if (start < 0 || end > text.length() || start >= end)
		{
			tv.setText(text);
			return;
		}
		SpannableString span = new SpannableString(text);
		span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(span);
	}

	public static void setTvLeftPic(Context context, int resId, TextView tv)
	{
		tv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(resId), null, null, null);
	}

	/**
	 * Opens a page of the server in the web view and returns its settings.
	 */
	public static WebSettings setUrlWithServer(WebView webView, String url)
	{
		WebSettings settings = webView.getSettings();
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.loadUrl(url);
		return settings;
	}

	/**
	 * Sets the view's width to ratio of the screen width.
	 */
	public static void setViewsWith(Context context, double ratio, View view)
	{
		if (view == null)
		{
			return;
		}
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * ratio);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null)
		{
			params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		params.width = width;
		view.setLayoutParams(params);
	}

	/**
	 * state 0: the parking time is known, the count (timeTx) shows; any other state: the time is
	 * being fetched again (after a failed request), getTx shows in its place.
	 */
	public static void showClockTime(int state, TextView timeTx, TextView getTx, boolean isHome)
	{
		if (timeTx == null || getTx == null)
		{
			return;
		}
		if (state == 0)
		{
			getTx.setVisibility(View.GONE);
			timeTx.setVisibility(View.VISIBLE);
		}
		else
		{
			timeTx.clearAnimation();
			timeTx.setVisibility(View.GONE);
			getTx.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Offers the new version of ResAppUpdate: flag 1 lets the user skip it, flag 2 only offers
	 * the update.
	 */
	public static void showDialog(final ResAppUpdate res, final Activity activity)
	{
		if (res == null || res.data == null || activity.isFinishing())
		{
			return;
		}
		final UpdateDialog dialog = new UpdateDialog(activity);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setProgressMsg(res.data.version_msg == null ? "" : res.data.version_msg);
		dialog.setProgressMsgDes(res.data.version_msg_content == null ? "" : res.data.version_msg_content);
		View.OnClickListener update = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new UpdateManager(activity, res.data.download_url).startDownloadFile();
				dialog.dismiss();
			}
		};
		if (res.data.flag == 2)
		{
			dialog.hideCustomBtn1();
			dialog.setButton2OnClickListener(update, "更新", R.drawable.btn_yellow_selector);
		}
		else
		{
			dialog.setButton1OnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setButton2OnClickListener(update, "立即更新", R.drawable.btn_yellow_selector);
		}
	}

	/**
	 * One-button prompt; listener (may be null) runs on confirm.
	 */
	public static void showPrompt(Activity activity, String msg, PromptClickListener listener)
	{
		AppFunctionUtil.showOnlyMsgDialog(activity, msg, toParkCallBack(listener), true);
	}

	/**
	 * Prompt with confirm and cancel (e.g. before a permission request); listener runs on
	 * confirm only.
	 */
	public static void showPrompt2(Activity activity, String msg, PromptClickListener listener)
	{
		AppFunctionUtil.showSelectMsgDialog(activity, msg, toParkCallBack(listener), false);
	}

	private static AppFunctionUtil.ParkCallBackListener toParkCallBack(final PromptClickListener listener)
	{
		if (listener == null)
		{
			return null;
		}
		return new AppFunctionUtil.ParkCallBackListener() {
			@Override
			public void callBackOnly() {
				listener.callBack();
			}
		};
	}
}
