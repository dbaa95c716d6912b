package com.syneren.parkingfee.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder of CommonBaseAdapter: keeps the row view in its tag and caches the child views it
 * was asked for. The setters return the holder so calls can be chained.
 */
public class ViewHolderBee {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	/**
	 * Position of the row this holder is bound to.
	 */
	public int mPositon;

	private ViewHolderBee(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/**
	 * Reuses the holder of convertView, or inflates layoutId for a new row.
	 */
	public static ViewHolderBee get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		ViewHolderBee holder;
		if (convertView != null && convertView.getTag() instanceof ViewHolderBee) {
			holder = (ViewHolderBee) convertView.getTag();
		} else {
			holder = new ViewHolderBee(context, parent, layoutId);
		}
		holder.mPositon = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public ViewHolderBee setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
		return this;
	}

	public ViewHolderBee setTextColor(int viewId, int color) {
		((TextView) getView(viewId)).setTextColor(color);
		return this;
	}

	public ViewHolderBee setTextColor(int viewId, String text, int color) {
		TextView tv = (TextView) getView(viewId);
		tv.setText(text);
		tv.setTextColor(color);
		return this;
	}

	public ViewHolderBee setImageResource(int viewId, int resId) {
		((ImageView) getView(viewId)).setImageResource(resId);
		return this;
	}

	/**
	 * Sets text and paints every occurrence of query in it (ignoring case) in color.
	 */
	public ViewHolderBee setTextQuery(int viewId, String text, String query, int color) {
		TextView tv = (TextView) getView(viewId);
		if (text == null || TextUtils.isEmpty(query)) {
			tv.setText(text);
			return this;
		}
		SpannableString span = new SpannableString(text);
		String lowerText = text.toLowerCase();
		String lowerQuery = query.toLowerCase();
		int start = lowerText.indexOf(lowerQuery);
		while (start >= 0) {
			int end = start + lowerQuery.length();
			span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			start = lowerText.indexOf(lowerQuery, end);
		}
		tv.setText(span);
		return this;
	}
}
