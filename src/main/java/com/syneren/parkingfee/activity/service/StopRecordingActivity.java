/*
 * Loads the parking records for the park number held in SettingPreferences, groups them by the
 * part of AddTime before its last "/", and shows them in an expandable list with a filter popup.
 * onCreate calls initView, which sends the request through DataCenter; the reply reaches handler,
 * which stores the full list and passes it to parseList. parseList rebuilds the group headers and
 * childdate, then installs a new adapter. The filter popup calls parseList again on a subset of
 * getBillList, and a child click reads fixed row positions from childdate to open
 * StopRecordOneActivity.
 */
package com.syneren.parkingfee.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.adapter.ExpandStopNewAdapter;
import com.syneren.parkingfee.db.ConfigInfo;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResStopRecode;
import com.syneren.parkingfee.http.mode.StopRecodeInfo;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.DataFormatUtil;
import com.syneren.parkingfee.view.ListNoDataView;
import com.syneren.parkingfee.view.PopMenu;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class StopRecordingActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
	private ListNoDataView stopDetail_linear;
	private ExpandableListView mListView;
	private ImageView stop_arrow;
	/**
	 * onResume reads this static flag; initView clears it after the first request, so only a true
	 * value set later triggers a reload on resume.
	 */
	public static boolean Is_Request = false;
	private ExpandStopNewAdapter adapt;
	private PopMenu popMenu;
	/**
	 * Index of the last chosen filter item, passed back to the popup each time it is shown.
	 */
	private int status = 0;
	/**
	 * Header text written by the filter item listener before it dismisses the popup, then applied
	 * in ondismiss.
	 */
	private String titleStr;
	private int ScreenWidth;
	private int ScreenHeight;
	private TextView head_title;
	/**
	 * One inner list per date group; each row holds 17 values in the fixed order built in
	 * parseList, and onche reads them by those indexes.
	 */
	private List<List<List<Object>>> childdate;
	/**
	 * Full list from the last successful response; the filters derive their subsets from it rather
	 * than requesting again.
	 */
	private List<StopRecodeInfo> getBillList;
	private ResultHandler handler = new ResultHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// On success the message object must be a ResStopRecode, because that class is passed
			// to reqStopRecode.
			if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
				ResStopRecode res = (ResStopRecode) msg.obj;
				getBillList = res.data.items;
				parseList(getBillList);
			} else if (msg.what == ResultHandler.RESPONSE_FAIL) {
				// 联网无数据
				setNoDataView(false);
			} else if (msg.what == ResultHandler.RESPONSE_TIME_OUT) {
				// 没有联网
				setNoDataView(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stoprecording_new);
		ActManager.getInstance().addActivity(this);
		ScreenWidth = mScreenWidth;
		ScreenHeight = mScreenHeight;
		initView();
		handler.setShowOutTime(false);
	}

	private void initView() {
		/********************************* 加头部 ***************************************/
		AppUiUtil.initTitleLayout("停车记录", this, this);

		stopDetail_linear = (ListNoDataView) findViewById(R.id.stopDetail_linear);

		findViewById(R.id.stop_linear).setOnClickListener(this);
		head_title = (TextView) findViewById(R.id.head_title);
		stop_arrow = (ImageView) findViewById(R.id.stop_arrow);
		mListView = (ExpandableListView) findViewById(R.id.stop_explistview);
		mListView.setGroupIndicator(null);
		// onche is set by a field initializer, which has run before onCreate, so it is not null
		// here.
		mListView.setOnChildClickListener(onche);
		/**
		 * 添加更多信息
		 */
		LayoutInflater.from(this).inflate(R.layout.view_stop_grayhead, null);
		View footView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_more_msg, null);
		// The footer is added before any adapter is set, since parseList sets the adapter only
		// after a response.
		mListView.addFooterView(footView);
		popMenu = new PopMenu(this, ScreenWidth, ScreenHeight);
		popMenu.addItems(ConfigInfo.POPULSTOP, ConfigInfo.IMGSHOWSTOP, ConfigInfo.IMGCHECKSTOP);
		/**
		 * 请求数据
		 */
		requestBilldetil(SettingPreferences.getInstance().getParkNo());
		// onResume runs right after onCreate, so clearing the flag here keeps that first resume
		// from sending a second request.
		Is_Request = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Is_Request) {
			SettingPreferences sf = SettingPreferences.getInstance();
			requestBilldetil(sf.getParkNo());
		}
	}

	private void requestBilldetil(String parkuserid) {
		// The park number is read from SettingPreferences again, and the reply is delivered as
		// ResStopRecode to handler.
		DataCenter.getInstance(this).reqStopRecode(SettingPreferences.getInstance().getParkNo(), 0, handler,
				ResStopRecode.class, "");

	}

	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

			List<StopRecodeInfo> getSonBillList = new ArrayList<StopRecodeInfo>();
			// Position 0 shows every record, and position 1 keeps records whose OrderStatus is not
			// "4". Any other position leaves the list empty, which parseList shows as the no-data
			// view.
			switch (position) {
			case 0:
				getSonBillList = getBillList;
				break;
			case 1:
				if (getBillList != null && getBillList.size() != 0) {
					for (int i = 0; i < getBillList.size(); i++) {
						if (!getBillList.get(i).OrderStatus.equals("4")) {
							getSonBillList.add(getBillList.get(i));
						}
					}
				}
				break;
			default:
				break;
			}
			parseList(getSonBillList);
			status = position;
			titleStr = ConfigInfo.POPULSTOP[position];
			// Dismissing after titleStr is set lets ondismiss show the new title.
			popMenu.dismiss();
		}
	};

	/**
	 * PopupWindows消失监听
	 */
	private PopupWindow.OnDismissListener ondismiss = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			head_title.setText(titleStr);
			stop_arrow.setImageResource(R.drawable.billarrow_down);
		}
	};

	/* 去掉重复的字符串函数 */
	public static void removeDuplicateWithOrder(List<String> list) {
		// Keeps the first occurrence of each string in its original order, in place; for example
		// [a, b, a, c] becomes [a, b, c].
		Set<String> set = new HashSet<String>();
		List<String> newList = new ArrayList<String>();
		Iterator<String> iter = list.iterator();
		while (iter.hasNext()) {
			String element = iter.next();
			if (set.add(element))
				newList.add(element);
		}
		list.clear();
		list.addAll(newList);
	}

	public ExpandableListView.OnChildClickListener onche = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			Intent intent = new Intent(StopRecordingActivity.this, StopRecordOneActivity.class);
			// Index 7 is BargainOrderCode, sent as "bencode"; place joins SectionName (index 4)
			// and AreaName (index 3).
			String bencode = childdate.get(groupPosition).get(childPosition).get(7).toString();
			String place = childdate.get(groupPosition).get(childPosition).get(4).toString() + "-"
					+ childdate.get(groupPosition).get(childPosition).get(3).toString();
			intent.putExtra("bencode", bencode);
			intent.putExtra("status", childdate.get(groupPosition).get(childPosition).get(5).toString());
			intent.putExtra("place", place);
			StopRecodeInfo stopOneInfo = new StopRecodeInfo();
			stopOneInfo.ActualDuration = childdate.get(groupPosition).get(childPosition).get(8).toString();
			stopOneInfo.StartParkingTime = childdate.get(groupPosition).get(childPosition).get(1).toString();
			stopOneInfo.ActualPrice = childdate.get(groupPosition).get(childPosition).get(12).toString();
			stopOneInfo.BerthCode = childdate.get(groupPosition).get(childPosition).get(7).toString();
			stopOneInfo.BerthStartParkingTime = childdate.get(groupPosition).get(childPosition).get(11).toString();
			stopOneInfo.BerthEndParkingTime = childdate.get(groupPosition).get(childPosition).get(13).toString();
			stopOneInfo.EndParkingTime = childdate.get(groupPosition).get(childPosition).get(2).toString();
			stopOneInfo.ApplyPrice = childdate.get(groupPosition).get(childPosition).get(9).toString();
			stopOneInfo.PlateNumber = childdate.get(groupPosition).get(childPosition).get(16).toString();
			stopOneInfo.IfNewEnergycar = childdate.get(groupPosition).get(childPosition).get(15).toString();
			stopOneInfo.place = place;
			// This assignment replaces the BerthCode set a few lines above, so the detail screen
			// receives index 6, the row's BerthCode.
			stopOneInfo.BerthCode = childdate.get(groupPosition).get(childPosition).get(6).toString();
			stopOneInfo.status = childdate.get(groupPosition).get(childPosition).get(5).toString();
			intent.putExtra("stoponeinfo", stopOneInfo);
			startActivity(intent);
			// Returning false leaves the click unconsumed after the detail screen is started.
			return false;
		}
	};

	/**
	 * 分析已取得之数据
	 */
	public void parseList(List<StopRecodeInfo> getBillList) {
		try {
			List<List<String>> group = new ArrayList<List<String>>();
			// childdate is replaced on every call, so child clicks always index the rows that are
			// on screen.
			childdate = new ArrayList<>();
			List<String> groupList = new ArrayList<>();
			List<List<Object>> child = new ArrayList<>();
			// Null or empty input, including an empty filter result, switches to the no-data image
			// instead of the list.
			if (getBillList == null || getBillList.size() == 0) {
				setNoDataView(false);
				return;
			} else {
				stopDetail_linear.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}

			// Holds only the latest group key with an "@" prefix, so a key is added whenever it is
			// not found in the previous one. A key that comes back later in the list is added
			// again and removed by removeDuplicateWithOrder.
			String groupchage = "@";// 标记
			// 组装包装每一组成员变量及数据
			int billListSize = getBillList.size();
			for (int i = 0; i < billListSize; i++) {
				StopRecodeInfo stopRecodeInfo = getBillList.get(i);
				List<Object> childList = new ArrayList<>();
				if (groupchage.indexOf(
						stopRecodeInfo.AddTime.substring(0, stopRecodeInfo.AddTime.lastIndexOf("/")).trim()) == -1) {
					groupchage = "@" + stopRecodeInfo.AddTime.substring(0, stopRecodeInfo.AddTime.lastIndexOf("/"))
							.trim();
					groupList.add(
							stopRecodeInfo.AddTime.substring(0, stopRecodeInfo.AddTime.lastIndexOf("/")).trim());

				}
				// Row layout: 0 AddTime, 1 StartParkingTime, 2 EndParkingTime, 3 AreaName, 4
				// SectionName, 5 OrderStatus, 6 BerthCode, 7 BargainOrderCode, 8 ActualDuration, 9
				// ApplyPrice, 10 ArrearsPrice, 11 BerthStartParkingTime, 12 ActualPrice, 13
				// BerthEndParkingTime, 14 OrderType, 15 IfNewEnergycar, 16 PlateNumber.
				childList.add(stopRecodeInfo.AddTime);
				childList.add(stopRecodeInfo.StartParkingTime);
				childList.add(stopRecodeInfo.EndParkingTime);
				childList.add(stopRecodeInfo.AreaName);
				childList.add(stopRecodeInfo.SectionName);
				childList.add(stopRecodeInfo.OrderStatus);
				childList.add(stopRecodeInfo.BerthCode);
				childList.add(stopRecodeInfo.BargainOrderCode);
				childList.add(stopRecodeInfo.ActualDuration);
				// Price fields pass through DataFormatUtil.formatData and are stored as strings,
				// as are 10 and 12.
				childList.add(String.valueOf(DataFormatUtil.formatData(stopRecodeInfo.ApplyPrice)));
				childList.add(String.valueOf(DataFormatUtil.formatData(stopRecodeInfo.ArrearsPrice)));
				childList.add(stopRecodeInfo.BerthStartParkingTime);
				childList.add(String.valueOf(DataFormatUtil.formatData(stopRecodeInfo.ActualPrice)));
				childList.add(stopRecodeInfo.BerthEndParkingTime);
				childList.add(stopRecodeInfo.OrderType);
				childList.add(stopRecodeInfo.IfNewEnergycar);
				childList.add(stopRecodeInfo.PlateNumber);
				child.add(childList);
			} // 调用删除重复元素的方法
			removeDuplicateWithOrder(groupList);
			// 显示list信息
			int groupListSize = groupList.size();
			for (int i = 0; i < groupListSize; i++) {
				// 设置每组包含的所有孩子
				List<List<Object>> childEverygroup = new ArrayList<List<Object>>();
				// 设置每组的时间以及数量
				List<String> groupgetList = new ArrayList<String>();
				int childSize = child.size();
				// Every row is scanned for every group, so groups keep their first-seen order and
				// each group's rows keep the list order.
				for (int j = 0; j < childSize; j++) {
					if (groupList.get(i).equals(
							child.get(j).get(0).toString().substring(0, child.get(j).get(0).toString().lastIndexOf("/")))) {
						childEverygroup.add(child.get(j));
					}
				}
				groupgetList.add(groupList.get(i));
				// Each group entry is [key, row count as text]; for example, three rows under
				// "12/34" give ["12/34", "3"].
				groupgetList.add(childEverygroup.size() + "");
				group.add(groupgetList);
				childdate.add(childEverygroup);
			}
			// The activity is passed to the adapter as both click and long-click listener.
			adapt = new ExpandStopNewAdapter(this, group, childdate, this, this);
			mListView.setAdapter(adapt);
			// 让列表全部展开
			for (int i = 0; i < groupList.size(); i++) {
				// Every group is expanded so all rows are visible without tapping headers.
				mListView.expandGroup(i);
			}
		} catch (Exception e) {
			e.getMessage();
			ConfigInfo.showMessAge(this, "数据解析出错");
		}
	}

	private void setNoDataView(boolean showNoNet) {
		stopDetail_linear.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		// true comes from the timeout branch and shows the no-network image; false shows the
		// no-data image.
		if (showNoNet) {
			stopDetail_linear.setNoNetImg();
		} else {
			stopDetail_linear.setNoDataImg();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Long clicks are not consumed.
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			finish();
		} else if (v.getId() == R.id.stop_linear) {
			// The arrow points up while the popup is open; ondismiss turns it back down.
			stop_arrow.setImageResource(R.drawable.billarrow_up);
			popMenu.setOnItemClickListener(popmenuItemClickListener);
			popMenu.setOnDismissListener(ondismiss);
			popMenu.showAsDropDown(v, status);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Drops pending replies so handler does not update views after the activity is
			// destroyed.
			handler.removeCallbacksAndMessages(null);
		}
	}
}
