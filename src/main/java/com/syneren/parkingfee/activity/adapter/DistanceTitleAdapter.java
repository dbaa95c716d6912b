/*
 * Lists the given titles and shows a right arrow only on rows whose text equals the chosen item,
 * which is fixed when the adapter is built.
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
import com.syneren.parkingfee.util.TagUtil;

public class DistanceTitleAdapter extends BaseAdapter {
	private Context context;
	private String[] titleArray;
	private String  chooseItem;

	public DistanceTitleAdapter(Context context, String[] titleList,String chooseItem) {
		this.context = context;
		this.titleArray = titleList;
		this.chooseItem=chooseItem;
	}

	@Override
	public int getCount() {
		return titleArray.length;
	}

	@Override
	public Object getItem(int position) {
		return titleArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.popup_list_item3, null);
			holder.popuTx = (TextView) convertView.findViewById(R.id.popup_tx2);
			holder.imgview=(ImageView) convertView.findViewById(R.id.arrow_right_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.popuTx.setText(titleArray[position]);
		// Logs the chosen item against every title as it is bound.
		TagUtil.showLogDebug(chooseItem+"--"+titleArray[position]);
		// The comparison runs on the array element, so a null chooseItem marks no row, while
		// duplicate titles equal to it are all marked. INVISIBLE rather than GONE keeps the
		// arrow's space, so the text lines up in every row.
		if(titleArray[position].equals(chooseItem)){
			holder.imgview.setVisibility(View.VISIBLE);
		}else{
			holder.imgview.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView popuTx;
		ImageView imgview;
	}

}
