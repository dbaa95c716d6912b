/*
 * Searches for places by keyword and shows, in one list, either the saved history of picked
 * results or the search results. Typing or the keyboard's search action calls searchButtonProcess;
 * refresh and load-more go through getFirstData and getNextData, and the next-page path ends in
 * goToNextPage. Both build a city-bounded SearchParam for TencentSearch. onSuccess turns each hit
 * into a SearchResultEntity with its distance from the current location, then posts a tagged
 * message that mHandler uses to swap or extend the list. isSearchKey records which list the rows
 * come from, so onItemClick can save and broadcast the right entry. onCreate must run initView
 * before initData, because setListViewData needs the views that initView finds.
 */
package com.syneren.parkingfee.activity.near;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.litesuits.orm.db.DataBase;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.ParkNearViewFragment;
import com.syneren.parkingfee.activity.adapter.SearchKeyAdapter;
import com.syneren.parkingfee.activity.adapter.SearchResultAdapter;
import com.syneren.parkingfee.activity.base.BaseListView;
import com.syneren.parkingfee.activity.base.CommonBaseAdapter;
import com.syneren.parkingfee.db.DataBaseHelper;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.SearchKeysEntity;
import com.syneren.parkingfee.http.mode.SearchResultEntity;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.SpUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.Refresh.SwipeToRefreshLayout;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.map.tools.net.http.HttpResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 
 * 功能：搜索停车场  
 */
