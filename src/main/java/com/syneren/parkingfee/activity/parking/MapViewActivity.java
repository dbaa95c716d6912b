/*
 * Shows a driving route between two points passed in the starting Intent. initView embeds a map
 * view in the layout and asks the route search for a driving plan from "start" to "end". The
 * answer arrives in onSuccess or onFailure. onSuccess hands it to showWalkingRoute, which redraws
 * the markers, stores the first route and fits the camera to it. That stored route is the shared
 * state: the details button does nothing until it is set, and then sends each step's instruction
 * to RouteGuideActivity.
 */
package com.syneren.parkingfee.activity.parking;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.litesuits.android.log.Log;
import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.near.RouteGuideActivity;
import com.syneren.parkingfee.http.mode.GpointInfo;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.DrivingParam;
import com.tencent.lbssearch.object.result.DrivingResultObject;
import com.tencent.lbssearch.object.result.RoutePlanningObject;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.ArrayList;

/**
 * MapView
 */
public class MapViewActivity extends BaseActivity implements View.OnClickListener, TencentMap.OnMapClickListener, HttpResponseListener<BaseObject> {

    /**
     * 定义缩放级别
     */
    public static final int MAXZOOMLEVEL = 18;

    /**
     * 定义缩放级别
     */
    public static final int MINZOOMLEVEL = 10;

    /**
     * 定义地图缺省缩放级别
     */
    public static final int DEFAULT_ZOOMLEVEL = 16;

    /**
     * Created in code in initView rather than inflated from the layout; set to null in onDestroy
     * so the map is torn down only once.
     */
    MapView mMapView = null;

    /**
     * 检索类型
     */
    int searchType = -1;

    /**
     * Both come from the Intent extras "start" and "end" in initView, and their mLat1/mLon1 are
     * read without a null check, both for the request and for the markers, so callers must supply
     * them.
     */
    private GpointInfo startInfo = null;
    private GpointInfo endInfo = null;

