// Stand-in for the Tencent map SDK (a renderer that can't be had): how a MapView is set up; only the offline switch counts.
package com.tencent.tencentmap.mapsdk.maps;

public class TencentMapOptions {
    boolean offlineMapEnable;

    public TencentMapOptions setOfflineMapEnable(boolean enable) {
        offlineMapEnable = enable;
        return this;
    }
}