public class SearchAcitivity extends BaseActivity implements
		AdapterView.OnItemClickListener, HttpResponseListener<BaseObject>,
		SwipeRefreshLayout.OnRefreshListener, SwipeToRefreshLayout.OnLoadListener {

	private boolean isNoSearched = true;
	private BaseListView baseListView;
	private LayoutInflater mInflater;
	private List<SearchResultEntity> resultList;
	/**
	 * This holds the keyword that refresh and load-more repeat. It is static, so it is cleared in
	 * onDestroy and whenever the text box is emptied.
	 */
	public static String lastSearch = "";
	private List<SearchKeysEntity> searchKeyList;
	private SpUtil mSpUtil;
	/**
	 * This is the toast text saveSeachKeyAndSearch shows when the keyword is empty.
	 */
	public static String NONE_INPUTED_KEY = "请输入关键词";
	/**
	 * arg1 tag for results from a later page; both tags are posted with what == ResultHandler.RESPONSE_SUCCESS.
	 */
	private final static int NONE_DATA_NET = 1048593;
	/**
	 * This arg1 tag marks page-one results, which replace the whole list instead of being added to
	 * it.
	 */
	private final static int FIRST_DATA_NET = 1048577;

	private CommonBaseAdapter baseAdapter;

	private SwipeToRefreshLayout mSwipeLayout;
	/**
	 * A scratch buffer that onSuccess clears both before and after filling it. Because it is
	 * created in initData, the handler's non-null checks hold once initData has run.
	 */
	private List<SearchResultEntity> tempList;
	/**
	 * Whether this list is empty decides, in the handler's no-results branch, if the list view is
	 * cleared down to the empty hint.
	 */
	private List<String> searchHistory;
	private View footerView;
	private View search_none_data_iv;
	
	private ProgressBar pb_search_loadding;
	private EditText mEtSearch;
	private ImageView mBtnClearSearchText;
	
	//是否为搜索词
	private boolean isSearchKey = true;
	//是否跳转下一页
	private boolean isToSearch = false;
	/**
	 * This is set when text is inserted and cleared when the box is emptied. While it is false,
	 * the handler drops results, so a late reply cannot replace the history.
	 */
	private boolean isNeedSearch;

	/**
	 * This is set for each request. onSuccess uses it to tag replace versus append, and onFailure
	 * uses it to pick the fallback.
	 */
	private boolean isFirstSearch = true;
	private TencentSearch mPoiSearch = null;

	/**
	 * This holds the number of the page last asked for. searchButtonProcess sets it to 0 and
	 * pre-increments it, so a new search asks for page 1, and goToNextPage then asks for page 2,
	 * then 3, and so on.
	 */
	private int pageIndex ;
 	private int pageSize;

	
	private ResultHandler mHandler =new ResultHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(msg.what == ResultHandler.RESPONSE_SUCCESS){
				
				// The spinner is hidden for every success message, before the isNeedSearch check,
				// so it stops even when the results are dropped.
				EnableEdit();
				if(!isNeedSearch){
					return ;
				}
				//first postdata
				if(msg.arg1 == FIRST_DATA_NET){
					if(tempList != null){

						// clearSearch makes a results adapter over resultList, and gettedFirstData
						// then binds it through initListView.
						clearSearch();
						gettedFirstData();
						if(search_none_data_iv != null &&search_none_data_iv.isShown()){
							setHintGone();
						}
						enableRefresh(true);
					}else{
						if(searchHistory.isEmpty()){
							
							baseListView.deleteFooter(footerView);
							mSwipeLayout.removeAllViews();
							setHintVi();
						}else{
							if(msg.arg1 == NONE_DATA_NET){
								setHintGone();
							}

						}

					}

				}else{
					
					if(msg.arg1 == NONE_DATA_NET){
						if(tempList != null){

							// onSuccess has already added the new page to resultList, so pointing
							// the adapter at it and notifying shows all pages loaded so far.
							baseAdapter.setmDatas(resultList);
							isSearchKey = false;
							
							baseListView.adapterNotify();
							
						}
					}
				}
			}
		}

	};


	private void setHintGone() {
		search_none_data_iv.setVisibility(View.GONE);
	}

	/**
	 * Resets the full-data flag so load-more works again for the new results, rebinds the current
	 * adapter, and removes the history-clearing footer if one is attached.
	 */
	private void gettedFirstData() {
		if(mSwipeLayout != null){
			mSwipeLayout.setIsGetedFullData(false);
		}
		initListView();
		if(mSwipeLayout != null){
			enableRefresh(true);
			if(baseListView != null && baseListView.getFooterViewsCount() != 0){
				baseListView.deleteFooter(footerView);
				mSwipeLayout.deleteFooter();
			}
			
		}
	}
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_park);
		pageIndex = 1;
		pageSize = 20;
		initView();
		
		// initData calls setListViewData, which uses mSwipeLayout and baseListView, so it has to
		// run after initView.
		initData();
		
		
		initListView();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		lastSearch = "";
	}

	/**
	 * 功能：点击搜索，或选择搜索历史，势必会加载此数据在ListView中展示
	 */
    @SuppressLint("ResourceAsColor")
	protected void initListView() {
		// Binds whichever adapter baseAdapter holds at that moment and re-registers the listeners,
		// so calling it more than once only rebinds.
		if(baseListView != null && baseAdapter != null){
			baseListView.setMyAdapter(baseAdapter);
			baseListView.adapterNotify();
		}
		if(mSwipeLayout != null){

			mSwipeLayout.setOnRefreshListener(this);
			
			mSwipeLayout.setOnLoadListener(this);
		}
	}



	private void setHintVi() {
		search_none_data_iv.setVisibility(View.VISIBLE);
		
	}
	

	/**
	 * 顶部刷新状态，请求网络 (non-Javadoc)
	 * 
	 * @see android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener#onRefresh()
	 */
    @Override
    public void onRefresh() {
    	// Pulling is disabled during the one-second delay. The spinner then stops, and page 1 of
    	// lastSearch is requested again; onSuccess enables pulling again.
    	enableRefresh(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	mSwipeLayout.setRefreshing(false);
            	getFirstData();
            }
        }, 1000);
    }

	/**
	 * 触底加载 (non-Javadoc)
	 * 
	 * @see com.syneren.parkingfee.view.Refresh.SwipeToRefreshLayout.OnLoadListener#onLoad()
	 */
	@Override
    public void onLoad() {
		// Same delay pattern as onRefresh, except that it asks for the page after pageIndex.
		enableRefresh(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	mSwipeLayout.setLoading(false);
            	getNextData();
            }
        }, 1000);
    }

	private void setKeysData(ArrayAdapter<String> adapter,
			List<SearchKeysEntity> searchKeyList) {

		// Adds each entry's ploname to the adapter in list order.
		for (SearchKeysEntity searchKeysEntity : searchKeyList) {
			adapter.add(searchKeysEntity.ploname);
		}
		
	}
	
	@SuppressLint("ResourceAsColor")
	public void initView() {
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mSwipeLayout = (SwipeToRefreshLayout) findViewById(R.id.llay_public_swipe);
		baseListView = (BaseListView) findViewById(R.id.lv_search);
		search_none_data_iv = getView(R.id.search_none_data_iv);
		
		mBtnClearSearchText = (ImageView) getView(R.id.btn_clear_search_text);
		pb_search_loadding = (ProgressBar) getView(R.id.pb_search_loadding);
		mEtSearch = (EditText) getView(R.id.et_search);
		getView(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Without the list view, setup stops here, and neither the footer nor the text-box
		// listeners are attached.
		if (baseListView == null) {
			return;
		}

		baseListView.setOnItemClickListener(this);

		footerView = mInflater.inflate(R.layout.include_list_footview_searchkey,
				null);

		baseListView.addFooter(footerView);
		
		
		enableRefresh(false);
		
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Deletes every saved result, reloads the now-empty history, and then removes the
				// footer and the list view so that only the empty hint is left.
				DataBaseHelper dbh = DataBaseHelper.getInstence(getApplicationContext());
				DataBase db = dbh.getDataBase();
				db.deleteAll(SearchResultEntity.class);
				setListViewData();
				gettedFirstData();
				baseListView.deleteFooter(footerView);
				
				mSwipeLayout.removeAllViews();
				setHintVi();
				
			}
		});
		
		mEtSearch.addTextChangedListener(new TextWatcher() {
			
			// This is true when the edit inserts characters. Typing "a" gives after=1, which sets
			// it to true; a backspace gives after=0, which sets it to false.
			boolean isLonger;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {	}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				TagUtil.showLogDebug("start="+start+"count="+count+"after="+after);
				if(after > 0){
					isLonger = true;
				}else{
					isLonger = false;
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
				int textLength = mEtSearch.getText().length();
				// An insertion that leaves text starts a fresh search on each keystroke. A
				// deletion only acts once the box is empty, and then it brings back the history.
				if(isLonger){
					isNeedSearch = true;
					if(textLength > 0){
						mBtnClearSearchText.setVisibility(View.VISIBLE);
						//加载数据库数据，还是当前文本数据呢
						onQueryTextSubmit(mEtSearch.getText().toString().trim());
					}else{
						mBtnClearSearchText.setVisibility(View.GONE);
						setListViewData();
						enableRefresh(false);	
					}
				}else{
					if(textLength == 0){
						isNeedSearch = false;
						mBtnClearSearchText.setVisibility(View.GONE);
						lastSearch = "";
						setListViewData();
						enableRefresh(false);
					}
					
				}
				
			}
		});
		mBtnClearSearchText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Emptying the box runs afterTextChanged as a deletion with length 0, which resets
				// the screen to history.
				mEtSearch.setText("");
			}
		});
		mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH){
					String searchKey = mEtSearch.getText().toString().trim();
					if(TextUtils.isEmpty(searchKey)){
						TagUtil.showToast(SearchAcitivity.this, "请输入关键词...");
						return false;
					}else{
						saveSeachKeyAndSearch(searchKey,true);
					}
				
				}
				
				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
		});
	}
	
	protected void enableRefresh(boolean flag) {
		if(mSwipeLayout != null){
			mSwipeLayout.setEnabled(flag);
		}
	}


	/**
	 * When isFrist is true, pageIndex is set to 0 and pre-incremented, so the request asks for
	 * page 1; when it is false, the request asks for the page after the current one.
	 */
	public void searchButtonProcess(final String query,boolean isFrist) {
		
		noneEnableEdit();
		//首次搜索时从第一页开始
		isFirstSearch = isFrist;
		if(isFirstSearch){
			pageIndex = 0;
		}
		TagUtil.showLogDebug("搜索关键词 = "+query);
		SearchParam param = new SearchParam();
		// The region is CITY when it is set, otherwise the city saved in "frist_location"
		// preferences; autoExtend(false) keeps hits inside that region.
		SearchParam.Region region = new SearchParam.Region(CITY == null ? (String)new SpUtil(this, "frist_location").getData("city", String.class, "") : CITY).autoExtend(false);
		param
		 .pageIndex(++pageIndex).pageSize(20).keyword(query).boundary(region).region(region);
		mPoiSearch.search(param, this);
		
		lastSearch = query;
	}

	private void noneEnableEdit() {
		pb_search_loadding.setVisibility(View.VISIBLE);
		
	}
	
	private void EnableEdit() {
		pb_search_loadding.setVisibility(View.GONE);
		
	}


	/**
	 * Repeats lastSearch for the next page and marks the request as not first, so onSuccess adds
	 * the results to the list. onFailure steps pageIndex back on error.
	 */
	public void goToNextPage(){
		
		noneEnableEdit();
		
		isFirstSearch = false;
		SearchParam param = new SearchParam();
		SearchParam.Region region = new SearchParam.Region(CITY == null ? (String)new SpUtil(this, "frist_location").getData("city", String.class, "") : CITY).autoExtend(false);
		param.keyword(lastSearch)
		.pageIndex(++pageIndex).pageSize(20)
		.boundary(region);
		Log.e("goToNextPage: ", "111111");
		mPoiSearch.search(param, this);
	}
	
	private void initData() {

		searchHistory = new ArrayList<String>();
		resultList = new ArrayList<SearchResultEntity>();
		tempList = new ArrayList<SearchResultEntity>();
		// keyList has to exist before setListViewData, called just below, clears and fills it.
		keyList = new ArrayList<SearchResultEntity>();
		searchKeyList = new ArrayList<SearchKeysEntity>();
		mPoiSearch = new TencentSearch(this);
		
		setListViewData();
		
		mSpUtil = new SpUtil(this,"frist_location");

	}
	
	

	private List<SearchResultEntity> keyList;
	/**
	 * Rebuilds the history view. It takes at most the first ten saved rows and reverses them, so
	 * saved rows A, B, C are shown as C, B, A. It binds a new SearchResultAdapter and shows the
	 * empty hint or the clear-history footer to match.
	 */
	private void setListViewData() {
		isSearchKey = true;
		mSwipeLayout.setIsGetedFullData(false);
		mSwipeLayout.deleteFooter();
		DataBaseHelper dbh = DataBaseHelper.getInstence(this);
		DataBase db = dbh.getDataBase();
		keyList.clear();
		List<SearchResultEntity> list = db.queryAll(SearchResultEntity.class);
		if(list == null || list.isEmpty()){
			db.insert(new SearchResultEntity());
			db.deleteAll(SearchResultEntity.class);
		}
		int count = 0;
		for (SearchResultEntity entity : list) {
			keyList.add(entity);
			// 最多显示10条历史记录
			if (++count == 10) {
				break;
			}
			
		}
		Collections.reverse(keyList);
		// The list view is detached and attached again so that the swipe layout always holds it,
		// even after a clear or a no-result path removed it.
		mSwipeLayout.removeAllViews();
		mSwipeLayout.addView(baseListView);

		baseAdapter = new SearchResultAdapter(this, keyList);
		baseListView.setMyAdapter(baseAdapter);

		baseListView.adapterNotify();
		TagUtil.showLogDebug(resultList.toString());
		if(keyList.isEmpty()){
			setHintVi();
			baseListView.removeFooterView(footerView);
		}else{

			setHintGone();
			if(baseListView.getFooterViewsCount() == 0){
				baseListView.addFooter(footerView);
			}
			
		}
		isToSearch = false;
	}


	private View getNoneView() {
		View view = mInflater.inflate(R.layout.include_search_none_data, null);
		return view;
	}

	protected void getNextData() {

		goToNextPage();
	}
	
	protected void getFirstData() {
		
		searchButtonProcess(lastSearch, true);
	}
	
	/**
	 * While isToSearch is false, starts a new search from page 1; it always returns false.
	 */
	public boolean onQueryTextSubmit(String query) {

		if(!isToSearch){//正在搜索关键词（非下一页）

			isNoSearched = false;

			querySearchKey(query);
		}else{

			isToSearch = true;

		}

		return false;
	}
	
	private void querySearchKey(String query){
		searchButtonProcess(query,true);
	}

	/**
	 * 触屏，点搜索框依次做放回 (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	@SuppressLint("NewApi")
	public void onBackPressed() {

		finish();
	}

	/**
	 * Hides the hint, shows a toast for an empty query, and otherwise starts the search. It does
	 * not write to the database.
	 */
	protected void saveSeachKeyAndSearch(String query,boolean isFrist) {
		setHintGone();
		isNoSearched = false;
		if (TextUtils.isEmpty(query)) {
			TagUtil.showToast(this, NONE_INPUTED_KEY);
			return;
		}
		searchButtonProcess(query,isFrist);
		lastSearch = query;

	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		hideKeyboard();
		DataBaseHelper dBhelper =DataBaseHelper.getInstence(this);

		 DataBase db=dBhelper.getDataBase();
		 // While history is shown, isSearchKey is true and position indexes keyList. Once results
		 // are shown it indexes resultList. The choice is saved as history and broadcast before
		 // the screen closes.
		 SearchResultEntity sEntity = (isSearchKey?keyList:resultList).get(position);
		 db.save(sEntity);
		 Intent intent = new Intent("com.syneren.parkingfee.map.acition");
		 intent.putExtra("searchresult", sEntity);
		 AppFunctionUtil.sendBroadMsg(this, intent);
		 finish();
	}
	
	private void hideKeyboard(){
		
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.mEtSearch.getWindowToken(), 0); // 强制隐藏键盘

	}
	private void showKeyboard(){
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(this.mEtSearch, 0);

	}


	/**
	 * Prepares a results adapter over resultList without binding it; gettedFirstData binds it
	 * afterwards.
	 */
	private void clearSearch() {
		
		mSwipeLayout.removeAllViews();
		mSwipeLayout.addView(baseListView);

		baseAdapter = new SearchResultAdapter(this, resultList);
		isSearchKey = false;

		baseListView.deleteFooter(footerView);

		isNoSearched = false;
	}

	/**
	 * Switches the list to a SearchKeyAdapter over searchHistory, empties the results, and puts
	 * the list view back in the swipe layout.
	 */
	private void notResult() {
		TagUtil.showLogDebug("没有搜索结果");
		resultList.clear();
		isNoSearched = true;

		baseAdapter = new SearchKeyAdapter(this, searchHistory);
		baseListView.setAdapter(baseAdapter);
		baseListView.setHeaderDividersEnabled(false);
		mSwipeLayout.removeAllViews();
		mSwipeLayout.addView(baseListView);
		
		baseAdapter.notifyDataSetChanged();
	}

	/**
	 * 腾讯
	 */
	@Override
    public void onSuccess(int i, BaseObject baseObject) {
		Log.e("onSuccess: ", "1111111111111");
		// Progress and pulling are restored before the null check, so the toast path still leaves
		// the screen usable.
		EnableEdit();
		enableRefresh(true);
		if (null == baseObject) {
			TagUtil.showToast(this, "没有搜索到结果哦 ");
			return;
		}
		
		SearchResultObject result = (SearchResultObject) baseObject;
		tempList.clear();

		double startLat,startLon;
		// Distances are measured from the fragment's current location when there is one, and
		// otherwise from the coordinates saved in preferences.
		if(ParkNearViewFragment.getLocationData() == null){
			startLat = mSpUtil.getLatitude();
			startLon = mSpUtil.getLongitude();
		}else{
			
			startLat = ParkNearViewFragment.getLocationData().getLatitude();
			startLon = ParkNearViewFragment.getLocationData().getLongitude();
		}
		
		for (SearchResultObject.SearchResultData pInfo : result.data) {
			// Hits without coordinates are skipped, and so are hits whose entity haveNull rejects.
			// Each distance is rounded to a whole number of getShortDistance's units.
			if(pInfo.latLng == null){
				continue;
			}
			SearchResultEntity entity = new SearchResultEntity();
			entity.address = pInfo.address;
			entity.ploname = pInfo.title;
			entity.latitude = pInfo.latLng.latitude;
			entity.longitude = pInfo.latLng.longitude;

			double distance =Math.round(MathsUtil.getShortDistance(entity.longitude,
					entity.latitude, startLon,
					startLat));

			entity.distance = distance;
			if(entity.haveNull()){
				continue;
			}
			tempList.add(entity);
		}

		TagUtil.showLogDebug("搜索结果"+resultList.toString());
		
		Message message = Message.obtain();
		// A first page with no usable hits sends no message, so the current list stays as it is. A
		// later page always sends a message, even when it is empty.
		if(isFirstSearch){
			message.arg1 = FIRST_DATA_NET;
			if(!tempList.isEmpty()){
				resultList.clear();
				resultList.addAll(tempList);
				message.what = ResultHandler.RESPONSE_SUCCESS;
				mHandler.sendMessage(message);
			}
		}else{
			resultList.addAll(tempList);
			message.arg1 = NONE_DATA_NET;
			message.what = ResultHandler.RESPONSE_SUCCESS;
			mHandler.sendMessage(message);
		}
		tempList.clear();
		isToSearch = false;

	}

	@Override
    public void onFailure(int arg0, String arg1, Throwable throwable) {
		com.litesuits.android.log.Log.e("test", "error code:" + arg0 + ", msg:" + arg1);
		// The spinner is hidden on failure just as it is on success.
		EnableEdit();
		// A failed first search falls back to the history list. A failed later page shows a toast,
		// keeps the results already loaded and steps pageIndex back to ask for that page again.
		if(isFirstSearch){
			setListViewData();
			enableRefresh(false);
		}else{
			
			pageIndex--;
			TagUtil.showToast(this, "没有搜索到更多的结果哦~ ");
		}

	}
}
