// Stand-in for the Tencent map SDK (a renderer that can't be had): a line that TencentMap.addPolyline put on the map.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.List;

public class Polyline implements IOverlay {
    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.points;
    }

    public int getColor() {
        return options.color;
    }

    public float getWidth() {
        return options.width;
    }
}
