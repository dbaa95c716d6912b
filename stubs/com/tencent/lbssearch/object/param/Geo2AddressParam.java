// Stand-in for the Tencent search SDK (a host's web service that can't be had): a reverse-geocoding request (a point
// to an address). The POI options are taken and not used: the stand-in answers with the nearest known place.
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class Geo2AddressParam {
    private final LatLng location;

    public Geo2AddressParam(LatLng location) {
        this.location = location;
    }

    public LatLng getLocation() {
        return location;
    }

    public Geo2AddressParam getPoi(boolean withPoi) {
        return this;
    }

    public Geo2AddressParam setPoiOptions(PoiOptions options) {
        return this;
    }

    public static class PoiOptions {
        public PoiOptions setRadius(int radius) {
            return this;
        }

        public PoiOptions setPolicy(int policy) {
            return this;
        }
    }
}
