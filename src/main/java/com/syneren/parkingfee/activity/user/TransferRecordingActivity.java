/*
 * Fetches the current user's transfer records once, at creation, and shows them in an
 * always-expanded list split into a this-month group and a history group. initView sets up the
 * views and fires the request. The handler stores nowTime and hands the items to parseList, which
 * flattens each record into an 11-slot positional list and sorts it into a group by its time. The
 * child-click listener reads those same slots by index to build the extras for
 * TransferRecordOneActivity. As a result, the column order in parseList and the indices in
 * onChildClick must change together. nowTime must also be set before parseList runs.
 */
package com.syneren.parkingfee.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.adapter.ExpandStopAdapter;
import com.syneren.parkingfee.db.ConfigInfo;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResTransferRecode;
import com.syneren.parkingfee.http.mode.TransferRecodeInfo;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.view.ListNoDataView;
import com.syneren.parkingfee.view.PopMenu;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TransferRecordingActivity extends BaseActivity implements
		View.OnClickListener, View.OnLongClickListener {
	private PopMenu popMenu;
	private int ScreenWidth;
	private int ScreenHeight;
	private TextView head_title;
	private ImageView stop_arrow;
	private ExpandableListView mListView;
	private ExpandStopAdapter adapt;
	private ListNoDataView stopDetail_linear;
	private String titleStr;
	private int status = 0;
	private List<TransferRecodeInfo> getBillList;
	/**
	 * Outer index is the group, middle index the row, inner index the field: 0 code, 1 refund
	 * method, 2 account name, 3 bank, 4 card, 5 phone, 6 money, 7 park user id, 8 time, 9 status,
	 * 10 fail cause.
	 */
	private List<List<List<Object>>> childdate;
	private String nowTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_stoprecording_new);
		ActManager.getInstance().addActivity(this);
		// Copies the screen size from BaseActivity so the PopMenu below can be sized with it.
		ScreenWidth = mScreenWidth;
		ScreenHeight = mScreenHeight;
		initView();

	}

	private void initView() {
		AppUiUtil.initTitleLayout("转账记录", this, this);
		stopDetail_linear = (ListNoDataView) findViewById(R.id.stopDetail_linear);
		stopDetail_linear.setContent("无转账记录");
		stopDetail_linear.setImg(R.drawable.pub_ic_nodata);
		stopDetail_linear.setContentDesc("");
		head_title = (TextView) findViewById(R.id.head_title);
		stop_arrow = (ImageView) findViewById(R.id.stop_arrow);
		mListView = (ExpandableListView) findViewById(R.id.stop_explistview);
		mListView.setGroupIndicator(null);
		mListView.setOnChildClickListener(onche);
		mListView.setOnGroupClickListener(ongroup);


		popMenu = new PopMenu(TransferRecordingActivity.this, ScreenWidth,
				ScreenHeight);
		popMenu.addItems(ConfigInfo.POPULSTOP, ConfigInfo.IMGSHOWSTOP,
				ConfigInfo.IMGCHECKSTOP);

		requestTransferdetil(SettingPreferences.getInstance().getParkNo());
	}

	private void requestTransferdetil(String parkuserid) {
		// The park number is read from preferences, 0 is the request code, and the handler is
		// tagged with the "no_data" code that handleMessage checks to show the empty view.
		DataCenter.getInstance(this).reqTransferdetil(
				SettingPreferences.getInstance().getParkNo(), 0,
				handler.setNoneShowCode("no_data"), ResTransferRecode.class);
	}

	/**
	 * Swaps the list for the placeholder. Only a timeout passes true, to show the no-network
	 * image; an empty result or a failure shows the no-data image.
	 */
	private void setNoDataView(boolean showNoNet) {
		stopDetail_linear.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		if (showNoNet) {
			stopDetail_linear.setNoNetImg();
		} else {
			stopDetail_linear.setNoDataImg();
		}
	}

	/**
	 * Restores the saved title text and the down-arrow icon when the popup closes.
	 */
	private PopupWindow.OnDismissListener ondismiss = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			head_title.setText(titleStr);
			stop_arrow.setImageResource(R.drawable.billarrow_down);
		}
	};

	/**
	 * 记录类型不可点击
	 */
	public ExpandableListView.OnGroupClickListener ongroup = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// Returning true consumes group clicks, so tapping a header cannot collapse the groups
			// that parseList expanded.
			return true;
		}
	};
	/**
	 * 跳转单笔记录详情
	 */
	public ExpandableListView.OnChildClickListener onche = new ExpandableListView.OnChildClickListener() {

		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			Intent intent = new Intent(TransferRecordingActivity.this, TransferRecordOneActivity.class);
			String transferTo = "";
			// A refund method of "1" means a bank destination, shown as "name-bank" with the card
			// on a second line (for example, "A-B" then "123"). Otherwise a fixed account label is
			// shown with the phone number below it. Each slot read here must be non-null, since
			// toString is called on it.
			if (childdate.get(groupPosition).get(childPosition).get(1).toString().equals("1")){
				transferTo = childdate.get(groupPosition).get(childPosition).get(2).toString() + "-" + childdate.get(groupPosition).get(childPosition).get(3).toString() + "\n" + childdate.get(groupPosition).get(childPosition).get(4).toString();
			}else{
				transferTo = "宜停车账户" + "\n" + childdate.get(groupPosition).get(childPosition).get(5).toString();
			}
			intent.putExtra("logOffStatus", childdate.get(groupPosition).get(childPosition).get(9).toString());
			intent.putExtra("transferMoney", childdate.get(groupPosition).get(childPosition).get(6).toString());
			intent.putExtra("failCause", childdate.get(groupPosition).get(childPosition).get(10).toString());
			intent.putExtra("transferTo", transferTo);
			intent.putExtra("userLogOffCode", childdate.get(groupPosition).get(childPosition).get(0).toString());
			intent.putExtra("logOffTime", childdate.get(groupPosition).get(childPosition).get(8).toString());
			startActivity(intent);
			return false;
		}
	};

	/**
	 * 去除重复
	 * 
	 * @param list
	 */
	public static void removeDuplicateWithOrder(List<String> list) {
		// Keeps the first occurrence of each string in its original order, because HashSet.add
		// returns false for repeats. The list is then rewritten in place; for example,
		// ["a","b","a"] becomes ["a","b"].
		Set<String> set = new HashSet<String>();
		List<String> newList = new ArrayList<String>();
		for (Iterator<String> iter = list.iterator(); iter.hasNext();) {
			String element = iter.next();
			if (set.add(element))
				newList.add(element);
		}
		list.clear();
		list.addAll(newList);
	}

	/**
	 * 解析列表
	 * 
	 * @param getBillList
	 */
	public void parseList(List<TransferRecodeInfo> getBillList) {
		// Any exception while building the lists shows a parse-error message instead of
		// propagating to the handler.
		try {
			List<List<String>> group = new ArrayList<List<String>>();
			// childdate is rebuilt on each call so that the click listener's group and row indices
			// match the adapter just set.
			childdate = new ArrayList<List<List<Object>>>();
			List<List<Object>> child = new ArrayList<List<Object>>();
			// A null or empty item list shows the no-data image and leaves the list hidden.
			if (getBillList == null || getBillList.size() == 0) {
				setNoDataView(false);
			} else {

				stopDetail_linear.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				for (int i = 0; i < getBillList.size(); i++) {
					List<Object> childList = new ArrayList<Object>();
					childList.add(getBillList.get(i).UserLogOffCode);
					childList.add(getBillList.get(i).RefundMethod);
					childList.add(getBillList.get(i).AccountName);
					childList.add(getBillList.get(i).RefundBank);
					childList.add(getBillList.get(i).BankCard);
					childList.add(getBillList.get(i).RefundPhone);
					childList.add(getBillList.get(i).TransferMoney);
					childList.add(getBillList.get(i).LogOffParkUserId);
					childList.add(getBillList.get(i).LogOffTime);
					childList.add(getBillList.get(i).LogOffStatus);
					childList.add(getBillList.get(i).FailCause);
					child.add(childList);
				}

				List<List<Object>> childCurrentgroup = new ArrayList<List<Object>>();
				List<List<Object>> childHistorygroup = new ArrayList<List<Object>>();

				int size = child.size();

				for (int j = 0; j < size; j++) {

					// A record goes to the current group when its LogOffTime contains nowTime, the
					// year-month prefix of the server time; otherwise it goes to history.
					if (child.get(j).get(8)
							.toString().indexOf(nowTime) == -1) {
						childHistorygroup.add(child.get(j));

					} else {
						childCurrentgroup.add(child.get(j));
					}
				}

				// Each group is added only when it has rows, so group 0 may be either the current
				// or the history group. group and childdate stay aligned because they are always
				// appended together.
				if (childCurrentgroup.size() > 0) {
					List<String> groupgetCurList = new ArrayList<String>();
					groupgetCurList.add("本月");
					group.add(groupgetCurList);
					childdate.add(childCurrentgroup);
				}
				if (childHistorygroup.size() > 0) {
					List<String> groupgetHistoryList = new ArrayList<String>();
					groupgetHistoryList.add("历史");
					group.add(groupgetHistoryList);
					childdate.add(childHistorygroup);
				}

				adapt = new ExpandStopAdapter(this, group, childdate, this,
						this, 1);
				mListView.setAdapter(adapt);
				// Expands every group once, after the adapter is set.
				for (int i = 0; i < childdate.size(); i++) {
					mListView.expandGroup(i);
				}
			}
		} catch (Exception e) {
			e.getMessage();
			ConfigInfo.showMessAge(this, "数据解析出错");
		}
	}

	@Override
	public boolean onLongClick(View v) {

		// Long clicks are not consumed.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_btn:
			finish();
			break;

		}

	}

	private ResultHandler handler = new ResultHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any other message kind is ignored.
			if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
				ResTransferRecode res = (ResTransferRecode) msg.obj;
				if ("no_data".equals(res.code)) {
					setNoDataView(false);
				} else {
					// nowTime is NowTime cut at its last hyphen, so a year-month-day string
					// becomes year-month. NowTime must contain a hyphen; otherwise substring(0,
					// -1) throws outside parseList's try block.
					nowTime = (res.data.NowTime).substring(0, (res.data.NowTime).lastIndexOf("-"));
					getBillList = res.data.items;
					parseList(getBillList);
				}
			} else if (msg.what == ResultHandler.RESPONSE_FAIL) {
				setNoDataView(false);
			} else if (msg.what == ResultHandler.RESPONSE_TIME_OUT) {
				setNoDataView(true);
			}
		}
	};
}
