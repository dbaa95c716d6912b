/*
 * Lists bank cards in a ListView, one row per MybankInfo, in the item_mybank_new layout. Each row
 * shows a bank name chosen from the BankType code and a masked card number that keeps only the
 * last four characters. Views are recycled through a ViewHolder stored in each row's tag.
 */
package com.syneren.parkingfee.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.http.mode.MybankInfo;

import java.util.List;

public class MyBankAdapter extends BaseAdapter {
	private Context context;
	private List<MybankInfo> list;

	public MyBankAdapter(Context context, List<MybankInfo> list) {
		// Keeps the caller's list itself; it must be non-null because getCount calls size on it.
		this.context = context;
		this.list = list;
	}

	/**
	 * Caches the row views, so recycled rows skip their findViewById calls.
	 */
	static class ViewHolder {
		TextView bank_textlog;
		TextView bank_card;
		ImageView bank_log;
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
		ViewHolder holder;
		if (convertView == null) {
			// Only newly inflated rows get a new holder; recycled rows reuse the one in their tag.
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.item_mybank_new,
					null);
			holder.bank_textlog = (TextView) convertView.findViewById(R.id.bank_textlog);
			holder.bank_card = (TextView) convertView.findViewById(R.id.bank_card);
			holder.bank_log = (ImageView) convertView.findViewById(R.id.bank_log);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MybankInfo mybankInfo = list.get(position);
		// Only codes "01" to "04" set a bank name. Any other code clears the text of the
		// recycled view. BankType must be non-null.
		if (mybankInfo.BankType.equals("01")) {
			holder.bank_textlog.setText("中国建设银行");
		} else if (mybankInfo.BankType.equals("02")) {
			holder.bank_textlog.setText("中国工商银行");
		} else if (mybankInfo.BankType.equals("03")) {
			holder.bank_textlog.setText("中国银行");
		} else if (mybankInfo.BankType.equals("04")) {
			holder.bank_textlog.setText("中国农业银行");
		} else {
			holder.bank_textlog.setText("");
		}
		// Masks all but the last four characters: a card "ABCDEFGH" is shown as "****  ****  ****
		// EFGH". BankCard needs at least four characters, or substring throws.
		holder.bank_card.setText("****  ****  ****  " + mybankInfo.BankCard
				.substring(mybankInfo.BankCard.length() - 4, mybankInfo.BankCard.length()));
		return convertView;
	}

}
