/*
 * Shows a full-screen popup that holds a list of text rows, each with an optional icon, below an
 * anchor view. Labels and icon resource ids are kept in two parallel lists that PopAdapter reads
 * at the same position, so every add call appends to both. Tapping the background container
 * dismisses the popup. Each dismissal after showAsDropDown posts false on the default RxBus under
 * TAGS_POP_MENU_DISMISS. Row clicks go to the listener passed to setOnItemClickListener.
 */
package com.syneren.parkingfee.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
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

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

public class ParkPopMenu implements View.OnClickListener{

        public interface Tags{
            /**
             * Tag under which the dismissal event is posted on the bus.
             */
            public static final String TAGS_POP_MENU_DISMISS="TAGS_POP_MENU_DISMISS";
        }

	private PopupWindow popupWindow;
	private ListView listView;

	private ArrayList<String> itemList;
	private ArrayList<Integer> imgList;
	private Context context;
	private int ScreenGetWidth;
	private int ScreenGetHeight;

	public ParkPopMenu(Context context , int ScreenWidth, int ScreeHeight) {
		this.context = context;
		this.ScreenGetWidth = ScreenWidth;
		this.ScreenGetHeight = ScreeHeight;
		itemList = new ArrayList<>();
		imgList = new ArrayList<>();
		View view = LayoutInflater.from(context).inflate(R.layout.popmenu_park, null);
        // The background container forwards its taps to onClick, which dismisses the window.
        view.findViewById(R.id.popup_view_cont).setOnClickListener(this);
		listView = (ListView) view.findViewById(R.id.park_listView);
		listView.setAdapter(new PopAdapter());
		listView.setFocusableInTouchMode(true);
		listView.setFocusable(true);
		popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}


	/**
	 * Returns whether the popup is currently showing.
	 */
	public boolean getTouch() {

		return popupWindow.isShowing();
	}

	public void setOnDismissListener( PopupWindow.OnDismissListener ondismiss) {
		popupWindow.setOnDismissListener(ondismiss);
	}

	public void setOnTouchinter(View.OnTouchListener onlistener) {
		popupWindow.setTouchInterceptor(onlistener);
	}

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}



	public void addItems(String[] items,int[] img) {
		// Loops over the icon array, so items needs at least img.length entries; labels beyond
		// that count are not added.
		for (int i = 0; i < img.length; i++) {
			itemList.add(items[i]);
			imgList.add(img[i]);
		}
	}

	public void addItem( String item) {
		itemList.add(item);
		// Icon id 0 makes setBackgroundResource clear the row's image background, so such rows
		// show no icon.
		imgList.add(0);	}

	public void showAsDropDown(View parent,int screen) {
		// Replaces any listener set earlier through setOnDismissListener.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				RxBus.getDefault().post(false,Tags.TAGS_POP_MENU_DISMISS);

		 	}
		});
		
		// screen is the horizontal offset from the anchor; the vertical offset is 0.
		popupWindow.showAsDropDown(parent,screen,0);
		// 使其聚集
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // 刷新状态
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
			ViewHolder holder = null;
			// Row views are recycled. A new row is inflated and its holder stored as the tag only
			// when convertView is null; otherwise the cached holder is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_pomenupark, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.groupItem = (TextView) convertView
						.findViewById(R.id.park_textView);
				holder.img = (ImageView) convertView.findViewById(R.id.park_img);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 给控制设置内容
			holder.groupItem.setText(itemList.get(position));
			holder.img.setBackgroundResource(imgList.get(position));
			return convertView;
		}

		private final class ViewHolder {

			TextView groupItem;
			ImageView img;
		}
	}

	@Override
    public void onClick(View v) {
        // 关闭窗口
        dismiss();
    }
}
