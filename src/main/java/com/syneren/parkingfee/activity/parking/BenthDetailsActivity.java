/*
 * Shows the details of one parking road section: its name, vacant and total berths in a circle
 * view, the distance to it, fee time periods, charging rules and berth type tags, with buttons for
 * the map, navigation and quick parking. The data arrives in one of two ways. A full ResRoadInfo
 * "details" extra is shown at once. A RoadInfo "data" extra is shown as a summary, and the rules
 * are fetched through DataCenter, with resultHandler filling them in later. The start point comes
 * from a "point" extra or, without it, from Tencent location updates, and the distance to the
 * section is posted in metres to handler. initView must run before initParams, because initParams
 * shows the sections that initView finds and hides.
 */
package com.syneren.parkingfee.activity.parking;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.MainActivity;
import com.syneren.parkingfee.activity.adapter.BenthFeeTimeAdpater;
import com.syneren.parkingfee.activity.adapter.BenthTimeAdpater;
import com.syneren.parkingfee.activity.base.CommonBaseAdapter;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.FreeTimeInfo;
import com.syneren.parkingfee.http.mode.GpointInfo;
import com.syneren.parkingfee.http.mode.ResParkState;
import com.syneren.parkingfee.http.mode.ResRoadInfo;
import com.syneren.parkingfee.http.mode.RoadInfo;
import com.syneren.parkingfee.http.mode.RulesInfo;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.MapUtil;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.BenthCircleView;
import com.syneren.parkingfee.view.BenthFlowLayout;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.List;

public class BenthDetailsActivity extends BaseActivity implements View.OnClickListener {

	String SectionName;

	String BerthVacant;

	String BerthTotal;

	String sTime;

	String eTime;

	String berthType;

	String SeationAddress;

	TextView benth_deaddress;

	TextView benth_delookmap;

	TextView benth_destartnavegation;
	private View benthTimeView, benthRuleView, benthNav;
	private View benthTimeDesc;
	private TextView benthTimeWork;
	private ListView timeListView;
	private ListView rechListView;
	private CommonBaseAdapter timeAdapter;
	private CommonBaseAdapter rechAdapter;

