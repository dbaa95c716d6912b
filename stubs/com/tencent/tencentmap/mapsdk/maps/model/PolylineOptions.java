// Stand-in for the Tencent map SDK (a renderer that can't be had): what a line is made from (points, colour, width).
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    int color = 0xFF0000FF;
    float width = 4f;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions lineCap(boolean round) {
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions arrow(boolean arrow) {
        return this;
    }

    public PolylineOptions arrowSpacing(int spacing) {
        return this;
    }

    public PolylineOptions arrowTexture(BitmapDescriptor texture) {
        return this;
    }
}
