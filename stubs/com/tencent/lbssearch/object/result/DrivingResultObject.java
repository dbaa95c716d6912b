// Stand-in for the Tencent search SDK (a host's web service that can't be had): a driving route answer (distance in
// metres, duration in minutes).
package com.tencent.lbssearch.object.result;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class DrivingResultObject extends RoutePlanningObject {
    public Result result;

    public static class Result {
        public List<Route> routes = new ArrayList<>();
    }

    public static class Route {
        public String mode;
        public float distance;
        public float duration;
        public String direction;
        public List<LatLng> polyline = new ArrayList<>();
        public List<RoutePlanningObject.Step> steps = new ArrayList<>();
    }
}
