/*
 * Shows the signed-in park number's parking records as a paged, pull-to-refresh list and opens a
 * detail screen for a tapped row. initView binds the adapter to the shared child list and requests
 * page 1. Each request sends the current pageIndex, and xhandler gets the response with the
 * request flag as arg1. The handler uses the flag to decide whether to clear child before
 * parseList appends rows, then takes maxPage from count and advances pageIndex. onRefresh resets
 * pageIndex before requesting, and onLoadMore requests only while pages remain.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.adapter.StopRefreshAdpater;
import com.syneren.parkingfee.db.ConfigInfo;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResStopRecode;
import com.syneren.parkingfee.http.mode.StopRecodeInfo;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.PopMenu;
import com.syneren.parkingfee.view.XListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class StopRecordingRefreshActivity extends BaseActivity implements
		View.OnClickListener, View.OnLongClickListener, XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	/**
	 * The flags go out as the request flag and return as msg.arg1, where xhandler matches them
	 * against the literals 0, 1 and 2, so changing a value here also means changing that switch.
	 */
	private static final int LOAD_DATA = 0;
	private static final int REFRESH = 1;
	private XListView mListView;
	private StopRefreshAdpater adapt;
	/**
	 * Rows the adapter shows, each a 14-element list in the order parseList builds. Because the
	 * adapter holds this same list, it must be changed in place and never reassigned.
	 */
	private List<List<Object>> child;
	private LinearLayout stopDetail_linear;
	private static final int LOAD_MORE = 2;
	private int pageIndex = 1;
	/**
	 * Set from the response count. onLoadMore requests only while pageIndex is not above it.
	 */
	private int maxPage = 0;
	
	private PopMenu popMenu;
	private ImageView stop_arrow;
	/**
	 * Static, so other screens can set it; onResume then requests again with LOAD_DATA, which
	 * appends the page pageIndex points to without clearing.
	 */
	public static boolean Is_Request;
	private TextView head_title;
	private int ScreenWidth;
	private int ScreenHeight;
	/**
	 * Raw records from the handler response; the popup filter rebuilds rows from it.
	 */
	private List<StopRecodeInfo> getBillList;
	private String titleStr;
	private SettingPreferences sf;
	private List<List<List<Object>>> childdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stoprecording_refresh_new);
		ActManager.getInstance().addActivity(this);
		ScreenWidth = mScreenWidth;
		ScreenHeight = mScreenHeight;
		initView();
	}

	private void initView() {
		AppUiUtil.initTitleLayout("停车记录", this, null);
		LinearLayout head_line = (LinearLayout) findViewById(R.id.stop_linear);
		stopDetail_linear=(LinearLayout) findViewById(R.id.stopDetail_linear);
		stop_arrow = (ImageView) findViewById(R.id.stop_arrow);
		head_line.setOnClickListener(this);
		
		 mListView=(XListView) findViewById(R.id.stop_explistview);
		 mListView.setXListViewListener(this);
		 mListView.setOnItemClickListener(this);
		 mListView.setPullLoadEnable(true);//设置为加载更多模式
		 mListView.setFooterViewVisiable(false);
		//初始化数据
		child=new ArrayList<List<Object>>();
		adapt = new StopRefreshAdpater(this,child);
		mListView.setAdapter(adapt);
		
		//给listview设置头布局
		View header = LayoutInflater.from(StopRecordingRefreshActivity.this).inflate(R.layout.view_stop_grayhead, null);
		mListView.addHeaderView(header);
		
		// 设置底部正在加载
		View footView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_more_msg, null);
		mListView.addFooterView(footView);
		
		popMenu = new PopMenu(this,ScreenWidth,ScreenHeight);
		popMenu.addItems(ConfigInfo.POPULSTOP, ConfigInfo.IMGSHOWSTOP,
				ConfigInfo.IMGCHECKSTOP);
		sf=SettingPreferences.getInstance();
		requestBilldetil(sf.getParkNo(), LOAD_DATA);
	
		Is_Request=false;
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		if(Is_Request){
			requestBilldetil(sf.getParkNo(), LOAD_DATA);
		}
	}
	/**
	 * The page sent is pageIndex at call time, so callers adjust it first. The result goes to
	 * xhandler, with flag back as arg1.
	 */
	private void requestBilldetil(String parkuserid, int flag) {

		// The parkuserid argument is not read; the park number is fetched again from
		// SettingPreferences.
		DataCenter.getInstance(this).reqStopRecode(SettingPreferences.getInstance().getParkNo(), flag,
				xhandler, ResStopRecode.class, pageIndex+"");

	}

	/**
	 * Removes repeats in place and keeps first occurrences in order, because HashSet.add returns
	 * false for an element already seen; [a, b, a, c] becomes [a, b, c].
	 */
	public static void removeDuplicateWithOrder(List<String> list) {
		Set<String> set = new HashSet<String>();
		List<String> newList = new ArrayList<String>();
		for (Iterator<String> iter = list.iterator();iter.hasNext();) {
			String element = iter.next();
			if (set.add(element))
				newList.add(element);
		}
		list.clear();
		list.addAll(newList);
	}
	/**
	 * 解析数据
	 * 
	 * @param getBillList
	 */
	public List<List<Object>> parseList(List<StopRecodeInfo> getBillList) {

		// Appends one row per record to child without clearing it and returns child. It returns
		// null for a null or empty list, or after showing a toast when an exception occurs. Index
		// 3 holds AreaName, 4 SectionName, 5 OrderStatus, 6 BerthCode and 7 BargainOrderCode, and
		// the click handlers read them by these positions.
		try {
		
				if (getBillList != null && getBillList.size() != 0) {
					
					for (int i = 0; i < getBillList.size(); i++) {
						List<Object> childList=new ArrayList<Object>();
                       
						childList.add(getBillList.get(i).AddTime);
						childList.add(getBillList.get(i).StartParkingTime);
						childList.add(getBillList.get(i).EndParkingTime);
						childList.add(getBillList.get(i).AreaName);
						childList.add(getBillList.get(i).SectionName);//地址
						childList.add(getBillList.get(i).OrderStatus);//状态
						childList.add(getBillList.get(i).BerthCode);
						childList.add(getBillList.get(i).BargainOrderCode);//订单编号
						childList.add(getBillList.get(i).ActualDuration);//实时时长
						childList.add(getBillList.get(i).ApplyPrice);
						childList.add(getBillList.get(i).ArrearsPrice);//欠费
						childList.add(getBillList.get(i).BerthStartParkingTime);//收费开始时间
						childList.add(getBillList.get(i).ActualPrice);//本次停车已缴费用
						childList.add(getBillList.get(i).BerthEndParkingTime);//收费结束时间
						// Only appends, so the caller must call notifyDataSetChanged for the list
						// to redraw.
						child.add(childList);
					}
					return child;
				}
			
		} catch (Exception e) {
			// 解析出现异常情况
			e.getMessage();
			ConfigInfo.showMessAge(this, "数据解析出错");
		}
		return null;
	}

	private ResultHandler handler = new ResultHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
				ResStopRecode res = (ResStopRecode) msg.obj;
				getBillList = res.data.items;

				parseList(getBillList);
			}
		}
	};
	private ResultHandler xhandler = new ResultHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ResultHandler.RESPONSE_SUCCESS:
				ResStopRecode result = (ResStopRecode) msg.obj;
				//数据判空
				if (result.data == null || result.data.items == null){
					
					// An empty response shows the empty-state layout and returns before pageIndex
					// moves, so the same page is asked for next time.
					stopDetail_linear.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					return;
				}else{//结果不为空的情况
					stopDetail_linear.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					switch (msg.arg1) {
					case 0://第一次加载
						parseList(result.data.items);
						adapt.notifyDataSetChanged();
						mListView.stopRefresh();
						mListView.stopLoadMore();
						break;
					case 1://刷新
						// Refresh clears before appending; onRefresh already set pageIndex to 1,
						// so the list restarts from page 1.
						child.clear();
						parseList(result.data.items);
						adapt.notifyDataSetChanged();
						mListView.stopRefresh();
						mListView.stopLoadMore();
						break;
					case 2://加载更多
						parseList(result.data.items);
						adapt.notifyDataSetChanged();
						mListView.stopRefresh();
						mListView.stopLoadMore();
						break;
					default:
						break;
					}
					
					// Hides the footer when count is 1 or less, so a single page shows no
					// load-more footer.
					if(result.data.count <=1){
						mListView.setFooterViewVisiable(false);
					}else{
						mListView.setFooterViewVisiable(true);
					}
					
					
					
					// Example: a first response with count 3 sets maxPage to 3 and moves pageIndex
					// from 1 to 2. Load-more then fetches pages 2 and 3.
					maxPage = result.data.count;
					pageIndex++;
					
					adapt.notifyDataSetChanged();
					mListView.stopRefresh();
					mListView.stopLoadMore();
					
				}
				break;
			case ResultHandler.RESPONSE_FAIL:
			case ResultHandler.RESPONSE_TIME_OUT:
				// Failure and timeout show the empty state and leave pageIndex unchanged. The
				// spinners are stopped because no further response will stop them.
				stopDetail_linear.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				adapt.notifyDataSetChanged();
				mListView.stopRefresh();
				mListView.stopLoadMore();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Position 0 keeps every record and position 1 keeps those whose OrderStatus is not "4". The
	 * same position picks the title from ConfigInfo.POPULSTOP, which the dismiss listener then
	 * shows.
	 */
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			List<StopRecodeInfo> getSonBillList=new ArrayList<StopRecodeInfo>();
			
			switch (position) {
			case 0:
				getSonBillList = getBillList;
				break;
			case 1:
				if (getBillList == null || getBillList.size() == 0) {
					break;
				}

				for (int i = 0; i < getBillList.size(); i++) {
					if (!getBillList.get(i).OrderStatus.equals("4")) {
						getSonBillList.add(getBillList.get(i));
					}
				}
				break;
			default:
				break;
			}
			// parseList appends to child; this listener does not clear child or notify the
			// adapter.
			parseList(getSonBillList);
			titleStr = ConfigInfo.POPULSTOP[position];
			popMenu.dismiss();
		}
	};
	private PopupWindow.OnDismissListener ondismiss = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
		    head_title.setText(titleStr);
			stop_arrow.setImageResource(R.drawable.billarrow_down);

		}
	};
	/**
	 * Sends the same extras as onItemClick, but reads them from the nested childdate by group and
	 * child position. Returning false leaves the click unconsumed.
	 */
	public ExpandableListView.OnChildClickListener onche = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			Intent intentdetail = new Intent(StopRecordingRefreshActivity.this,
					StopRecordOneActivity.class);

			String bencode = childdate.get(groupPosition).get(childPosition)
					.get(7).toString();// 获取编号
			String place = childdate.get(groupPosition).get(childPosition)
					.get(4).toString()
					+ "-"
					+ childdate.get(groupPosition).get(childPosition).get(3)
							.toString()
					+ "("
					+ childdate.get(groupPosition).get(childPosition).get(6)
							.toString() + ")";
			intentdetail.putExtra("bencode", bencode);
			intentdetail.putExtra("status", childdate.get(groupPosition)
					.get(childPosition).get(5).toString());
			intentdetail.putExtra("place", place);
			startActivity(intentdetail);

			return false;
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header views take the first list positions; with one header, a tap at position 3 maps to
		// row 2. The bounds check ignores taps on the header and footer.
		position -= mListView.getHeaderViewsCount();
		if (position < 0 || position >= child.size()) {
			return;
		}
		Intent intentdetail = new Intent(StopRecordingRefreshActivity.this,
				StopRecordOneActivity.class);

		String bencode = child.get(position).get(7).toString();// 获取编号
		// Builds the place as SectionName-AreaName(BerthCode), using the row indices set by
		// parseList.
		String place = child.get(position).get(4).toString()
				+ "-"
				+ child.get(position).get(3).toString()
				+ "("
				+ child.get(position).get(6).toString() + ")";
		intentdetail.putExtra("bencode",bencode);
		intentdetail.putExtra("status", child.get(position).get(5).toString());
		intentdetail.putExtra("place", place);
		startActivity(intentdetail);
		
	}

	@Override
	public void onRefresh() {
		// Must be reset before the request, because requestBilldetil sends pageIndex as it is at
		// call time.
		pageIndex = 1;
		requestBilldetil(sf.getParkNo(), REFRESH);
		
		
	}

	@Override
	public void onLoadMore() {
		
		// With pageIndex 4 and maxPage 3, no request is made and the footer is hidden.
		if(pageIndex<=maxPage){
			requestBilldetil(sf.getParkNo(), LOAD_MORE);
		}else{
			// Both spinners are stopped here because no response will arrive to stop them.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setFooterViewVisiable(false);
			TagUtil.showToast(this, "没有更多数据了");
		}
		
	}
}
