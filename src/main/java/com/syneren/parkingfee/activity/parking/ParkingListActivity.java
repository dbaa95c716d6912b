/*
 * Shows a paged list of parking news items loaded through DataCenter.requestNewsList. Pulling down
 * reloads page 1 and pulling up fetches the next page. Each request carries a LOAD_DATA, REFRESH
 * or LOAD_MORE flag that comes back in msg.arg1, so the shared handler knows whether to append to
 * listData or replace it. pageIndex and maxPage track the paging state between requests. When the
 * list is still empty after a response, the placeholder view replaces the list and shows either a
 * no-network or a no-data image.
 */
package com.syneren.parkingfee.activity.parking;

import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import com.syneren.erefreshlib.library.PullToRefreshBase;
import com.syneren.erefreshlib.library.PullToRefreshListView;
import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.adapter.ParkingListAdapter;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.HttpUrl;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ParkConsuInfo;
import com.syneren.parkingfee.http.mode.ResParkConsu;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.ListNoDataView;

import java.util.ArrayList;
import java.util.List;

/**
 * 停车资讯列表
 */
public class ParkingListActivity extends BaseActivity {
	private PullToRefreshListView mListView;
	private ListNoDataView noDataView;
	private List<ParkConsuInfo> listData;
	private ParkingListAdapter adapter;
	/**
	 * Page number for the next request. It starts at 1 and goes up by one after each successful
	 * response.
	 */
	private int pageIndex = 1;
	/**
	 * Taken from result.data.count on each success. It stays 0 until the first response, so an
	 * early pull-up compares 1 <= 0 and takes the no-more-data branch.
	 */
	private int maxPage = 0;

	private final static int LOAD_DATA = 0;
	private final static int REFRESH = 1;
	private final static int LOAD_MORE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park_list);
		// Registers this screen with ActManager.
		ActManager.getInstance().addActivity(this);
		initView();
		setEventListener();
		initData();
		// Runs after initData because the request reads listData, which initData creates.
		getHospitalListRequest(LOAD_DATA);
	}

	private void setEventListener() {
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// REFRESH always fetches page 1. The handler then replaces the list instead of
				// appending to it.
				getHospitalListRequest(REFRESH);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Example: a first load with count 3 leaves pageIndex at 2. Pages 2 and 3 then
				// load, and pageIndex becomes 4, which stops further requests.
				if (pageIndex <= maxPage) {
					getHospitalListRequest(LOAD_MORE);
				} else {
					TagUtil.showToast(ParkingListActivity.this, "没有更多数据了");
					// 98: no more data
					handler.sendEmptyMessage(98);
				}
			}
		});
	}

	private void initView() {
		AppUiUtil.initTitleLayout("停车资讯", this, null);
		mListView = (PullToRefreshListView) findViewById(R.id.park_listview);

		noDataView = (ListNoDataView) findViewById(R.id.parklist_no_view);
	}

	private void setParkNoDataView(boolean showNoNet) {
		noDataView.setVisibility(View.VISIBLE);
		// Nothing in this class makes the list visible again once it is hidden.
		mListView.setVisibility(View.GONE);
		if (showNoNet) {
			noDataView.setNoNetImg();
		} else {
			noDataView.setNoDataImg();
		}
	}

	private void initData() {
		// BOTH enables pulling from the top and from the bottom.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The (false, true) proxy sets the bottom pull-up labels, and the (true, false) calls
		// below set the top pull-down labels.
		mListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
		mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		mListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
		mListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
		mListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
		mListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开加载更多...");

		listData = new ArrayList<>();
		// The adapter holds this same list, so the handler's in-place edits show up after
		// notifyDataSetChanged.
		adapter = new ParkingListAdapter(this, listData);
		ListView actualListView = mListView.getRefreshableView();
		actualListView.setAdapter(adapter);
		handler.setShowOutTime(false);
	}

	private void getHospitalListRequest(int flag) {
		// REFRESH always asks for page 1, and the other flags ask for pageIndex.
		int page = flag == REFRESH ? 1 : pageIndex;
		String url = HttpUrl.ParkConsu + "&pageIndex=" + page;
		// The last argument is true only while nothing has loaded yet.
		DataCenter.getInstance(this).requestNewsList(SettingPreferences.getInstance().getParkNo(), flag, handler,
				ResParkConsu.class, "" + page, listData.isEmpty());
	}

	private ResultHandler handler = new ResultHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// 96: list data received
			if (msg.what == ResultHandler.RESPONSE_SUCCESS) {

				ResParkConsu result = (ResParkConsu) msg.obj;
				switch (msg.arg1) {
				case LOAD_DATA:
					listData.addAll(result.data.items);
					break;
				case REFRESH:
					// Reset to 1 here, then incremented below, so a refresh leaves pageIndex at 2.
					pageIndex = 1;
					listData.clear();
					listData.addAll(result.data.items);
					break;
				case LOAD_MORE:
					listData.addAll(result.data.items);
					break;
				}
				pageIndex++;
				maxPage = result.data.count;
			}
			// Runs for every message, successful or not, so the list and the spinner always
			// settle.
			adapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
			// 99: no network
			if (msg.what == ResultHandler.RESPONSE_TIME_OUT) {
				// A timeout with an empty list shows the no-network image, and any other empty
				// outcome shows the no-data image. A non-empty list is left on screen.
				if (listData == null || listData.isEmpty()) {
					setParkNoDataView(true);
				}
			} else {
				if (listData == null || listData.isEmpty()) {
					setParkNoDataView(false);
				}
			}
		}
	};

}
