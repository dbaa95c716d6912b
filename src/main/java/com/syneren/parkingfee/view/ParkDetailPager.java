/*
 * Fills a popup card for one RoadInfo section given at construction and wires its clicks.
 * getRootView inflates the card once and caches it. initData copies the section's name, distance
 * and berth figures into it. setListener attaches clicks that open the detail screen, the map
 * screen or navigation. initData and setListener use the views found during inflation, so
 * getRootView must run before either. The map and navigation actions read the current position
 * from ParkNearViewFragment.getLocationData and stop early when it is null.
 */
package com.syneren.parkingfee.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.ParkNearViewFragment;
import com.syneren.parkingfee.activity.parking.BenthDetailsActivity;
import com.syneren.parkingfee.activity.parking.MapViewActivity;
import com.syneren.parkingfee.http.mode.GpointInfo;
import com.syneren.parkingfee.http.mode.RoadInfo;
import com.syneren.parkingfee.util.MapUtil;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class ParkDetailPager {


	private TextView parkName = null;
	private TextView parkDistance = null;
	private ImageView parkDetailBtn;
	private TextView parkVacant;
	private TextView parkVacantLabel;
	private TextView parkTotal;
	private TextView parkFirstCost;
	private TextView parkRelativeCost;
	private TextView parkHours;
	private LinearLayout parkLookmap;
	private LinearLayout parkNavegation;
	private RelativeLayout pop_parckinfo_llay;
	public int getNumber() {
		return mNumber;
	}
	public void setNumber(int mNumber) {
		this.mNumber = mNumber;
	}

	protected Activity mContext;
	private View view;

	private RoadInfo benthInfo;
	private int mNumber;

	public ParkDetailPager(Activity context,RoadInfo benthInfo) {
		this.mContext = context;
		this.benthInfo = benthInfo;
	}



	protected View initView() {
		// Inflation happens once; later calls return the cached view with its child references
		// already set.
		if(view == null) {
			view = View.inflate(mContext, R.layout.pop_parkinfo_view_new, null);
			parkName = (TextView) view.findViewById(R.id.tv_park_name);
			parkDistance = (TextView) view.findViewById(R.id.tv_park_distance);
			parkDetailBtn = (ImageView) view.findViewById(R.id.iv_park_detail);
			parkVacant = (TextView) view.findViewById(R.id.tv_park_vacant);
			parkTotal = (TextView) view.findViewById(R.id.tv_park_total);
			parkVacantLabel = (TextView) view.findViewById(R.id.tv_ralative_vacant);
			parkFirstCost = (TextView) view.findViewById(R.id.tv_park_firstcost);
			parkRelativeCost = (TextView) view.findViewById(R.id.tv_relative_price);
			parkHours = (TextView) view.findViewById(R.id.tv_relative_hours);
			parkLookmap = (LinearLayout) view.findViewById(R.id.ll_benth_delookmap);
			parkNavegation = (LinearLayout) view.findViewById(R.id.ll_benth_destartnavegation);
			pop_parckinfo_llay = (RelativeLayout) view.findViewById(R.id.pop_parckinfo_llay);
		}
		return  view;
	}
	public void initData() {

		// SectionName must be non-null because length() is called on it. Names longer than ten
		// characters are cut to ten and followed by "...".
		String tempname=benthInfo.SectionName;
		if(tempname.length()>10){
			tempname= tempname.substring(0, 10);
			parkName.setText(tempname+"...");//刚开始停车位泊位名称，限定长度
		}
		else
			parkName.setText(benthInfo.SectionName);
		String seationDistance ;

		// Distances over 1000 are shown in kilometres; for example, 1500 becomes "1.5" passed to
		// formatDistanceData and suffixed with "km". A distance of exactly 1000 still shows in
		// metres.
		if (benthInfo.distance>1000) {
			double kmdistance =  benthInfo.distance/1000.0;
			seationDistance = MathsUtil.formatDistanceData(""+kmdistance) + "km";
		} else {
			seationDistance = MathsUtil.formatDistanceData(""+benthInfo.distance) + "m";
		}
		parkDistance.setText(seationDistance);

		setVacantAndTotal();

		// With a non-empty BerthTotal, the first-cost field shows BerthTotal and the vacant field
		// shows BerthVacant. Otherwise both cost fields are hidden. The hours field is hidden in
		// both branches.
		if(!TextUtils.isEmpty( benthInfo.BerthTotal)) {
			parkFirstCost.setText(benthInfo.BerthTotal);
			parkVacant.setText(benthInfo.BerthVacant);
			parkHours.setVisibility(View.GONE);
		} else {
			parkFirstCost.setVisibility(View.GONE);
			parkRelativeCost.setVisibility(View.GONE);
			parkHours.setVisibility(View.GONE);
		}
	}
	private void setVacantAndTotal() {
		// parkTotal always ends up with empty text.
		parkTotal.setText("");
	}
	public void setListener() {
		// The detail button and the whole card open the same detail screen.
		parkDetailBtn.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startDetailInfo();
					}
				}
		);
		pop_parckinfo_llay.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startDetailInfo();
					}
				}
		);
		// 查看地图
		parkLookmap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The current location is sent as "start" and the berth as "end". The berth
				// coordinates are strings converted by MathsUtil.parseDouble. Without a location
				// the map is not opened, as on the berth details screen.
				if(ParkNearViewFragment.getLocationData() == null) {
					return;
				}
				Intent intent = new Intent( mContext,MapViewActivity.class);
				GpointInfo info =new GpointInfo();
				info.mLat1= ParkNearViewFragment.getLocationData().getLatitude();
				info.mLon1= ParkNearViewFragment.getLocationData().getLongitude();
				intent.putExtra("start",info);
				Log.e("onClick: ",info.toString() );
				GpointInfo end =new GpointInfo();
				end.mLat1= MathsUtil.parseDouble(benthInfo.Latitude);
				end.mLon1= MathsUtil.parseDouble(benthInfo.Longitude);
				Log.e("onClick: ",end.toString() );
				intent.putExtra("end",end);
				mContext.startActivity(intent);
			}
		});

		parkNavegation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startNavi();
			}
		});
	}

	public void startNavi() {
		// 构建 导航参数
		if(ParkNearViewFragment.getLocationData() == null) {
			TagUtil.showToast(mContext, "正在获取您的位置,请稍候..");
			return;
		}
		LatLng pt1 = new LatLng(ParkNearViewFragment.getLocationData().getLatitude(), ParkNearViewFragment.getLocationData().getLongitude());
		LatLng pt2 = new LatLng(MathsUtil.parseDouble(benthInfo.Latitude), MathsUtil.parseDouble(benthInfo.Longitude));
		MapUtil.openNavigation(pt1,pt2,"从这里开始","到这里结束",mContext);
	}

	private void startDetailInfo() {
		Intent intent = new Intent(mContext, BenthDetailsActivity.class);
		// The "point" extra is sent only for a non-null position with a non-zero latitude; the
		// "data" extra carrying the section is always sent.
		if(ParkNearViewFragment.getLocationData() != null && ParkNearViewFragment.getLocationData().getLatitude()!= 0) {
			GpointInfo info =new GpointInfo();
			info.mLat1= ParkNearViewFragment.getLocationData().getLatitude();
			info.mLon1= ParkNearViewFragment.getLocationData().getLongitude();
			intent.putExtra("point",info);
		}
		intent.putExtra("data",benthInfo);
		mContext.startActivity(intent);

	}




	public View getRootView() {
		// Delegates to initView, so the first call inflates the card and later calls return the
		// same view.
		return initView();
	}

}