	/**
	 * Non-null only when the activity was opened with the summary "data" extra, which means the
	 * rule details still have to be fetched.
	 */
	private RoadInfo mCurItem = null;
	private List<RulesInfo> ruleList;
	private List<FreeTimeInfo> feeTimeList;
	private String todayType;
	private BenthFlowLayout benthFlowLayout;
	/**
	 * Destination coordinates of the section. The value 0 is read as unknown.
	 */
	public double mLat2 = 0;
	public double mLon2 = 0;
	/**
	 * Start point. It stays null until the "point" extra or the first location fix sets it, and
	 * the map and navigation buttons wait for it.
	 */
	private GpointInfo info = null;
	private boolean firstOpen = true;
	private ResRoadInfo roadInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_benth_onedetails);
		ActManager.getInstance().addActivity(this);
		mCurItem = (RoadInfo) getIntent().getSerializableExtra("data");
		if (mCurItem == null) {
			// On this path the charging rules come with the details, so initParams runs right after
			// initView.
			roadInfo = (ResRoadInfo) getIntent().getSerializableExtra("details");
			// The caller must supply either "data" or "details". This branch reads fields of
			// roadInfo directly.
			SectionName = roadInfo.SectionName;
			todayType = roadInfo.TodayType;
			SeationAddress = roadInfo.SeationAddress;
			BerthVacant = roadInfo.BerthVacant;
			BerthTotal = roadInfo.BerthTotal;
			ruleList = roadInfo.ChargingRules;
			feeTimeList = roadInfo.FeeTime;
			berthType = roadInfo.BerthType;
			// Both coordinates are reset to 0 together if either fails to parse, so a half-parsed
			// pair is never kept. A value of 0 means the destination is unknown, and initView and the
			// location listener skip the distance when either value is 0.
			if (!roadInfo.Latitude.equals("") && !roadInfo.Longitude.equals("")) {
				try {
					mLat2 = Double.parseDouble(roadInfo.Latitude);
					mLon2 = Double.parseDouble(roadInfo.Longitude);
				} catch (Exception e) {
					e.printStackTrace();
					mLat2 = mLon2 = 0;
				}
			}
		} else {
			SectionName = mCurItem.SectionName;
			SeationAddress = mCurItem.SeationAddress;
			BerthVacant = mCurItem.BerthVacant;
			BerthTotal = mCurItem.BerthTotal;
			// Unlike the other branch, empty strings are not checked first, so they fail to parse
			// and both coordinates fall back to 0.
			try {
				mLat2 = Double.parseDouble(mCurItem.Latitude);
				mLon2 = Double.parseDouble(mCurItem.Longitude);
			} catch (Exception e) {
				e.printStackTrace();
				mLat2 = mLon2 = 0;
			}
			// The request is asynchronous, so initParams runs later from resultHandler rather than
			// from onCreate.
			requestRoadDetails(mCurItem.SectionId);
		}
		initView();
		if (mCurItem == null) {
			initParams();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && isFirst) {
			isFirst = false;
		}
	}

	/**
	 * Sets the time section's height to its top and bottom padding plus the description's bottom
	 * margin and height. For example, padding 10 + 10, margin 8 and height 40 give 68. It needs
	 * benthTimeDesc from initParams and a view that has been laid out, since getHeight is 0 before
	 * layout.
	 */
	private void initTimeLayoutSize() {
		RelativeLayout.LayoutParams timeDescParams = (RelativeLayout.LayoutParams) benthTimeDesc.getLayoutParams();
		int size = benthTimeView.getPaddingBottom() + benthTimeView.getPaddingTop();
		size += timeDescParams.bottomMargin + benthTimeDesc.getHeight();
		ViewGroup.LayoutParams benthTimeParams = benthTimeView.getLayoutParams();
		benthTimeParams.height = size;
		benthTimeView.setLayoutParams(benthTimeParams);
	}

	/**
	 * Shows the three sections hidden by initView and binds the fee-time and rule lists. It sizes
	 * each ListView to its full content and stretches the today-type label to the height of the
	 * time list.
	 */
	private void initParams() {
		benthTimeView.setVisibility(View.VISIBLE);
		benthRuleView.setVisibility(View.VISIBLE);
		benthNav.setVisibility(View.VISIBLE);
		benthTimeDesc = findViewById(R.id.benth_time_desc);
		benthTimeWork = (TextView) findViewById(R.id.benth_work);
		timeListView = (ListView) findViewById(R.id.benth_time_list);
		rechListView = (ListView) findViewById(R.id.benth_rech_list);
		timeAdapter = new BenthFeeTimeAdpater(this, feeTimeList);
		rechAdapter = new BenthTimeAdpater(this, ruleList, 2);
		timeListView.setAdapter(timeAdapter);
		rechListView.setAdapter(rechAdapter);
		benthTimeWork.setText(todayType);
		int timeHeight = AppUiUtil.setListViewHeight(timeListView, 0);
		AppUiUtil.setListViewHeight(rechListView, 0);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.benth_work).getLayoutParams();
		// Aligning the label to both the top and the bottom of the list, plus setting an explicit
		// height, keeps it beside the whole list.
		layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.benth_time_list);
		layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.benth_time_list);
		layoutParams.height = timeHeight;
		benthTimeWork.requestLayout();
		timeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// index marks the selected row, and notifyDataSetChanged redraws the rows so the
				// marking shows.
				timeAdapter.index = position;
				timeAdapter.notifyDataSetChanged();
			}
		});
		benthFlowLayout = (BenthFlowLayout) findViewById(R.id.benth_flow_layout);
		if (!TextUtils.isEmpty(berthType)) {
			// The berth type is split on hyphens, one tag per piece. For example, "X-Y" gives two
			// tags.
			benthFlowLayout.addTextView(this, berthType.split("-"));
		}
	}

	private void initView() {
		AppUiUtil.initTitleLayout(SectionName, this, null);
		info = (GpointInfo) getIntent().getSerializableExtra("point");
		// Without a start point the location listener supplies the distance later, as message 1.
		// With one, the distance is computed once here as message 0, so there are no updates to
		// stop.
		if (info == null) {
			startLocationService();
		} else {
			if (mLon2 != 0 && mLat2 != 0) {
				Message msg = Message.obtain();
				msg.obj = MathsUtil.getShortDistance(info.mLon1, info.mLat1, mLon2, mLat2);
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}
		findViewById(R.id.park_btn).setOnClickListener(this);
		benth_deaddress = (TextView) findViewById(R.id.benth_deaddress);
		benth_delookmap = (TextView) findViewById(R.id.benth_delookmap);
		benth_destartnavegation = (TextView) findViewById(R.id.benth_destartnavegation);
		String aa = SectionName;
		benth_deaddress.setText(aa);
		benth_delookmap.setOnClickListener(this);
		benth_destartnavegation.setOnClickListener(this);
		benthTimeView = findViewById(R.id.benth_time_view);
		benthRuleView = findViewById(R.id.benth_rule_view);
		benthNav = findViewById(R.id.benth_nav);
		// These sections stay hidden until initParams has rule data to show.
		benthTimeView.setVisibility(View.GONE);
		benthRuleView.setVisibility(View.GONE);
		benthNav.setVisibility(View.GONE);
		BenthCircleView circleBenth = (BenthCircleView) findViewById(R.id.benth_circle);
		// Empty berth counts are drawn as 0.
		circleBenth.update(TextUtils.isEmpty(BerthVacant) ? 0 : MathsUtil.parseInt(BerthVacant),
				TextUtils.isEmpty(BerthTotal) ? 0 : MathsUtil.parseInt(BerthTotal));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.benth_delookmap:
			// Before a start point exists, a tap on the map does nothing. The destination reuses
			// GpointInfo's mLat1/mLon1 fields.
			if (info != null) {
				Intent intent = new Intent(BenthDetailsActivity.this, MapViewActivity.class);
				intent.putExtra("start", info);
				GpointInfo end = new GpointInfo();
				end.mLat1 = mLat2;
				end.mLon1 = mLon2;
				intent.putExtra("end", end);
				startActivity(intent);
			}
			break;
		case R.id.benth_destartnavegation:
			if (info != null) {
				startNavi(info);
			} else {
				TagUtil.showToast(BenthDetailsActivity.this, "正在获取您的位置,请稍候..");
			}
			break;
		case R.id.park_btn:
			// parkState is the static value held by MainActivity. A null state also takes the else
			// branch.
			ResParkState parkState = MainActivity.parkState;
			if (parkState != null && parkState.msg.equals("未停车")) {
				Intent intent = new Intent(BenthDetailsActivity.this, FastParkActivity.class);
				intent.putExtra("data", parkState.data);
				// Request code 1 is matched in onActivityResult to mark the button as parking.
				startActivityForResult(intent, 1);
			} else {
				TagUtil.showToast(BenthDetailsActivity.this, "您已正在停车");
				Button btn = (Button) findViewById(R.id.park_btn);
				btn.setClickable(false);
				btn.setText("停车中");
				btn.setBackgroundResource(R.drawable.login_btn_press);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 开启导航
	 * @param info
	 *            起点位置
	 */
	public void startNavi(GpointInfo info) {
		// LatLng takes latitude first. Both points are built from stored coordinates, not from a
		// new location fix.
		LatLng pt1 = new LatLng(info.mLat1, info.mLon1);
		LatLng pt2 = new LatLng(mLat2, mLon2);

		MapUtil.openNavigation(pt1, pt2, "从这里开始", "到这里结束", BenthDetailsActivity.this);
	}

	private TencentLocationManager mLocationManager;
	private TencentLocationRequest request;

	private TencentLocationListener myListener;
	/**
	 * Messages carry a distance in metres and are shown in km, e.g. 2500 becomes 2.5 before
	 * formatting and displays as ">…km". Messages with what 1 come from the location listener and
	 * also stop further location updates.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj must hold a Double, which both senders set from getShortDistance.
			Double distance = (Double) msg.obj;
			distance = distance / 1000;
			TextView distanceTx = (TextView) findViewById(R.id.distance_tx);
			distanceTx.setText(">" + MathsUtil.formatDistanceData(distance + "") + "km");
			// The listener's first fix with a known destination ends location updates, so the
			// distance is taken only once.
			if (msg.what == 1) {
				if (mLocationManager != null) {

	                mLocationManager.removeUpdates(myListener);
	            }
			}
		}
	};

	/**
	 * Asks for updates every 1000 ms with GPS, indoor mode and direction allowed. Each fix
	 * replaces info, which enables the map and navigation buttons.
	 */
	private void startLocationService() {// 获取LocationManager服务
		mLocationManager = TencentLocationManager.getInstance(this.getApplicationContext()); // 创建定位方式的对象
		request = TencentLocationRequest.create();

		request.setAllowDirection(true);
		request.setIndoorLocationMode(true);
		request.setAllowGPS(true);
		request.setRequestLevel(3);
		request.setInterval(1000l); // 注册位置变化的监听器
		myListener = new TencentLocationListener() {
			@Override
			public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
				if(tencentLocation == null)
					return;
				info = new GpointInfo();
				info.mLat1 = tencentLocation.getLatitude();
				info.mLon1 = tencentLocation.getLongitude();
				firstOpen = false;
				Message msg = Message.obtain();
				// If the destination is unknown, info is still updated but no message is sent, so
				// updates continue until onPause.
				if (mLon2 != 0 && mLat2 != 0) {
					msg.obj = MathsUtil.getShortDistance(tencentLocation.getLongitude(), tencentLocation.getLatitude(), mLon2, mLat2);
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onStatusUpdate(String s, int i, String s1) {

			}


			public void onReceivePoi(TencentLocation location) {
				if (location == null) {
					return;
				}
			}
		};
		mLocationManager.requestLocationUpdates(request, myListener);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// mLocationManager stays null when the "point" extra was given.
		if (mLocationManager != null) {

			mLocationManager.removeUpdates(myListener);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful result from FastParkActivity disables the button in the same way as the
		// already-parking case in onClick.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Button btn = (Button) findViewById(R.id.park_btn);
			btn.setClickable(false);
			btn.setText("停车中");
			btn.setBackgroundResource(R.drawable.login_btn_press);
		}
	}

	private ResultHandler resultHandler = new ResultHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 96: road details response, arg1 == 1: request succeeded
			if (96 == msg.what && msg.arg1 == 1) {
				// Here the details sit under res.data, whereas the "details" extra path reads the
				// fields directly on ResRoadInfo.
				ResRoadInfo res = (ResRoadInfo) msg.obj;
				ruleList = res.data.ChargingRules;
				feeTimeList = res.data.FeeTime;
				berthType = res.data.BerthType;
				todayType = res.data.TodayType;
				// initParams runs again for each successful response, rebinding the adapters to
				// the new lists.
				initParams();
				if (!TextUtils.isEmpty(res.data.BerthType)) {
					benthFlowLayout.addTextView(BenthDetailsActivity.this, res.data.BerthType.split("-"));
				}
			}
		}
	};

	private void requestRoadDetails(String id) {
		// Request type 1 is sent, and ResRoadInfo.class tells DataCenter how to parse the
		// response, which arrives on resultHandler.
		DataCenter.getInstance(this).requestRoadDetails(1, id, resultHandler, ResRoadInfo.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (resultHandler != null) {
			// Dropping pending messages keeps a late response from touching the views of a
			// destroyed activity.
			resultHandler.removeCallbacksAndMessages(null);
		}
	}

	private boolean isFirst = true;
	private String[] names = new String[] { "非高峰泊位", "高峰泊位", "夜间泊位", "白天泊位", "晚高峰泊位", "故障位" };
}