    private TencentSearch tencentSearch;
    /**
     * First route of the latest plan. It stays null until showWalkingRoute finds at least one
     * route, and onClick treats null as "nothing to show yet".
     */
    private DrivingResultObject.Route route;
    private TencentMap tencentMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapview);
        ActManager.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        AppUiUtil.initTitleLayout("路线规划", this, this);
        Button loadBtn = (Button) findViewById(R.id.road_details_btn);
        loadBtn.setOnClickListener(this);
        startInfo = (GpointInfo) getIntent().getSerializableExtra("start");
        endInfo = (GpointInfo) getIntent().getSerializableExtra("end");
        // The created map view is added as a child of this container, not declared in the layout.
        LinearLayout viewParent = (LinearLayout) findViewById(R.id.mapview);

        TencentMapOptions mapOptions = new TencentMapOptions();
        // 实例化地图视图
        mMapView = new MapView(this, mapOptions);
        tencentMap = mMapView.getMap();
        viewParent.addView(mMapView);
        // 获取地图 UI 控制器对象
        UiSettings uiSettings = tencentMap.getUiSettings();
        // 隐藏指南针
        uiSettings.setCompassEnabled(false);
        // 隐藏缩放控制按钮
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setScaleViewEnabled(false);
        uiSettings.setScrollGesturesEnabled(true);
        // 设置底图为普通地图
        tencentMap.setMapType(1000);
        tencentMap.setMyLocationEnabled(true);
        // 设置地图的最大缩放级别
        tencentMap.setMaxZoomLevel(MAXZOOMLEVEL);
        // Starting camera position used before any route arrives; showWalkingRoute later moves the
        // camera to the route's bounds.
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(22.541520, 114.010659), DEFAULT_ZOOMLEVEL);
        tencentMap.moveCamera(cu);
        tencentMap.setOnMapClickListener(this);

        tencentSearch = new TencentSearch(getApplicationContext());

        // Despite the variable name, this is a DrivingParam, so the request is a driving plan. The
        // activity is passed as the listener, so the reply returns in onSuccess or onFailure.
        DrivingParam walkingParam = new DrivingParam();
        walkingParam.from(new LatLng(startInfo.mLat1, startInfo.mLon1));
        walkingParam.to(new LatLng(endInfo.mLat1, endInfo.mLon1));
        tencentSearch.getRoutePlan(walkingParam, this);
    }

    @Override
    public void onPause() {
        // The map view is paused before the superclass call here, and resumed before it in
        // onResume.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The null check and reset make a repeated destroy call do nothing.
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.road_details_btn) {
            // A null route means the plan is still pending, failed or came back empty, so the tap
            // is ignored.
            if (route == null)
                return;
            Intent intent = new Intent(this, RouteGuideActivity.class);
            intent.putCharSequenceArrayListExtra("data", getRouteContent());
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Builds one entry per route step, in route order, from each step's instruction text; a route
     * with three steps yields three instructions. It is only called after onClick has checked that
     * route is not null.
     */
    private ArrayList<CharSequence> getRouteContent() {
        ArrayList<CharSequence> contentList = new ArrayList<>();
        int count = route.steps.size();
        for (int i = 0; i < count; i++) {
            CharSequence instruction = route.steps.get(i).instruction;
            contentList.add(instruction);
        }
        return contentList;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap anywhere on the map turns off showing several info windows at once.
        tencentMap.enableMultipleInfowindow(false);
    }

    @Override
    public void onSuccess(int statusCode, BaseObject responseObj) {
        // The cast matches the driving-plan request made in initView.
        DrivingResultObject obj = (DrivingResultObject) responseObj;
        DrivingResultObject.Result result = obj.result;
        if (result == null) {
            TagUtil.showToast(MapViewActivity.this, "抱歉，未找到结果");
        }
        // Runs even when no result came back, so the start and end markers are still drawn while
        // route stays null.
        showWalkingRoute(obj);
        if (route == null) {
            return;
        }
        // The first route's distance is divided by 1000 to give kilometres.
        TagUtil.showToast(MapViewActivity.this, "路线总长:" + result.routes.get(0).distance / 1000 + "公里");
    }

    @Override
    public void onFailure(int statusCode, String responseString, Throwable throwable) {
        TagUtil.showToast(MapViewActivity.this, "抱歉，未找到结果");
    }

    private void showWalkingRoute(DrivingResultObject drivingResultObject) {
        // Clears earlier overlays first, so repeated calls do not stack markers and lines.
        tencentMap.clearAllOverlays();
        // The start marker's zIndex of 100 is above the end marker's 10, so the start icon draws
        // on top where the two overlap. The end icon is anchored at its centre.
        tencentMap.addMarker(new MarkerOptions().position(new LatLng(startInfo.mLat1, startInfo.mLon1))
                .zIndex(100)
                .icon(BitmapDescriptorFactory.fromAsset("Icon_start.png")));

        tencentMap.addMarker(new MarkerOptions(new LatLng(endInfo.mLat1, endInfo.mLon1))
                .anchor(0.5f, 0.5f).zIndex(10)
                .icon(BitmapDescriptorFactory.fromAsset("Icon_end.png")));

        DrivingResultObject.Result result = drivingResultObject.result;
        // On an empty answer it returns with only the markers on the map and route left unchanged.
        if (result == null || result.routes == null || result.routes.size() <= 0) {
            Log.i("TAG", "路线结果为空");
            return;
        }
        route = result.routes.get(0);
        // Draws the route line in blue at alpha 178 of 255, about 70% opaque, 7 wide, with the
        // arrow texture repeated at a spacing of 30.
        tencentMap.addPolyline(new PolylineOptions()
                .addAll(route.polyline).lineCap(true)
                .color(Color.argb(178, 0, 78, 255))
                .width(7f)
                .arrow(true).arrowSpacing(30)
                .arrowTexture(BitmapDescriptorFactory.fromAsset("Icon_road_blue_arrow.png")));

        Log.i("TAG", "distance:" + route.distance + " duration:" + route.duration + " mode:" + route.mode + " direction:" + route.direction);
        for (RoutePlanningObject.Step step : route.steps) {
            Log.i("TAG", "step:" + step.road_name + " " + step.distance + " " + step.instruction + " " + step.act_desc + " " + step.dir_desc);
        }
        // Fits the camera to every point of the route line, with a padding of 100 around the
        // bounds.
        LatLngBounds.Builder builder = LatLngBounds.builder().include(route.polyline);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);
        tencentMap.moveCamera(cameraUpdate);
    }
}
