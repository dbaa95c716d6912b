/*
 * Shows nearby parking on a map tab. It starts Tencent location updates, centres the map on the
 * device, asks the server for parking roads within SEARCH_DISTANCE of the map centre, and draws
 * one marker per result next to a looping card pager. Fixes arrive in MyLocationListenner, which
 * stores mLocData, feeds the map's location layer through the listener handed to activate, and
 * posts REFRESH_MAP to uiHandler to move the camera and search. Responses reach the ResultHandler
 * field, which rebuilds markers through MyOverlayManager and cards through ParkPagerAdapter.
 * Marker taps and page changes keep each other in step through lastindex and mJumpNumber.
 */
package com.syneren.parkingfee.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.mylibrary.StatusBarUtil;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.base.BaseFragment;
import com.syneren.parkingfee.activity.near.AddrssListActivity;
import com.syneren.parkingfee.activity.near.SearchAcitivity;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.GpointInfo;
import com.syneren.parkingfee.http.mode.ResRoadList;
import com.syneren.parkingfee.http.mode.RoadInfo;
import com.syneren.parkingfee.http.mode.SearchResultEntity;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.DataFormatUtil;
import com.syneren.parkingfee.util.GpsUtil;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.PermissionManager;
import com.syneren.parkingfee.util.SpUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.OverlayManager;
import com.syneren.parkingfee.view.ParkDetailPager;
import com.syneren.parkingfee.view.cardpager.CenterViewPager;
import com.syneren.parkingfee.view.cardpager.HomeZoomOutPageTransformer;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.map.tools.net.http.HttpResponseListener;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.AnimationListener;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.IOverlay;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.ScaleAnimation;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@SuppressLint("ValidFragment")
@RuntimePermissions
public class ParkNearViewFragment extends BaseFragment implements View.OnClickListener, CenterViewPager.OnPageChangeListener, LocationSource{
	public boolean hasAdded = false;

	/**
	 * Set by startRequestLocation and requestLocClick. When a fix arrives after the first one and
	 * this is true, the listener clears it and may recentre and search. While it is false, fixes
	 * closer than 1500 ms to the previous one are dropped.
	 */
	private boolean isRequest = true;//是否手动触发请求定位
	/**
	 * Cleared when results arrive before any fix exists; the next requested fix then only sets it
	 * back to true instead of recentring and searching.
	 */
	private boolean isBackLoc = true;
	/**
	 * Stays true until uiHandler has handled the first fix. While it is true, every fix saves its
	 * coordinates and city to preferences and recentres the map, and onResume also scrolls the
	 * pager.
	 */
	private boolean isFirstLoc = true;// 是否首次定位

	/**
	 * Set whenever updates are started; the next fix goes to the map's location layer without the
	 * 1500 ms throttle, and then this is cleared.
	 */
	private boolean isStart = false;

	/**
	 * Remembers that a failure has already been seen, so the no-location toast shows once per run
	 * of failures; a good fix resets it.
	 */
	private boolean isLocError = false;

	/**
	 * True while the last search found nothing; camera and touch callbacks then skip hiding the
	 * selected marker.
	 */
	private boolean isNoneData = false;

	private ImageView iv_pop_beesay;
	private ImageView headListBtn;
	/**
	 * Marker that hideAnimator hides and clearAnimatorView removes; both do nothing while it is
	 * null.
	 */
	private Marker mCurview =null;

     /**
      * Result index of the card currently shown; MyOverlayManager.onClick scrolls the pager by the
      * difference from this value.
      */
     private int lastindex = -1;
     /**
      * clearAnimatorView resets this to -1. A marker tap whose index equals it is ignored, and
      * onPageSelected redraws markers only when it differs.
      */
     private int mCurIndex = -1;

    /**
     * Last reverse-geocoded address. It is static because the static GetAddress listener writes
     * it.
     */
    public static String mPopAddr ;
    /**
     * Set after an empty or failed search so that the next finished camera move searches whatever
     * the distance; prepareSearchPoiO clears it.
     */
    private boolean isForceLoad =false;
    /**
     * Set by hideAnimator. When the scale animation ends with this set, the animation is detached
     * from mCurview.
     */
    private boolean isAniClear = false;
     public static final long SCALE_PLAYTIME = 100L;

	/**
	 * Minimum drift of the camera centre from mLastCenter, as measured by
	 * MathsUtil.getShortDistance, before a pan starts a new search.
	 */
	public static final int INTEVAL_DISTANCE = 1000;
	/**
	 * Multiplier for the pager's first item, so that there are many pages on either side. With 5
	 * results the pager starts at item 5000, which maps to result 5000 % 5 = 0.
	 */
	public static final int VIEW_PAGER_COUNT = 1000;
	/**
	 * Message code on which uiHandler moves the camera and searches at the LatLng carried in
	 * msg.obj.
	 */
	protected static final int REFRESH_MAP = 0X10000;
    

	// 定位相关
	private LocationSource.OnLocationChangedListener locationChangedListener; 
	
	TencentLocationManager mLocationManager;
	private TencentLocationRequest request;
	private MapView mMapView;
	private View tv_local;
	private View include_viewpager_none_data;
	private View include_ad_view;
	private TextView tv_nonepark_content;

