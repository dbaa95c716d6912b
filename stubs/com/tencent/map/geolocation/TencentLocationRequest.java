// Stand-in for the Tencent location SDK (a device that can't be had): how a fix is asked for. The stand-in device
// gives the same fix whatever is asked, at the interval asked for.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    long interval = 5000;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setAllowDirection(boolean allow) {
        return this;
    }

    public TencentLocationRequest setIndoorLocationMode(boolean indoor) {
        return this;
    }

    public TencentLocationRequest setAllowGPS(boolean allow) {
        return this;
    }

    public TencentLocationRequest setRequestLevel(int level) {
        return this;
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }
}
