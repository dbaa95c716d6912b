/*
 * Builds a drop-down list menu in a PopupWindow as wide as the width passed in, with one row per
 * entry of three parallel lists: label, icon resource and check-mark resource. Callers fill the
 * lists through addItems or addItem, attach click and dismiss listeners, then call showAsDropDown
 * with the index to mark as selected. The inner adapter reads the lists and that index each time a
 * row is drawn.
 */
package com.syneren.parkingfee.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syneren.parkingfee.R;

import java.util.ArrayList;

public class PopMenu {
	private ListView listView;
	private PopupWindow popupWindow;
	private Context context;
	private ArrayList<String> itemList;
	private ArrayList<Integer> imgList;
	private ArrayList<Integer> img1List;
	private int ScreenGetWidth = 0;
	
	/**
	 * Row index whose check image is shown. It is set on each showAsDropDown and compared in
	 * getView, so a value outside 0 to size-1 marks no row.
	 */
	private int status;

	public PopMenu(Context context, int ScreenWidth,  int ScreeHeight) {
		this.context = context;
		this.ScreenGetWidth = ScreenWidth;
		this.itemList = new ArrayList<String>(5);
		this.imgList = new ArrayList<Integer>();
		this.img1List = new ArrayList<Integer>();
		View view = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
		listView = (ListView) view.findViewById(R.id.listView);
		// The adapter is attached while the lists are still empty and reads them live, so items
		// added before the menu is shown appear when it is first laid out.
		listView.setAdapter(new PopAdapter());
		listView.setFocusableInTouchMode(true);
		listView.setFocusable(true);
		
		popupWindow = new PopupWindow(view, ScreenGetWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.billpopwindow_anim_style);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#50000000")));
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
		listView.setOnItemClickListener(clickListener);
	}
	
	//add items
	public void addItems(String[] items, int[] img, int[] img1) {
		// The loop is bounded by img1.length, so items and img must each hold at least that many
		// entries or an ArrayIndexOutOfBoundsException is thrown; extra entries in them are
		// ignored. For example, 3 labels with 2 check images add only the first 2 rows.
		for (int i = 0; i < img1.length; i++) {
			itemList.add(items[i]);
			imgList.add(img[i]);
			img1List.add(img1[i]);
		}
	}
	
	public void addItem(String item) {
		itemList.add(item);
		// 0 stands for no drawable: setBackgroundResource(0) in getView clears the background, so
		// text-only rows show neither icon nor check mark.
		imgList.add(0);
		img1List.add(0);
	}
	
	public void setOnDismissListener(PopupWindow.OnDismissListener ondismiss) {
		popupWindow.setOnDismissListener(ondismiss);
	}
	
	public void showAsDropDown(View parent, int status) {
		// Stored before showing so the rows drawn for this display mark the chosen entry.
		this.status = status;
		popupWindow.showAsDropDown(parent, 10, 0);
		//使其聚集
		popupWindow.setFocusable(true);
		//设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		//刷新状态
		popupWindow.update();
	}
	
	public void dismiss() {
		popupWindow.dismiss();
	}
	
	private final class PopAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Recycled rows carry their ViewHolder in the tag, which saves the findViewById
			// lookups; a new row creates one and stores it.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_pomenu, null);
				viewHolder = new ViewHolder();
				convertView.setTag(viewHolder);
				viewHolder.groupItem = (TextView) convertView.findViewById(R.id.textView);
				viewHolder.img = (ImageView)convertView.findViewById(R.id.img);
				viewHolder.imgchoice = (ImageView)convertView.findViewById(R.id.img1);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.groupItem.setText(itemList.get(position));
			
			// Every field is reset on each call because a recycled row still shows the values of
			// the entry it held before.
			viewHolder.img.setBackgroundResource(imgList.get(position));
			viewHolder.imgchoice.setBackgroundResource(img1List.get(position));
			if(position == status){
				viewHolder.imgchoice.setVisibility(View.VISIBLE);
			}else{
				viewHolder.imgchoice.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		private final class ViewHolder {
			TextView groupItem;
			ImageView img;
			ImageView imgchoice;
			
		}
		
	}

}