	private CenterViewPager mViewPager; // 指示view
	public static Location mLocData;
	private static final int SCAN_SPAN = 2000;
	/**
	 * Radius sent with every nearby-parking request made by prepareSearchPoiO.
	 */
	public static final int SEARCH_DISTANCE = 2000;
	/** 我的位置信息监听器 */
	private MyLocationListenner mMyListener;
	/**
	 * The zoom bounds and the default zoom; the map setup and the camera moves repeat these values
	 * as literals.
	 */
	public static final int MINZOOMLEVEL = 10;
	public static final int DEFAULT_ZOOMLEVEL = 16;
	public static final int MAXZOOMLEVEL = 18;

    private TencentSearch mGetCoder;
	private TencentMap tencentMap;


	private ImageButton trafic_switch_cb;

	private MapReceiver mapReceiver;
	public static final int BROADCART_MAP_FLAG = 1000;
	private SpUtil mSpUtil;

	private MyOverlayManager overlay;
	/**
	 * Centre of the search in flight. It becomes mLastCenter only when its results are shown, so
	 * the drift check measures from the last displayed search.
	 */
	private LatLng mTempLastCenter;


    /**
     * Current results. Marker z-indexes and pager positions modulo its size both index into this
     * list.
     */
    private List<RoadInfo> mPois;
    /**
     * Latest camera target; computeShortDistance picks the result nearest to it.
     */
    private LatLng mCurrentCenter;
    private LatLng mLastCenter;
	private ScaleAnimation mScaleAnimation;
	/**
	 * Set when the camera starts moving while data is shown, so that a touch-down then hides the
	 * selected marker.
	 */
	private boolean mHasStart;
	/**
	 * Number of arrowScroll steps still pending from MyOverlayManager.onClick; onPageSelected
	 * ignores pages until it counts down to zero.
	 */
	private int mJumpNumber;
	/**
	 * Request flag that the handler expects back in msg.arg1 to pick out nearby-parking responses.
	 */
	private static final int Auto_Find_Park = 0X00000004;
	/**
	 * Index in mPois of the result nearest the camera centre. It is selected after each load.
	 */
	private int mShortIndex;
	/**
	 * Time of the last handled fix or failure, used for the 1500 ms throttle in onReceiveLocation.
	 */
	long time;

	/**
	 * Created lazily because getActivity() is only available once the fragment is attached.
	 */
	public PermissionManager getPermissionManager() {
	  	if (mPermissionManager == null) {
	  		mPermissionManager = new PermissionManager(getActivity());
	  	}
	  	return mPermissionManager;
	}

	private PermissionManager mPermissionManager;


