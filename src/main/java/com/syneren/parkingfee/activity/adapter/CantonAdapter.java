/*
 * Shows canton names from ResCantonList in a pop-up list. A row is highlighted when its position
 * is a key in the map passed in by the caller. The adapter keeps the caller's map reference rather
 * than a copy, so keys the caller adds or removes later affect every row bound afterwards.
 */
package com.syneren.parkingfee.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.http.mode.ResCantonList;

import java.util.HashMap;
import java.util.List;

public class CantonAdapter extends BaseAdapter {

	private HashMap<Integer, Integer> map;
	private Context context;
	private List<ResCantonList.CantonInfo> cantonList;

	public CantonAdapter(Context context, List<ResCantonList.CantonInfo> cantonList,
			HashMap<Integer, Integer> map) {
		this.context = context;
		this.cantonList = cantonList;
		this.map=map;
		
	}

	@Override
	public int getCount() {
		return cantonList.size();
	}

	@Override
	public Object getItem(int position) {
		return cantonList.get(position);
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
					R.layout.popup_list_item, null);
			holder.popupCheck = (TextView) convertView
					.findViewById(R.id.popup_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.popupCheck.setText(cantonList.get(position).CantonName);
		// Only the presence of the key matters; the stored value is never read. Setting white in
		// the other branch resets rows recycled from a highlighted position.
		if(map.get(position)==null){
			holder.popupCheck.setBackgroundColor(context.getResources().getColor(R.color.white));
		}else{
			holder.popupCheck.setBackgroundColor(context.getResources().
					getColor(R.color.background_color));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView popupCheck;
	}

}
