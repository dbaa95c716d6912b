/*
 * Shows a searchable list of parking road sections and opens a details screen for a tapped one.
 * The list starts as a paged listing of all sections, loaded 15 rows at a time through DataCenter,
 * and pulling up loads further pages. A keyword search, an area picked in one drop-down or a
 * business area picked in another replaces the list with a single unpaged result and switches
 * paging off. Every request carries a request code, and every answer arrives in the shared
 * ResultHandler, which switches on that code to fill the road list, the canton and area columns,
 * or the trade columns; both drop-downs share one canton list.
 */
package com.syneren.parkingfee.activity.parking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.adapter.AreaAdapter;
import com.syneren.parkingfee.activity.adapter.BenthSearchAdapter;
import com.syneren.parkingfee.activity.adapter.CantonAdapter;
import com.syneren.parkingfee.activity.adapter.TradeAdapter;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.HttpUrl;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResAreaList;
import com.syneren.parkingfee.http.mode.ResCantonList;
import com.syneren.parkingfee.http.mode.ResRoadInfo;
import com.syneren.parkingfee.http.mode.ResRoadList;
import com.syneren.parkingfee.http.mode.ResTradeList;
import com.syneren.parkingfee.http.mode.RoadInfo;
import com.syneren.parkingfee.util.Environments;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listens for its own button clicks and for XListView refresh and load-more gestures; these
 * callbacks and the popup list clicks all end in DataCenter requests that handler answers.
 */
