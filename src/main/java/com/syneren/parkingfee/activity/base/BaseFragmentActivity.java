/*
 * Base for list screens with pull-to-refresh and load-more paging. Subclasses build their views in
 * initView and assign baseListView, baseAdapter and mSwipeLayout. They fetch pages in getFirstData
 * and getNextData, and report results by sending message codes to baseHandler. The handler then
 * updates the list, the empty and no-network pages, and the submit button. A pull or load gesture
 * disables the swipe layout, waits 1500 ms and calls the matching fetch; every message baseHandler
 * handles turns the layout back on.
 */
package com.syneren.parkingfee.activity.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.view.Refresh.SwipeToRefreshLayout;

@SuppressLint({ "ResourceAsColor", "NewApi", "WrongViewCast" })
public abstract class BaseFragmentActivity extends FragmentActivity implements
		SwipeRefreshLayout.OnRefreshListener,
		SwipeToRefreshLayout.OnLoadListener {


	public static int mScreenWidth;
	protected static int mScreenHeight;

	/**
	 * 清空数据并刷新列表
	 */
	public static final int REFRESH_FOOTER_LISTVIEW = 0x10002;
	/**
	 * 加载数据——首页
	 */
	public static final int REFRESH_FIRST_LISTVIEW = 0x10003;
	/**
	 * 加载数据——数据为空
	 */
	public static final int REFRESH_NONE_DATA = 0x10004;
	/**
	 * 没有网络，点击重新获取数据
	 */
	public static final int REFRESH_NONE_NET = 0x10005;
	
	/**
	 * 加载数据——尾页
	 */
	public static final int REFRESH_END_LISTVIEW = 0x10006;


	// Message code that makes the submit button clickable again and restores its enabled text
	// color and background.
	public static final int SET_SUBMIT_BUTTON = 0x1000101;

	/**
	 * 自定义上拉下拉
	 */
	protected SwipeToRefreshLayout mSwipeLayout;
	/**
	 * 自定义ListView
	 */
	protected BaseListView baseListView;
	/**
	 * 数据条数
	 */
	protected int pageSize;
	/**
	 * 分页索引
	 */
	protected int pageIndex;
	/**
	 * 数据集合
	 */
	protected SparseArray dataList;
	/**
	 * 提交按钮
	 */
	protected Button submitButton;
	/**
	 * 通用适配器
	 */
	protected CommonBaseAdapter baseAdapter;
	/**
	 * 用来控制加载页面与无数据页面的显示
	 */
	protected View include_loading_page, include_no_data_road;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paging starts at page 1 with 20 items per page; subclasses must call super.onCreate
		// before they read these values.
		pageIndex = 1;
		pageSize = 20;

	}


	protected abstract void initView();

	protected abstract void getFirstData();
	

	protected abstract void getNextData();
	/**
	 * 刷新listView
	 */
	protected void refreshListView() {
		if (null != baseListView ) {
			baseListView.adapterNotify();
		}

	}

	/**
	 * 下拉刷新是否可做用
	 */
	protected void enableRefresh(boolean enabled) {

		if (null != mSwipeLayout) {
			mSwipeLayout.setEnabled(enabled);
		}

	}

	/**
	 * 初始化ListView,第一次获取数据，listview为空，记得再初始化listView
	 */
	protected void initListView() {
		if (null != baseListView && null != baseAdapter) {
			baseListView.setMyAdapter(baseAdapter);
			baseListView.adapterNotify();
		}
		if (null != mSwipeLayout) {
			mSwipeLayout.setOnRefreshListener(this);
			mSwipeLayout.setOnLoadListener(this);
		}

	}
	
	
	
	// Created in a field initializer, so it is bound to the looper of the thread that constructs
	// the activity. handleMessage first re-enables pull-to-refresh for every message, including
	// codes not listed below. This undoes the disabling done in onRefresh and onLoad.
	protected Handler baseHandler = new Handler() {
		public void handleMessage(Message msg) {
			int msgid = msg.what;
			enableRefresh(true);
			switch (msgid){
			case SET_SUBMIT_BUTTON:
				if (null != submitButton) {
					submitButton.setClickable(true);
					submitButton.setTextColor(getResources().getColor(R.color.glay4));
					submitButton
							.setBackgroundResource(R.drawable.background_shape_corner_wallet_save_submit);
				}
				break;

			// A first page resets state. Old data is cleared, the swipe layout's full-data flag is
			// reset so load-more works again, and the adapter and listeners are attached again.
			case REFRESH_FIRST_LISTVIEW:
				if (null != dataList) {
					dataList.clear();
				}
				if(mSwipeLayout!=null){
					mSwipeLayout.setIsGetedFullData(false);
				}
				initListView();
				if (null != mSwipeLayout) {
					enableRefresh(true);
					if(baseListView!=null){
						ListAdapter footerAdapter = baseListView.getAdapter();
						// Only when a footer is present and an adapter is set, the view that the
						// list's adapter returns for its last position is passed to
						// removeFooterView.
						if(baseListView.getFooterViewsCount()!=0 && footerAdapter!=null)
							baseListView.removeFooterView(footerAdapter.getView(footerAdapter.getCount() - 1, null, baseListView));
					}
					
				}
				
				break;
			
			case REFRESH_NONE_DATA:
				initListView();

				include_no_data_road = getView(R.id.include_no_data_road);
				if (null != include_no_data_road) {
					include_no_data_road.setVisibility(View.VISIBLE);
				}
				break;
			// Hides the loading page and shows the no-network page. The page's retry button hides
			// that page again and runs initView.
			case REFRESH_NONE_NET:
				include_none_net = getView(R.id.include_none_net);
				if (null != include_loading_page) {
					include_loading_page.setVisibility(View.GONE);
				}
				if (null != include_none_net) {

					/**
					 * 网络连接错误页面处理
					 */
					Button button_setnet = getView(R.id.button_setnet);
					include_none_net.setVisibility(View.VISIBLE);

					/**
					 * 重新加载
					 */
					button_setnet.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							include_none_net.setVisibility(View.GONE);
							initView();
						}
					});
				}
				break;

			case REFRESH_END_LISTVIEW:
				baseListView.adapterNotify();
				break;
			// Clears the data and redraws, leaving the list empty.
			case REFRESH_FOOTER_LISTVIEW:
				if (null != dataList) {
					dataList.clear();
				}
				baseListView.adapterNotify();
				break;

			default:
				break;
			}
			
			
		};
	};

	@Override
	public void onRefresh() {
		this.enableRefresh(false);
		// The delayed task runs on the thread that received the gesture. The spinner stops before
		// the fetch starts, and refresh stays disabled until the fetch's result reaches
		// baseHandler.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mSwipeLayout.setRefreshing(false);
				getFirstData();
			}
		}, 1500);
	}

	@Override
	public void onLoad() {
		this.enableRefresh(false);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Same pattern as onRefresh, but it ends the load-more indicator and asks for the
				// next page.
				mSwipeLayout.setLoading(false);
				getNextData();
				
			}
		}, 1500);
	}

	// The cast is unchecked and its type comes from the assignment, so a view of a different type
	// fails with ClassCastException at the caller.
	protected <T extends View> T getView(int id) {
		return (T) super.findViewById(id);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	// Kept as a field because the retry listener made in the REFRESH_NONE_NET case reads it after
	// the handler has returned; it is looked up again each time that case runs.
	private View include_none_net;
}
