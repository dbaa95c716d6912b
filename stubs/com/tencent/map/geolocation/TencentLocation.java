// Stand-in for the Tencent location SDK (a device that can't be had): one fix of the stand-in device.
package com.tencent.map.geolocation;

public class TencentLocation {
    private final double latitude;
    private final double longitude;
    private final String city;

    TencentLocation(double latitude, double longitude, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvider() {
        return "gps";
    }

    public float getAccuracy() {
        return 10f;
    }

    public float getBearing() {
        return 0f;
    }

    public String getCity() {
        return city;
    }
}
