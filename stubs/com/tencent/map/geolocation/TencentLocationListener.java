// Stand-in for the Tencent location SDK (a device that can't be had): told of a fix (error 0 and reason "ok" here).
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
