// Stand-in for the Tencent search SDK (a host's web service that can't be had). Place search looks the keyword up in
// the titles and addresses of places.txt beside this class (only places in the request's city, when one is given);
// reverse geocoding answers with the address of the nearest of those places; a driving route is the straight line
// between the two points, its length by the haversine formula, its time at 30 km/h. Answers come on the main looper.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.param.DrivingParam;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.DrivingResultObject;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.RoutePlanningObject;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.map.tools.net.http.HttpResponseListener;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TencentSearch {
    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
    private static List<String[]> places;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The context is ignored here. The SDK's TencentSearch sends each request to Tencent's web
     * service, but this one answers every call locally without the network.
     */
    public TencentSearch(Context context) {
    }

    public void search(SearchParam param, HttpResponseListener<BaseObject> listener) {
        String keyword = param.getKeyword() == null ? "" : param.getKeyword().trim();
        if (keyword.isEmpty()) {
            fail(listener, "keyword is required");
            return;
        }
        String city = param.getCity() == null ? "" : param.getCity().replace("市", "");
        List<SearchResultObject.SearchResultData> hits = new ArrayList<>();
        for (String[] place : places()) {
            if (place[4].startsWith(city) && (place[0].contains(keyword) || place[1].contains(keyword))) {
                SearchResultObject.SearchResultData hit = new SearchResultObject.SearchResultData();
                hit.title = place[0];
                hit.address = place[1];
                hit.latLng = latLng(place);
                hits.add(hit);
            }
        }
        SearchResultObject result = new SearchResultObject();
        int from = (param.getPageIndex() - 1) * param.getPageSize();
        if (from >= 0 && from < hits.size()) {
            result.data.addAll(hits.subList(from, Math.min(hits.size(), from + param.getPageSize())));
        }
        answer(listener, result);
    }

    public void geo2address(Geo2AddressParam param, HttpResponseListener<BaseObject> listener) {
        String[] nearest = null;
        for (String[] place : places()) {
            if (nearest == null || metres(param.getLocation(), latLng(place)) < metres(param.getLocation(), latLng(nearest))) {
                nearest = place;
            }
        }
        Geo2AddressResultObject result = new Geo2AddressResultObject();
        result.result = new Geo2AddressResultObject.ReverseAddressResult();
        result.result.address = nearest[1];
        answer(listener, result);
    }

    public void getRoutePlan(DrivingParam param, HttpResponseListener<BaseObject> listener) {
        LatLng from = param.getFrom(), to = param.getTo();
        if (from == null || to == null) {
            fail(listener, "from and to are required");
            return;
        }
        float metres = Math.round(metres(from, to));
        double bearing = Math.toDegrees(Math.atan2((to.longitude - from.longitude) * Math.cos(Math.toRadians(from.latitude)),
                to.latitude - from.latitude));
        String direction = DIRECTIONS[(int) Math.round((bearing + 360) / 45) % 8];
        DrivingResultObject.Route route = new DrivingResultObject.Route();
        route.mode = "DRIVING";
        route.distance = metres;
        // The web service estimates a route's time in minutes from real roads and traffic. Here it
        // is only ceil(metres / 500), so 1200 m gives ceil(2.4) = 3 minutes.
        route.duration = (float) Math.ceil(metres / 500);
        route.direction = direction;
        route.polyline.add(from);
        route.polyline.add(to);
        route.steps.add(step("从起点向" + direction + "行驶" + (int) metres + "米", direction, "直行", metres));
        route.steps.add(step("到达终点", "", "到达终点", 0));
        DrivingResultObject result = new DrivingResultObject();
        result.result = new DrivingResultObject.Result();
        result.result.routes.add(route);
        answer(listener, result);
    }

    private static RoutePlanningObject.Step step(String instruction, String direction, String action, float metres) {
        RoutePlanningObject.Step step = new RoutePlanningObject.Step();
        step.instruction = instruction;
        // The web service names the road of each step. Here the name is always empty.
        step.road_name = "";
        step.dir_desc = direction;
        step.act_desc = action;
        step.distance = metres;
        return step;
    }

    private static double metres(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude), dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static LatLng latLng(String[] place) {
        return new LatLng(Double.parseDouble(place[2]), Double.parseDouble(place[3]));
    }

    private static synchronized List<String[]> places() {
        if (places == null) {
            places = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    TencentSearch.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.startsWith("#") && !line.trim().isEmpty()) {
                        places.add(line.split("\\|"));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("places.txt unreadable", e);
            }
        }
        return places;
    }

    private void answer(final HttpResponseListener<BaseObject> listener, final BaseObject result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(200, result);
            }
        });
    }

    private void fail(final HttpResponseListener<BaseObject> listener, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(400, message, null);
            }
        });
    }
}