	@Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
		TagUtil.showLogDebug("nearfragment");
   }

	/**
	 * Static, so other screens can read the last fix. It is null before the first fix and after
	 * onDestroy.
	 */
	public static Location getLocationData() {
		return mLocData;
	}

	@Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
		TagUtil.showLogDebug("nearfragment");
        View v = inflater.inflate(R.layout.fragment_near,  
                container, false);  
        return v;  
    }  
  
    @Override  
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
		init(view);
    } 

	/**
	 * Updates are stopped here only while the fragment is visible; when it is hidden,
	 * onHiddenChanged has already stopped them.
	 */
	@Override
	public void onPause() {
		if (mMapView != null) {
			mMapView.onPause();
		}
		if (!nearViewHide) {
			stopRequestLocation();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (mMapView != null) {
			mMapView.onResume();
		}
		// Scrolls the pager only while the fragment is visible or before the first fix has been
		// handled.
		if(!nearViewHide || isFirstLoc) {
		 mViewPager.arrowScroll(1);
		}
		super.onResume();
		resetTheme();
	}

	private boolean nearViewHide = false;

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
        nearViewHide = hidden;
		Log.e("onHiddenChanged: ", "111");
		if(!hidden) {
			if (GpsUtil.isOPen(getContext())) {
				if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
						&&ActivityCompat.checkSelfPermission(getActivity(),Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
					ParkNearViewFragmentPermissionsDispatcher.startRequestLocationWithCheck(this);
				}else{
					AppUiUtil.showPrompt2(getActivity(), "地图功能需要申请您的手机的位置信息权限", new AppUiUtil.PromptClickListener() {
						@Override
						public void callBack() {
							ParkNearViewFragmentPermissionsDispatcher.startRequestLocationWithCheck(ParkNearViewFragment.this);
						}
					});
				}
			}else{
				getPermissionManager().showPermissionRationaleDialog2("您的位置信息尚未打开，请打开位置信息", null, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(  Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						getActivity().startActivityForResult(intent, 1000);
					}
				});
			}
		}else if(hidden){
			stopRequestLocation();
		}
	}

	@NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION})
	void startRequestLocation(){
		if(mLocationManager!=null) {
			if (tencentMap != null) {
				tencentMap.setMyLocationEnabled(true);
			}
			isStart = true;
			isRequest = true;
			mLocationManager.requestLocationUpdates(request, mMyListener);
		}
	}

	@NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION})
	void startSearchLocation(){
        AppFunctionUtil.openActivity(getActivity(), SearchAcitivity.class);
	}

	/**
	 * Removing the listener stops fixes without clearing any stored location.
	 */
	private void stopRequestLocation() {
		if(mLocationManager != null && mMyListener != null){
			mLocationManager.removeUpdates(mMyListener);
		}
	}


	@Override
    public void onDestroy() {

        // 退出时销毁定位
        if(mLocationManager != null && mMyListener!=null){
			mLocationManager.removeUpdates(mMyListener);
		}
		mLocData = null;
        if (mMapView != null) {
			try {
                mMapView.onDestroy();
				mMapView = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if(handler!=null) {
			handler.removeCallbacksAndMessages(null);
		}
		if(mapReceiver !=null && getContext()!=null){
			AppFunctionUtil.unregisterReceiver(getActivity(), mapReceiver);
		}
		super.onDestroy();
    }

  /**
   * The order matters: views must be bound before the map is built, and initListener needs the
   * tencentMap created by initBaiduMap to register its camera and gesture listeners.
   */
  private void init(View view) {
       rootView = view;
		initView(view);
		loadNoneContent();
	   	initBaiduMap();
	   	initListener(view);
	   	initBroadcast();
   }

	/**
	 * Registers only once; onDestroy unregisters the receiver.
	 */
	private void initBroadcast() {
		if(mapReceiver == null) {
			mapReceiver = new MapReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.syneren.parkingfee.map.acition");
			AppFunctionUtil.registerReceiver(getActivity(), mapReceiver, intentFilter);
		}
	}

	/**
	 * Re-styles the view and sets a black status bar only when MainActivity.currentTab is 2.
	 */
	public void resetTheme() {
		if(getActivity() == null) {
			return;
		}
		if((MainActivity.currentTab == 2)){
			DataFormatUtil.resetFragmentView(getActivity(),this);
			StatusBarUtil.setColor(getActivity(), getActivity().getResources().getColor(R.color.black),0xFF);
		}
	}

	/**
	 * Last successful response, kept so getIntentToList can hand it to the list screen.
	 */
	private ResRoadList roadList = null;
	/**
	 * On success this clears the map, then does one of three things. With no items it shows the
	 * empty state. Without a fix it requests one and drops the results. Otherwise it stores them,
	 * computes distances, adds markers and cards, and selects the result nearest the centre. On
	 * failure it clears the map and shows the empty state.
	 */
	private ResultHandler handler = new ResultHandler(getActivity()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what ==  ResultHandler.RESPONSE_SUCCESS){
				if(msg.arg1 == Auto_Find_Park){
					roadList = (ResRoadList) msg.obj;
					clearTencentMap();
					if(roadList.data.items == null||roadList.data.items.size() == 0){
						mPois = null;
						showListButton(false);
						 setNonePager();
						return;
					}
					// With no fix, isBackLoc=false makes the requested fix skip recentring, so
					// that fix does not start another search.
					if(ParkNearViewFragment.getLocationData() == null){
						isBackLoc = false;
						requestLocClick();
					}else {
						mPois = roadList.data.items;
						computePoiDistance();
						computeShortDistance();
						// Only a result set that is actually shown becomes the reference for the
						// camera drift check.
						mLastCenter = mTempLastCenter;
						if(tencentMap !=null) {
							tencentMap.setOnMarkerClickListener(overlay);
						}
						showListButton(true);
						if(overlay!=null){
							overlay.addToMap();
						}
						setViewPager();
						if(overlay!=null) {
							// Scrolls the pager from lastindex toward the nearest result;
							// onPageSelected then highlights its marker.
							overlay.onClick(mShortIndex);
						}
					}
				}
			}else if(msg.what ==  ResultHandler.RESPONSE_FAIL){
				if(msg.arg1 == Auto_Find_Park){
					mPois = null;
					showListButton(false);
					dismissView();
				}
			}
		}
	};

	private void dismissView() {
           clearTencentMap();
	       setNonePager();
	}


	private  void clearOverLayView()
	{
           tencentMap.clearAllOverlays();
	}

	/**
	 * Stores each result's distance from the device. Without a fix it uses the location last saved
	 * in SpUtil. Entries whose coordinate strings fail to parse keep their previous distance.
	 */
	protected void computePoiDistance() {
		if(mPois!=null && mPois.size()>0) {
			for(RoadInfo entity:mPois){
				double lat1;
				double lon1;
				if(getLocationData()!=null){
					lat1 = getLocationData().getLatitude();
					lon1 = getLocationData().getLongitude();

				}else{
					lat1 = getSpUtil().getLatitude();
					lon1 = getSpUtil().getLongitude();
				}
				try {
					double lat2 = Double.parseDouble(entity.Latitude);
					double lon2 = Double.parseDouble(entity.Longitude);
					double distance = MathsUtil.getShortDistance(lon2, lat2, lon1, lat1);
					entity.distance = distance;
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Linear scan for the result nearest the camera centre, not the device. For example, distances
	 * 800, 300 and 500 give mShortIndex 1. prepareSearchPoiO sets mCurrentCenter before every
	 * search, so it is non-null here. If the first entry fails to parse, shortdistance stays 0, no
	 * later entry can beat it, and index 0 is kept.
	 */
	public void computeShortDistance() {
		mShortIndex = 0;
		double shortdistance = 0;
		if(mPois!=null && mPois.size()>0) {
			for (int i = 0;i<mPois.size();i++){
				RoadInfo entity = mPois.get(i);
				double lat1 = mCurrentCenter.latitude;
				double lon1 = mCurrentCenter.longitude;
				try {
					double lat2 = Double.parseDouble(entity.Latitude);
					double lon2 = Double.parseDouble(entity.Longitude);
					double curdistance = MathsUtil.getShortDistance(lon2, lat2, lon1, lat1);
                    if(i == 0){
                    	shortdistance = curdistance;
						 mShortIndex = 0;
					}else{
						if(curdistance < shortdistance){
							shortdistance = curdistance;
                            mShortIndex = i;
						}
					}

				} catch (Exception e) {
				}
			}
		}
	}

    private GetAddress mGetAddressListener;

    private void initView(View view) {
		view.findViewById(R.id.rlay_search).setOnClickListener(this);
		headListBtn = (ImageView) view.findViewById(R.id.near_map_ic_list);
		headListBtn.setOnClickListener(this);
		mViewPager = (CenterViewPager) view.findViewById(R.id.frag_viewpager);
		tv_local = view.findViewById(R.id.tv_local);
		include_viewpager_none_data= view.findViewById(R.id.include_viewpager_none_data);
		tv_nonepark_content = (TextView) view.findViewById(R.id.tv_nonepark_content);
	}


	/**
	 * The search button opens the search screen after the permission check; the list button opens
	 * the result list.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlay_search:
			if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
					&&ActivityCompat.checkSelfPermission(getActivity(),Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
				ParkNearViewFragmentPermissionsDispatcher.startSearchLocationWithCheck(this);
			}else{
				AppUiUtil.showPrompt2(getActivity(), "地图功能需要申请您的手机的位置信息权限", new AppUiUtil.PromptClickListener() {
					@Override
					public void callBack() {
						ParkNearViewFragmentPermissionsDispatcher.startSearchLocationWithCheck(ParkNearViewFragment.this);
					}
				});
			}
			break;
		case R.id.near_map_ic_list:
			getIntentToList();
			break;
		default:
			break;
		}

	}

	/**
	 * The list button is shown only while there are results to list.
	 */
	public void showListButton(boolean show) {
		headListBtn.setVisibility(show ? View.VISIBLE:View.GONE);
	}

	/**
	 * Built lazily on the first highlight and shared by every marker: it scales from 0.5 to 1.1
	 * over 100 ms with deceleration.
	 */
	private void initAnimation() {
        mScaleAnimation = new ScaleAnimation(0.5f, 1.1f, 0.5f, 1.1f);
		mScaleAnimation.setDuration(100);
        mScaleAnimation.setInterpolator(new DecelerateInterpolator());
		mScaleAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart() {
				// 动画开始，不能终止标识
				isAniClear = false;

			}

			@Override
			public void onAnimationEnd() {
				//动画结束看是否可以终止
				if (isAniClear) {
					if(mCurview != null) {
						mCurview.setAnimation(null);
					}
						isAniClear = false;
				}

			}
		});
	}

	/**
	 * Asks for fixes every 1000 ms with GPS, direction and indoor mode, and builds the MapView in
	 * code with an 800 ms fade-in. Until the first fix, the camera starts at the coordinates saved
	 * in SettingPreferences, or at built-in default strings, at zoom 16. setLocationSource(this)
	 * makes the map pass its location listener to activate.
	 */
	private void initBaiduMap() {
		mLocationManager = TencentLocationManager.getInstance(getContext());
		mMyListener = new MyLocationListenner();
		request = TencentLocationRequest.create();
		request.setAllowDirection(true);
		request.setIndoorLocationMode(true);
		request.setAllowGPS(true);
		request.setRequestLevel(3);
		request.setInterval(1000L);
		TencentMapOptions options = new TencentMapOptions();
  		mMapView = new MapView(getActivity(),options);
        // getView() is non-null here because init runs from onViewCreated.
        FrameLayout mapLayout = (FrameLayout) getView().findViewById(R.id.ll_localtion_map);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(800);
   	    mapLayout.addView(mMapView);
		mMapView.startAnimation(alphaAnimation);
		tencentMap = mMapView.getMap();
		tencentMap.setLocationSource(this);
		tencentMap.setMyLocationEnabled(true);
		UiSettings uiSettings = tencentMap.getUiSettings();
		uiSettings.setCompassEnabled(false);
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setScaleViewEnabled(false);
		uiSettings.setScrollGesturesEnabled(true);
		overlay = new MyOverlayManager(tencentMap);
		tencentMap.setOnMarkerClickListener(overlay);
		mGetCoder = new TencentSearch(getContext());
		tencentMap.setMaxZoomLevel(18);
		tencentMap.setMinZoomLevel(10);
		String latitude = (String) SettingPreferences.getInstance().getData(
				"latitude", String.class, "22.54152");
		String longitude = (String) SettingPreferences.getInstance().getData(
				"longitude", String.class, "114.010659");

		// If the saved strings fail to parse, the camera is left where the map put it.
		try {
			double dlat = Double.parseDouble(latitude);
			double dlon = Double.parseDouble(longitude);
			CameraUpdate mapStatusUpdate= CameraUpdateFactory.newLatLngZoom(new LatLng(dlat, dlon), 16.0f);
			tencentMap.moveCamera(mapStatusUpdate);
		}catch (Exception e){
			e.printStackTrace();
		}

		mLocationManager.requestLocationUpdates(request,mMyListener);
	}

	@Override
	public void onStart() {
		super.onStart();
		if(mMapView!=null) {
			mMapView.onStart();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if(mMapView!=null) {
			mMapView.onStop();
		}
	}

	View rootView;
	/**
	 * Wires the locate button to requestLocClick, the pager to this fragment's page callbacks, and
	 * the camera and touch listeners that drive re-searching and marker hiding.
	 */
	private void initListener(View view) {

		tv_local.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestLocClick();
			}
		});

		mViewPager.setOnPageChangeListener(this);
		if(tencentMap != null) {
			tencentMap.setOnCameraChangeListener(new TencentMap.OnCameraChangeListener() {
				@Override
				public void onCameraChange(CameraPosition cameraPosition) {
					if(!isNoneData) {
						mHasStart = true;
						hideAnimator();
					}
				}

				@Override
				public void onCameraChangeFinished(CameraPosition mapstatus) {
					mCurrentCenter = mapstatus.target;
					if (isForceLoad) {
						prepareSearchPoiO(mapstatus.target);
					} else {
						if (mLastCenter != null) {
							if (MathsUtil.getShortDistance(mapstatus.target.getLongitude(), mapstatus.target.getLatitude(),
									mLastCenter.getLongitude(), mLastCenter.getLatitude()) > INTEVAL_DISTANCE) {
								prepareSearchPoiO(mapstatus.target);
								return;
							}
						}else if(mLastCenter == null){
							return;
						}
						if(!isNoneData){
							if(mHasStart) {
								mHasStart = false;
							}
						}

					}

				}
			});
			tencentMap.addTencentMapGestureListener(new TencentMapGestureListener() {
				@Override
				public boolean onDoubleTap(float v, float v1) {
					return false;
				}

				@Override
				public boolean onSingleTap(float v, float v1) {
					return false;
				}

				@Override
				public boolean onFling(float v, float v1) {
					return false;
				}

				@Override
				public boolean onScroll(float v, float v1) {
					return false;
				}

				@Override
				public boolean onLongPress(float v, float v1) {
					return false;
				}

				@Override
				public boolean onDown(float v, float v1) {
					if(!isNoneData){
						if(mHasStart) {
							hideAnimator();
						}
					}
					return false;
				}

				@Override
				public boolean onUp(float v, float v1) {
					return false;
				}
				@Override
				public void onMapStable() {

				}
			});
		}
	}


	/**
	 * A latitude or longitude of exactly 0 counts as missing and is ignored. Clearing mLastCenter
	 * stops the camera callback from searching a second time for the same move.
	 */
	public void changeMapViewStatus(SearchResultEntity sEntity) {
		if(sEntity.latitude == 0 || sEntity.longitude ==0){
			return;
		}
		LatLng ll = new LatLng(sEntity.latitude,sEntity.longitude);
		mLastCenter = null;
		if(tencentMap!=null) {
			CameraUpdate mapStatusUpdate = CameraUpdateFactory.newLatLngZoom(ll, 16.0f);
			tencentMap.moveCamera(mapStatusUpdate);
		}
		prepareSearchPoiO(ll);
	}

	private long mRequestTime = 0;

	/**
	 * Drops calls less than 100 ms after the previous one, so two triggers for the same move send
	 * one request. The target becomes both the current centre and the pending last centre.
	 */
	private void prepareSearchPoiO(LatLng target) {
		if(mRequestTime!=0) {
			long timespace = System.currentTimeMillis()-mRequestTime;
			if(timespace<100){
				return;
			}
		}
		mRequestTime = System.currentTimeMillis();
		isForceLoad = false;
		mCurrentCenter = target;
		mTempLastCenter = target;
		searchNearByPark(target,SEARCH_DISTANCE);
	}
	/**
	 * refreshData searches once at most, and only after mLastCenter has been set.
	 */
	boolean isFirst = true ;
	public void refreshData(){
		if(mLastCenter!=null) {
			if (isFirst) {
                prepareSearchPoiO(mLastCenter);

			}
			isFirst = false;
		}
	}


	/**
	 * Registers again on the main looper. isRequest makes the next fix recentre and search, unless
	 * isBackLoc was cleared.
	 */
	public void requestLocClick() {
		if(mLocationManager != null) {
			isRequest = true;
			mLocationManager.requestLocationUpdates(request, mMyListener, Looper.getMainLooper());
		}
	}

	public void searchNearByPark(LatLng target,int distance){
		requestDistancePosList(target,distance, Auto_Find_Park);
	}

	/**
	 * The handler receives the response and expects the flag back in msg.arg1.
	 */
	private void requestDistancePosList(LatLng target,int distance, int flag) {
		DataCenter.getInstance(
				getActivity()).requestSearchNear(flag, target, distance,
				handler, ResRoadList.class);
	}

	private void loadNoneContent() {
		if(tv_local != null) {
			tv_local.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 清空页面和数据
	 */
	public void clearTencentMap() {
        // Detaching the adapter drops every card, so no page reads from an mPois that is about to
        // be replaced.
        clearAnimatorView();
	    clearOverLayView();
		if(mViewPager!=null){
			mViewPager.setAdapter(null);
		}
		if(tencentMap == null){
			return;
		}
       tencentMap.clear();
	}

	/**
	 * Starting at mPois.size() * VIEW_PAGER_COUNT puts the pager deep inside the Integer.MAX_VALUE
	 * page range, so it can loop both ways, and the start page maps to result 0.
	 */
	private void setViewPager() {
		if(mPois!=null && mPois.size() >0) {
			include_viewpager_none_data.setVisibility(View.INVISIBLE);
			isNoneData = false;
			ParkPagerAdapter mParkAdapter = new ParkPagerAdapter();
			mViewPager.setAdapter(mParkAdapter);
			mViewPager.enableCenterLockOfChilds();
			mViewPager.setPageTransformer(true,new HomeZoomOutPageTransformer());
			mViewPager.setVisibility(View.VISIBLE);
			mViewPager.setCurrentItem(mPois.size() * VIEW_PAGER_COUNT);
		}
	}

	/**
	 * Marks the empty state and forces the next camera stop to search again whatever the distance.
	 */
	private void setNonePager() {
		isForceLoad =true;
		isNoneData = true;
		include_viewpager_none_data.setVisibility(View.VISIBLE);
		loadNoneContent();

	}



	/**
	 * Reverse-geocodes with nearby points within 1000 m. The result arrives later in the static
	 * mPopAddr, and failures leave it unchanged.
	 */
	private void getAddress(LatLng ll){
			if(mGetCoder!=null) {
				Geo2AddressParam geo2AddressParam= new Geo2AddressParam(ll).
						getPoi(true).setPoiOptions(new Geo2AddressParam.PoiOptions().setRadius(1000).setPolicy(2));
				if(mGetAddressListener==null) {
					mGetAddressListener = new GetAddress();
				}
				mGetCoder.geo2address(geo2AddressParam,mGetAddressListener);

		}

	}

	/**
	 * Posts through uiHandler so the camera moves after the location callback returns. A null
	 * target is ignored.
	 */
	private void RefreshMapView(LatLng ll) {
		if(ll!=null){
			Message msg = Message.obtain();
			msg.obj = ll;
			msg.what = REFRESH_MAP;
			uiHandler.sendMessage(msg);
		}
	}

	Handler uiHandler = new Handler(){ //处理UI的handler
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_MAP) {
				LatLng  ll = (LatLng) msg.obj;
					animateAndSearchPark(ll);
			}
			
		}

		
	};
	/**
	 * Clears mLastCenter first so the camera callback does not also search. The first fix only
	 * moves the camera and uses up isFirstLoc; later fixes also start a search. Either way the
	 * address is looked up.
	 */
	private void animateAndSearchPark(LatLng ll){
		mLastCenter = null;
		if(tencentMap!=null) {
			CameraUpdate mapStatusUpdate = CameraUpdateFactory.newLatLngZoom(ll, 16.0f);
			tencentMap.moveCamera(mapStatusUpdate);
		}
		if(isFirstLoc) {
			isFirstLoc = false;
		}else {
			prepareSearchPoiO(ll);
		}
		getAddress(ll);
	}

	/*
		使addrss.javaview中的内容和地图中添加的图标一致
	 */
	private void addViewTomap(int index) {
		List<IOverlay> overlays = overlay.getmOverlayList();
		for(int i = 0;i<overlays.size();i++){
			IOverlay iOverlay = overlays.get(i);
			if(index == i){
				BitmapDescriptor parkbitmap = BitmapDescriptorFactory.fromResource(R.drawable.near_map_ic_locate_selected);
				((Marker)iOverlay).setIcon(parkbitmap);
				if(mScaleAnimation == null){
                    initAnimation();
				}
				((Marker)iOverlay).setAnimation(mScaleAnimation);
				((Marker)iOverlay).startAnimation();
			}else{
				BitmapDescriptor parkbitmap = BitmapDescriptorFactory.fromResource(R.drawable.near_map_ic_locate);
				((Marker)iOverlay).setIcon(parkbitmap);
			}
		}
	}

	/**
	 * Removal is skipped once the map view has been released in onDestroy.
	 */
	private void clearAnimatorView(){
		if(mCurview != null){
			mCurIndex = -1;
			if(mMapView != null) {
			  mCurview.remove();
			}
		}
	}
	private void hideAnimator(){
		if(mCurview != null){
			isAniClear = true;
			mCurview.setVisible(false);
		}
    }

		private Bitmap createViewBitmap() {
			// 将布局文件转换成View对象，为了后面转换成Bitmap对象
			View v = getActivity().getLayoutInflater().inflate(
					R.layout.pop_ovalay_view, null);
			// 测量View的大小
			v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// 发送位置和尺寸到View及其所有的子View
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			// 这个View的Bitmap，将其设置成Marker所要显示的对象
			v.buildDrawingCache();
			return v.getDrawingCache();
		}

	/**
	 * Hands each fix to onReceiveLocation together with the SDK error code.
	 */
	public class MyLocationListenner implements TencentLocationListener {

		@Override
		public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
			onReceiveLocation(tencentLocation, i);
		}

		@Override
		public void onStatusUpdate(String s, int i, String s1) {

		}

			/**
			 * A nonzero error code returns right after logging. For other fixes, a fix within 1500
			 * ms of time is dropped unless isRequest is set. For example, with time=0, a fix at
			 * 1000 ms is dropped and one at 2000 ms is processed and pushed to the map layer.
			 */
			public void onReceiveLocation(TencentLocation location,int error) {

			if (error != 0) {
				TagUtil.showLogDebug("时间间隔  " + location.getLatitude()+","+error);
				return;
			}
			TagUtil.showLogDebug("时间间隔2  " + location.getLatitude()+","+error);
			if (location != null && mMapView != null) {
				if(error == 1|| error == 404){
					if(mLocData != null){
						if(tencentMap !=null){
							locationChangedListener.onLocationChanged(mLocData);
						}
					}
					time = System.currentTimeMillis();

					if(!isLocError) {
						isLocError = true;
					}
					return;
				}
				if(isLocError){
					isLocError = false;
				}
				long howLong = System.currentTimeMillis()-time;
				if(howLong<1500){
					if(!isRequest){
						isRequest = false;
						return;
					}
				}
				// Kept as an android Location so getLocationData and computePoiDistance can read
				// it. The coordinates also go to SpUtil as the fallback for later distance
				// calculations.
				mLocData = new Location(location.getProvider());
				mLocData.setLatitude(location.getLatitude());
				mLocData.setLongitude(location.getLongitude());
				mLocData.setAccuracy(location.getAccuracy());
				mLocData.setBearing(location.getBearing());
				getSpUtil().setLocation(location.getLatitude(), location.getLongitude());
				LatLng mLatLng = new LatLng(
						 location.getLatitude(),
						location.getLongitude());
				// The first fix after updates start always reaches the location layer; later ones
				// do only outside the 1500 ms window.
				if (isStart) {
					
					if(tencentMap!=null){
						locationChangedListener.onLocationChanged(mLocData);
					}

					isStart = false;
					TagUtil.showLogDebug("第一次定位");
				}else{
					if(howLong >= 1500 && tencentMap != null) {
						locationChangedListener.onLocationChanged(mLocData);
					}
				}

				 // Saves the coordinates so that the next map setup starts the camera here, saves
				 // the city and publishes it in BaseActivity.CITY, posts a recentre, and seeds
				 // mLastCenter.
				 if (isFirstLoc) {
					SettingPreferences
							.getInstance()
							.save("latitude",
									String.valueOf(mLatLng.getLatitude()));
					SettingPreferences
							.getInstance()
							.save("longitude",
									String.valueOf(mLatLng.getLongitude()));

					SettingPreferences
							.getInstance()
							.save("city",
									 location.getCity());
					BaseActivity.CITY = location.getCity();
					RefreshMapView(mLatLng);
					mLastCenter = mLatLng;

				} else if (isRequest) {
					 isRequest = false;
					if(!isBackLoc){
						isBackLoc = !isBackLoc;
					}else {
						RefreshMapView(mLatLng);
						prepareSearchPoiO(mLatLng);
					}
				}
				 time = System.currentTimeMillis();
			}else{
				if(mLocData != null){
					if(tencentMap!=null){
						locationChangedListener.onLocationChanged(mLocData);
					}
				}
				time = System.currentTimeMillis();
				if(!isLocError) {
					try {
						TagUtil.showToast(getActivity(), "无法获取您的位置信息，请检查网络状况，稍后再试");
						isLocError = true;
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		}

		public void onReceivePoi(TencentLocation poiLocation) {
			if (poiLocation == null) {
				return;
			}
		}
	}

		/**
		 * The map calls this once its location layer is enabled. The listener kept here receives
		 * every fix pushed by onReceiveLocation. Return codes 1 to 3 from requestLocationUpdates
		 * each show their own toast.
		 */
		@Override
		public void activate(OnLocationChangedListener onLocationChangedListener) {
			locationChangedListener = onLocationChangedListener;
			int err = mLocationManager.requestLocationUpdates(request, mMyListener,Looper.myLooper());
			if (err == 1) {
				Toast.makeText(getContext(),"设备缺少使用腾讯定位服务需要的基本条件", Toast.LENGTH_SHORT).show();
			} else if (err == 2) {
				Toast.makeText(getContext(), "manifest 中配置的 key 不正确", Toast.LENGTH_SHORT).show();
			} else if (err == 3) {
				Toast.makeText(getContext(), "自动加载libtencentloc.so失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void deactivate() {
			mLocationManager.removeUpdates(mMyListener);
			mLocationManager = null;
			mLocationManager = null;
			locationChangedListener = null;
		}


		@Override
		public void onDestroyOptionsMenu() {

			super.onDestroyOptionsMenu();
		}

	/**
	 * With more than one result, the page count is Integer.MAX_VALUE and each position maps to
	 * result position % size, which gives an endless carousel; one result gives a single page.
	 * Each page takes 93% of the width so that its neighbours show at the edges.
	 */
	class ParkPagerAdapter<V extends View> extends PagerAdapter {

		  @Override  
		  public int getCount() {
			  if(mPois!=null &&mPois.size()>1) {
				  return Integer.MAX_VALUE;
			  }else if(mPois!=null && mPois.size() ==1){
				  return 1;
			  }else{
				  return 0;
			  }
		  }  
		  
		  @Override  
		  public int getItemPosition(Object object) {  
		      return super.getItemPosition(object);  
		  }  
		  
		  @Override  
		  public boolean isViewFromObject(View arg0, Object arg1) {  
		      return arg0 == arg1;  
		  }  
		  
		  @Override  
		  public Object instantiateItem(ViewGroup container, int position) {
			  // For example, with 3 results position 3001 shows result 1.
			  RoadInfo entity = mPois.get(position % mPois.size());

			  ParkDetailPager pager = new ParkDetailPager(getActivity(), entity);
			  View view = pager.getRootView();
              container.addView(view);
              pager.initData();
              pager.setListener();
		      return view;  
		  }  
		  
		  @Override  
		  public void destroyItem(ViewGroup container, int position,  
		          Object object) {  
		      container.removeView((View) object);  
		  }

		@Override
		public float getPageWidth(int position) {
			return 0.930f;
		}
	}

     //接收的广播处理
	class MapReceiver extends BroadcastReceiver
	{

		/**
		 * Expects a SearchResultEntity under "searchresult", then recentres and searches at that
		 * place.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null && "com.syneren.parkingfee.map.acition".equals(intent.getAction())){
				SearchResultEntity sEntity = (SearchResultEntity) intent.getSerializableExtra("searchresult");
				if(sEntity != null){
					changeMapViewStatus(sEntity);
				}
			}
		}
		
	}
	/**
	 * Supplies one marker per result with its z-index set to the result's list index, and uses
	 * that z-index to map a tapped marker back to its card.
	 */
	private class MyOverlayManager extends OverlayManager implements TencentMap.OnMarkerClickListener
	 {

        public MyOverlayManager(TencentMap tencentMap)
		{
			super(tencentMap);
		}

		// 设置所有的Overlay数据
		@Override
		public List<MarkerOptions> getOverlayOptions()
		{
			// Returns null when there are no results, so no markers are built.
			if(mPois == null || mPois.size() == 0)
			{
				return null;
			}
			List<MarkerOptions> ops = new ArrayList<MarkerOptions>();
			MarkerOptions op;
			BitmapDescriptor parkbitmap  = BitmapDescriptorFactory.fromResource(R.drawable.near_map_ic_locate);
			for(int i=0 ;i<mPois.size();i++)
			{
				// zIndex(i) is how onMarkerClick recovers the result index.
				op = new MarkerOptions()
				   		 .position(mPois.get(i).getLoction())
	                     .icon(parkbitmap)
						 .zIndex(i);
				 ops.add(op);
			}

			return ops;
		}

         /*
		自定义停车场标注被点击时的显示
		 */
         @Override
		 public boolean onMarkerClick(Marker marker) {
			 // A repeat tap on the marker equal to mCurIndex is swallowed. Otherwise the tapped
			 // marker is highlighted and the pager moves to its card. Returning true consumes the
			 // tap.
			 int zIndex = (int) marker.getZIndex();

			 if (zIndex >= 0) {
				if(mCurIndex != -1 && mCurIndex == zIndex){
					return true;
				}
				//动画开始
				for (IOverlay iOverlay : getmOverlayList()){
					if((Marker)iOverlay ==marker){
						BitmapDescriptor parkbitmap  = BitmapDescriptorFactory.fromResource(R.drawable.near_map_ic_locate_selected);
						marker.setIcon(parkbitmap);
						if(mScaleAnimation == null){
                            initAnimation();
						}
						((Marker)iOverlay).setAnimation(mScaleAnimation);
						((Marker)iOverlay).startAnimation();
					}else{
						BitmapDescriptor parkbitmap  = BitmapDescriptorFactory.fromResource(R.drawable.near_map_ic_locate);
						((Marker)iOverlay).setIcon(parkbitmap);
					}
				}
				onClick((int)marker.getZIndex());
			 }
			 return true;
		 }

		 /**
		  * Steps the pager once per index of difference. For example, going from lastindex 1 to
		  * index 4 takes three forward steps, and mJumpNumber=3 makes onPageSelected ignore the
		  * first two pages.
		  */
		 public boolean onClick(int index) {


			 int diff = index - lastindex;
			 int absdiff = Math.abs(diff);
			 mJumpNumber = absdiff;
			 for (int i1 = 0; i1 < absdiff; i1++) {
				 if (diff < 0) {
					 mViewPager.arrowScroll(View.FOCUS_BACKWARD);
				 } else {
					 mViewPager.arrowScroll(View.FOCUS_FORWARD);
				 }
			 }
			 lastindex = index;
			return true;
		}

         @Override
         public void onPolylineClick(Polyline polyline, LatLng latLng) {

         }

}



	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Only the last page of a multi-step jump counts. It maps the page back to a result index and
	 * highlights that marker.
	 */
	@Override
	public void onPageSelected(int position) {
		mJumpNumber--;
		if(mJumpNumber>0) {
			return;
		}
		lastindex =  position % mPois.size();
		 if(lastindex>=0 ) {
		 	if(mCurIndex == -1 || mCurIndex!=lastindex ) {
					addViewTomap(lastindex);
			}
		 }
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}


	/**
	 * Static, so it holds no fragment reference; it writes the address into the static mPopAddr.
	 */
	static class GetAddress implements HttpResponseListener<BaseObject> {

		@Override
		public void onSuccess(int i, BaseObject baseObject) {
			Geo2AddressResultObject obj = ((Geo2AddressResultObject) baseObject);
            mPopAddr = obj.result.address;
		}

		@Override
		public void onFailure(int i, String s, Throwable throwable) {

		}
	}

	/**
	 * Created lazily with the activity as context; it holds the fallback location used by
	 * computePoiDistance.
	 */
	public SpUtil getSpUtil() {
		if(mSpUtil == null){
			mSpUtil = new SpUtil(getActivity(),"frist_location");
		}
		return mSpUtil;
	}

	/**
	 * Opens the list only when the last response had results. The device fix is attached as a
	 * GpointInfo when one exists; a latitude of exactly 0 counts as no fix.
	 */
	public void getIntentToList(){
		if(roadList !=null && roadList.data.items.size()>0){
			Intent i = new Intent(getActivity(),AddrssListActivity.class);

			i.putExtra("data", roadList.data);
			if(mLocData !=null && mLocData.getLatitude()!=0){
				GpointInfo info = new GpointInfo();
				info.mLat1 = mLocData.getLatitude();
				info.mLon1 = mLocData.getLongitude();
				i.putExtra("point",info);
			}
			startActivity(i);
			getActivity().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}

	}

	@NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION})
	 void getPermission(){
	}

	/**
	 * Request code 1000 is the location-settings screen opened from onHiddenChanged. On return the
	 * user is prompted and permissions are checked again.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000) {
			AppUiUtil.showPrompt2(getActivity(), "地图功能需要申请您的手机的位置信息权限", new AppUiUtil.PromptClickListener() {
				@Override
				public void callBack() {
					ParkNearViewFragmentPermissionsDispatcher.startRequestLocationWithCheck(ParkNearViewFragment.this);
				}
			});
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding the result to the dispatcher is what triggers the granted, denied or
		// never-ask callbacks.
		ParkNearViewFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION})
	void showDeniedForLocation() {
		TagUtil.showToast(getContext(),"未授权");
	}

	@OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION})
	void OnNeverAsk() {
		getPermissionManager().showPermissionRationaleDialog(null,"定位",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
				intent.setData(uri);
				getActivity().startActivity(intent);
			}
		});
	}

}
