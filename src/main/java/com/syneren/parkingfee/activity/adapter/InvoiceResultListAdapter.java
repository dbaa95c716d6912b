/*
 * Shows payment results in a ListView, one row per InvoiceResultInfo, with its payment channel,
 * pay time and fee in three text views of the item_result layout.
 */
package com.syneren.parkingfee.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.http.mode.InvoiceResultInfo;

import java.util.List;

public class InvoiceResultListAdapter extends BaseAdapter {
	private Context context;
	private List<InvoiceResultInfo> list;

	/**
	 * Keeps the caller's list itself; it must be non-null because getCount calls size on it.
	 */
	public InvoiceResultListAdapter(Context context, List<InvoiceResultInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is filled and attached only when a new row is inflated; for recycled rows
		// it is replaced by the one already stored in the tag.
		HoldView holdview = new HoldView();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_result, parent, false);
			holdview.result_local = (TextView) convertView.findViewById(R.id.result_local);
			holdview.result_time = (TextView) convertView.findViewById(R.id.result_time);
			holdview.result_money = (TextView) convertView.findViewById(R.id.result_money);
			convertView.setTag(holdview);
		} else {
			holdview = (HoldView) convertView.getTag();
		}
		// The three fields are shown as given, with no formatting.
		holdview.result_local.setText(list.get(position).PaymentChannel);
		holdview.result_time.setText(list.get(position).PayTime);
		holdview.result_money.setText(list.get(position).PayFee);
		return convertView;
	}

	private static class HoldView {
		TextView result_local;
		TextView result_time;
		TextView result_money;
	}

}