public class BenthSearchViewActivity extends BaseActivity implements View.OnClickListener,
                XListView.IXListViewListener {

        /**
         * Request codes for the paged all-sections listing; in handler, 6 and 7 replace the road
         * list and 8 appends to it.
         */
        private final static int LOAD_DATA = 0x006;
        private final static int REFRESH = 7;
        private final static int LOAD_MORE = 0x008;

        /**
         * Request codes for the other calls; they must differ from each other and from the paging
         * codes because handler switches on them. REQUEST_CARTON and Get_Trade_District fetch the
         * same canton list but refresh the canton adapter of the area window or of the trade
         * window.
         */
        private final static int REQUEST_CARTON = 0x000;
        private final static int REQUEST_AREA = 0x001;
        private final static int REQUEST_ROAD_LIST = 0x002;
        private final static int REQUEST_ROAD_MSG = 0x003;
        private final static int Get_Trade_District = 0x004;
		private final static int Get_Trade_List = 0x005;

        /**
         * Page size of 15 rows, used by both the paged request and getTotalPage.
         */
        private final static int PAGE_SIZE = 0x00f;

        private CheckBox radioBtn1;

        private CheckBox tradeBtn;

        private XListView mSearchListView;

        /**
         * Area filter window and trade filter window, each built on its first show and reused
         * after that.
         */
        private PopupWindow popupWindow;

        private PopupWindow tradeWindow;

        /**
         * Left and right columns of the area window: cantons, then areas of the clicked canton.
         */
        private ListView popList1;

        private ListView popList2;

        /**
         * Left and right columns of the trade window: cantons, then business areas of the clicked
         * canton.
         */
        private ListView tradeListview1;

        private ListView tradeListview2;
        private EditText mSearchEdit;

        /**
         * Selection markers for the canton column of each window; clearing before each put keeps
         * at most one entry, the clicked row position.
         */
        private HashMap<Integer, Integer> map;
        private HashMap<Integer, Integer> tradeMap;
        private CantonAdapter cantonAdapter;
        private CantonAdapter cantonAdapter1;
        /**
         * Name of the last chosen area or business area, passed to each AreaAdapter and
         * TradeAdapter when it is built.
         */
        private String chooseItem = "";

        /**
         * Last successful area response; the area click listener indexes into its items, so it has
         * to match what popList2 shows.
         */
        private ResAreaList areaList = null;

        private BenthSearchAdapter adapt;

        /**
         * Backing list of adapt. It is changed only in place with clear and addAll, so the adapter
         * built in initView keeps seeing it.
         */
        private List<RoadInfo> list = null;
        private List<ResTradeList.TradeInfo> tradeItems = new ArrayList<ResTradeList.TradeInfo>();

        /**
         * Shared by the canton adapters of both drop-downs, so whichever canton response arrives
         * last fills it for both.
         */
        private List<ResCantonList.CantonInfo> cantonItems = new ArrayList<ResCantonList.CantonInfo>();

        /**
         * Next page number to request; it advances only after a successful page, so a failed load
         * asks for the same page again.
         */
        private int pageIndex = 1;

        /**
         * Total pages from the last paged response; it starts at 1, so the first load-more check
         * passes before any count is known.
         */
        private int maxPage = 1;

        /**
         * True while the list shows the paged listing. Search, area or business-area selection
         * sets it false, after which refresh and load-more send nothing and late paged answers are
         * dropped; nothing in this class sets it true again.
         */
        private boolean isLoadPage = true;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // Keeps the soft keyboard hidden when the screen opens, even though the screen has
                // a search box.
                getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                setContentView(R.layout.activity_benth_search_view);

                ActManager.getInstance().addActivity(this);

                initView();

                // Loads page 1 of all sections; handler takes it under LOAD_DATA.
                requestRoadPage(this, LOAD_DATA);

        }

        private void initView() {
                View back_btn = findViewById(R.id.back_btn);
                mSearchListView = (XListView) findViewById(R.id.search_listview);
                mSearchEdit = (EditText) findViewById(R.id.search_edit);

                mSearchListView.setXListViewListener(this);

                // 设置显示上拉加载
                mSearchListView.setPullLoadEnable(true);
                mSearchListView.setPullRefreshEnable(false);

                // The footer stays hidden until a paged response reports more than one page.
                mSearchListView.setFooterViewVisiable(false);

                // 设置点击事件监听器
                back_btn.setOnClickListener(this);
                findViewById(R.id.search_btn).setOnClickListener(this);

                // 设置显示的列表适配器
                list = new ArrayList<RoadInfo>();
                // adapt wraps the same list instance that handler fills.
                adapt = new BenthSearchAdapter(this, list);

                mSearchListView.setAdapter(adapt);
                radioBtn1 = (CheckBox) this.findViewById(R.id.radio_button0);
                tradeBtn = (CheckBox) this.findViewById(R.id.radio_button1);

                radioBtn1.setOnClickListener(this);
                tradeBtn.setOnClickListener(this);
                mSearchListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                        // position is offset by the list header
                        requestRoadDetails(list.get(position-1).SectionId);

                        }
                });

        }

        @Override
        public void onClick(View v) {

                switch (v.getId()) {
                case R.id.back_btn:
                        finish();
                        break;
                case R.id.radio_button0:
                        showWindow(radioBtn1);
                        break;
                case R.id.radio_button1:
                		// Opens the trade window anchored under radioBtn1, the same anchor the
                		// area window uses.
                		showTradeWindow(radioBtn1);
                        break;
                case R.id.search_btn:
                        requestSearch(mSearchEdit.getText().toString());
                        break;
                }

        }

        /**
         * Encodes the keywords as UTF-8 for the query string and turns paging off before sending
         * the request; handler takes the answer under REQUEST_ROAD_LIST and replaces the list with
         * it. If the encoding throws, the error is logged and no request is sent.
         */
        private void requestSearch(String keywords) {
                try {
                        isLoadPage = false;
                        mSearchListView.setFooterViewVisiable(false);

                        String encodeStr=URLEncoder.encode(keywords, "utf-8");;
                        String url=HttpUrl.BenthSearch + "&keywords=" + encodeStr;
                        DataCenter.getInstance(this).requestBerthList(REQUEST_ROAD_LIST, url, handler, ResRoadList.class);
                } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        TagUtil.showLogError(BenthSearchViewActivity.class, e.toString());
                }
        }

        /**
         * Loads every section of one area as a single unpaged result under REQUEST_ROAD_LIST,
         * hiding the load-more footer because paging no longer applies.
         */
        private void requestRoadList(String AreaId) {
                isLoadPage = false;
                mSearchListView.setFooterViewVisiable(false);
                DataCenter.getInstance(this).requestBerthList(REQUEST_ROAD_LIST,
                                HttpUrl.Get_Road_Url + "&AreaId=" + AreaId, handler, ResRoadList.class);
        }

        /**
         * Fetches the details of one section; the REQUEST_ROAD_MSG branch opens the details screen
         * with them.
         */
        private void requestRoadDetails(String SectionId) {
                DataCenter.getInstance(this).requestRoadDetails(REQUEST_ROAD_MSG, SectionId, handler, ResRoadInfo.class);
        }
        /**
         * Builds the trade window once and reuses it: the left column lists cantons, the right
         * column lists the business areas of the clicked canton, and clicking one of those loads
         * its sections into the main list. The button stays unchecked while the window is open,
         * and the dismiss listener checks it again. Cantons are requested only when the window is
         * first created, under Get_Trade_District.
         */
        private void showTradeWindow(View parent) {
			tradeBtn.setChecked(false);
			if (tradeWindow == null) {
				LayoutInflater lay = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = lay.inflate(R.layout.popup_view, null);

				tradeListview1 = (ListView) v
						.findViewById(R.id.popup_list_view1);
				tradeListview2 = (ListView) v
						.findViewById(R.id.popup_list_view2);

				tradeMap = new HashMap<Integer, Integer>();

				// tradeMap marks the clicked canton row for cantonAdapter1.
				cantonAdapter1 = new CantonAdapter(this, cantonItems, tradeMap);
				tradeListview1.setAdapter(cantonAdapter1);
				TradeAdapter tradeAdapter= new TradeAdapter(this, tradeItems,chooseItem);
				tradeListview2.setAdapter(tradeAdapter);

				// Full screen width and 200dp tall; the true flag makes the window focusable, so
				// it takes touches and the back key.
				int popHeight = Environments.dip2px(200);
				tradeWindow = new PopupWindow(v, mScreenWidth, popHeight, true);
				tradeWindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
								tradeBtn.setChecked(true);

							}
						});
				tradeWindow.setOutsideTouchable(true);

				// The window is given a background drawable so that touches outside it can dismiss
				// it.
				tradeWindow.setBackgroundDrawable(new BitmapDrawable());

				requestCantonList(Get_Trade_District);

			}
			tradeListview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					// Clearing first leaves one marked row; the adapter then redraws, and the
					// canton's business areas are requested under Get_Trade_List.
					tradeMap.clear();
					tradeMap.put(position, 100);
					cantonAdapter1.notifyDataSetChanged();

					requestTradeList(cantonItems.get(position).CantonId);
				}
			});

			tradeListview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					// Loads the chosen business area's sections into the main list, closes the
					// window, records the name for the adapters and empties the search box,
					// because the list no longer matches any typed keywords.
					requestTradeRoad(tradeItems.get(position).BusinessAreaCode);

					tradeWindow.dismiss();
					chooseItem =tradeItems.get(position).BusinessAreaName;
		            mSearchEdit.setText("");
				}
			});

			tradeWindow.showAsDropDown(parent, 0, 0);

		}

        /**
         * Follows the same pattern as showTradeWindow for the area filter: built once, with
         * cantons requested under REQUEST_CARTON on first creation. Clicking a canton loads its
         * areas into popList2, and clicking an area loads its sections and closes the window.
         */
        private void showWindow(View parent) {
            radioBtn1.setChecked(false);
                if (popupWindow == null) {
                        LayoutInflater lay = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v = lay.inflate(R.layout.popup_view, null);

                        popList1 = (ListView) v.findViewById(R.id.popup_list_view1);
                        popList2 = (ListView) v.findViewById(R.id.popup_list_view2);

                        // map marks the clicked canton row for cantonAdapter.
                        map = new HashMap<Integer, Integer>();

                        cantonAdapter = new CantonAdapter(this, cantonItems, map);
                        popList1.setAdapter(cantonAdapter);
                        int popHeight = Environments.dip2px(200);
                        popupWindow = new PopupWindow(v, mScreenWidth, popHeight, true);
                        popupWindow.setOutsideTouchable(true);
                        popupWindow
                        .setOnDismissListener(new PopupWindow.OnDismissListener() {

                                @Override
                                public void onDismiss() {
                                    radioBtn1.setChecked(true);

                                }
                        });
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());

                        requestCantonList(REQUEST_CARTON);

                }
                popList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                                // Only the clicked row stays marked; the canton's areas are then
                                // requested under REQUEST_AREA.
                                map.clear();
                                map.put(position, 100);
                                cantonAdapter.notifyDataSetChanged();

                                requestAreaList(cantonItems.get(position).CantonId);
                        }
                });

                popList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                                // Reads the areaList kept from the last REQUEST_AREA answer, which
                                // is the list popList2 displays.
                                requestRoadList(areaList.data.items.get(position).AreaId);

                                popupWindow.dismiss();
                                mSearchEdit.setText("");
                                chooseItem = areaList.data.items.get(position).AreaName;
                        }
                });

                popupWindow.showAsDropDown(parent, 0, 0);

        }

        /**
         * Used by both windows; the request code decides which canton adapter handler refreshes.
         */
        private void requestCantonList(int REQUESTCODE) {
                DataCenter.getInstance(this).requestBerthList(REQUESTCODE, HttpUrl.Get_Canton_Url, handler, ResCantonList.class);
        }

        private void requestAreaList(String CantonId) {
                DataCenter.getInstance(this).requestBerthList(REQUEST_AREA,
                                HttpUrl.Get_Area_Url + "&CantonId=" + CantonId, handler, ResAreaList.class);
        }
        /**
         * Business areas of one canton, answered under Get_Trade_List.
         */
        private void requestTradeList(String CantonId) {
                DataCenter.getInstance(this).requestBerthList(Get_Trade_List,
                                HttpUrl.Trade_List_Url + "&CantonId=" + CantonId, handler, ResTradeList.class);
        }
        /**
         * Sections of one business area, answered under REQUEST_ROAD_LIST like a search, so paging
         * is turned off first.
         */
        private void requestTradeRoad(String BusinessAreaCode) {
                isLoadPage = false;
                mSearchListView.setFooterViewVisiable(false);
                DataCenter.getInstance(this).requestTradeRoad(REQUEST_ROAD_LIST,
                		BusinessAreaCode, handler, ResRoadList.class);
        }
        /**
         * 查询路段列表(全部路段)
         */
        private void requestRoadPage(Activity activity, int type) {
                // Asks for page pageIndex of PAGE_SIZE rows. The type is sent as the request code
                // (LOAD_DATA, REFRESH or LOAD_MORE), so handler knows whether to replace the list
                // or append to it.
                DataCenter
                .getInstance(this)
                .requestRoadPage(type,PAGE_SIZE,pageIndex,handler, ResRoadList.class);
        }

        /**
         * Receives every DataCenter answer. The request code picks the branch, and the success
         * flag decides whether msg.obj holds the typed response the branch casts it to.
         */
        private ResultHandler handler = new ResultHandler(this) {

                @Override
                @SuppressWarnings({ "unchecked", "unused" })
                public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        // msg.arg1 carries the request code, msg.what 96 marks a successful response
                        switch (msg.arg1) {
                        // Fills the shared canton list and redraws the canton column of the area
                        // window.
                        case REQUEST_CARTON:
                                if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
                                        cantonItems.clear();
                                        ResCantonList cl = (ResCantonList) msg.obj;

                                        cantonItems.addAll(cl.data.items);
                                        cantonAdapter.notifyDataSetChanged();
                                }

                                break;
                        case REQUEST_AREA:
                                if (msg.what == ResultHandler.RESPONSE_SUCCESS) {

                                        // Stored in areaList so the area click listener can
                                        // resolve positions; each response gets a new AreaAdapter.
                                        areaList = (ResAreaList) msg.obj;
                                        AreaAdapter areaAdapter = new AreaAdapter(
                                                        BenthSearchViewActivity.this,
                                                        areaList.data.items, chooseItem);

                                        popList2.setAdapter(areaAdapter);
                                        popList2.setVisibility(View.VISIBLE);
                                } else {
                                        // On failure the earlier areas are emptied, so areas from
                                        // a different canton are not offered.
                                        if (areaList != null&&areaList.data.items!=null) {
                                                areaList.data.items.clear();
                                                AreaAdapter areaAdapter = new AreaAdapter(
                                                                BenthSearchViewActivity.this,
                                                                areaList.data.items, chooseItem);
                                                popList2.setAdapter(areaAdapter);
                                        }
                                }
                                break;
                        case REQUEST_ROAD_LIST:
                                // Cleared before the success check, so a failed search or filter
                                // leaves an empty list.
                                list.clear();
                                if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
                                        ResRoadList resRoadList = (ResRoadList) msg.obj;
                                        list.addAll(resRoadList.data.items);

                                }
                                // Rebuilds both filter columns with the updated chooseItem, for
                                // whichever windows already exist.
                                if(tradeListview2!=null&&tradeItems!=null){
                                	TradeAdapter tradeAdapter = new TradeAdapter(
                                			BenthSearchViewActivity.this, tradeItems,chooseItem);
                                	tradeListview2.setAdapter(tradeAdapter);
                                }
                                if(areaList!=null&&areaList.data.items!=null&&popList2!=null){
                                	AreaAdapter areaAdapter = new AreaAdapter(
                                			BenthSearchViewActivity.this,
                                			areaList.data.items, chooseItem);
                                	popList2.setAdapter(areaAdapter);
                                }
                                adapt.notifyDataSetChanged();


                                break;
                        case REQUEST_ROAD_MSG:
                                if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
                                        ResRoadInfo resRoadDetails = (ResRoadInfo) msg.obj;
                                        Intent intent = new Intent(BenthSearchViewActivity.this,
                                                        BenthDetailsActivity.class);
                                        // Passes the section details and type 1 to
                                        // BenthDetailsActivity.
                                        intent.putExtra("details", resRoadDetails.data);
                                        intent.putExtra("type", 1);
                                        startActivity(intent);
                                }

                                break;
                        case LOAD_DATA:
                                // A search or filter has already replaced the list, so this paged
                                // answer is dropped and only the indicator stops.
                                if (!isLoadPage) {
                                        mSearchListView.stopRefresh();
                                        break;
                                }

                                list.clear();
                                if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
                                        ResRoadList resRoadList = (ResRoadList) msg.obj;
                                        list.addAll(resRoadList.data.items);
                                        // With a count of 31, maxPage becomes 3 and pageIndex
                                        // moves from 1 to 2, ready for the next load-more.
                                        maxPage = getTotalPage(resRoadList.data.count);
                                        pageIndex++;
                                }
                                // The load-more footer shows only when there is more than one
                                // page.
                                if(maxPage>1){
                                	mSearchListView.setFooterViewVisiable(true);
                                        }else{
                                        	mSearchListView.setFooterViewVisiable(false);
                                        }
                                adapt.notifyDataSetChanged();
                                mSearchListView.stopRefresh();

                                break;
                        case REFRESH:
                                if (!isLoadPage) {
                                        mSearchListView.stopRefresh();
                                        break;
                                }

                                // Same handling as LOAD_DATA; onRefresh has already reset
                                // pageIndex to 1 before sending the request.
                                list.clear();
                                if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
                                        ResRoadList resRoadList = (ResRoadList) msg.obj;
                                        list.addAll(resRoadList.data.items);
                                        maxPage = getTotalPage(resRoadList.data.count);
                                        pageIndex++;

                                        }
                                        if(maxPage>1){
                                        mSearchListView.setFooterViewVisiable(true);
                                        }else{
                                        	mSearchListView.setFooterViewVisiable(false);
                                        }
                                        mSearchListView.stopRefresh();
                                adapt.notifyDataSetChanged();
                                break;
                        // Appends the next page instead of replacing the list; on failure
                        // pageIndex stays put, so the next pull asks for that page again.
                        case LOAD_MORE:
                                if (!isLoadPage) {
                                        mSearchListView.stopLoadMore();
                                        break;
                                }
                                if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
                                        ResRoadList resRoadList = (ResRoadList) msg.obj;
                                        list.addAll(resRoadList.data.items);
                                        maxPage = getTotalPage(resRoadList.data.count);
                                        pageIndex++;
                                        if(maxPage>1){
                                        mSearchListView.setFooterViewVisiable(true);
                                        }else{
                                        	mSearchListView.setFooterViewVisiable(false);
                                        }
                                }
                                mSearchListView.stopLoadMore();
                                adapt.notifyDataSetChanged();
                                break;

                        // Same canton data as REQUEST_CARTON, but it redraws the canton column of
                        // the trade window instead.
                        case Get_Trade_District:
                                if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
                                        cantonItems.clear();
                                        ResCantonList cl = (ResCantonList) msg.obj;

                                        cantonItems.addAll(cl.data.items);
                                        cantonAdapter1.notifyDataSetChanged();

                                }
                                break;
                        case Get_Trade_List:

								// Cleared up front so a failed request shows an empty
								// business-area column; a new TradeAdapter is built either way.
								tradeItems.clear();
								if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
									ResTradeList resTradeList = (ResTradeList) msg.obj;
									tradeItems.addAll(resTradeList.data.items);
									tradeListview2.setVisibility(View.VISIBLE);
									TradeAdapter tradeAdapter = new TradeAdapter(
											BenthSearchViewActivity.this, tradeItems,chooseItem);
									tradeListview2.setAdapter(tradeAdapter);
								} else {
									TradeAdapter tradeAdapter = new TradeAdapter(
											BenthSearchViewActivity.this, tradeItems,chooseItem);
									tradeListview2.setAdapter(tradeAdapter);
								}
								break;
                        default:
                                break;
                        }

                }
        };

        /**
         * 下拉刷新
         */
        @Override
        public void onRefresh() {
                // 异步加载数据

                if (isLoadPage) {
                        // 清空页数标识
                        pageIndex = 1;
                        // Starts again at page 1; the REFRESH branch replaces the list.
                        requestRoadPage(null, REFRESH);
                }
                // Stops the refresh indicator at once, whether or not a request was sent.
                mSearchListView.stopRefresh();

        }

        /**
         * 上拉加载更多
         */
        @Override
        public void onLoadMore() {
                // 异步加载数据

                if (isLoadPage) {
                        // Example: a count of 31 gives maxPage 3. After pages 1 to 3 have loaded,
                        // pageIndex is 4, so this check fails and the else branch hides the footer
                        // and shows the no-more-data toast.
                        if (pageIndex <= maxPage) {
                                requestRoadPage(null, LOAD_MORE);
                        } else {
                                mSearchListView.stopLoadMore();
                                mSearchListView.setFooterViewVisiable(false);
                                TagUtil.showToast(this, "没有更多数据了");
                        }
                }

        }

        /**
         * 获取总页数
         */
        private int getTotalPage(String totalCount) {
                // Rounds up the count divided by PAGE_SIZE, so 30 gives 2 and 31 gives 3. A null
                // or empty count gives 0, after which no load-more request passes the check in
                // onLoadMore.
                int totalPage = 0;
                if (totalCount!=null&&!totalCount.equals("")) {

                        int count = MathsUtil.parseInt(totalCount);
                        if (count % PAGE_SIZE == 0) {
                                totalPage = count / PAGE_SIZE;
                        } else {
                                totalPage = count / PAGE_SIZE + 1;
                        }
                }


                return totalPage;
        }


}
