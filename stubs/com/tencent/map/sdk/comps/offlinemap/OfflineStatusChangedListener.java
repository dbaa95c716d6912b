// Stand-in for the Tencent map SDK (a renderer that can't be had): told how an offline-map download goes.
package com.tencent.map.sdk.comps.offlinemap;

public interface OfflineStatusChangedListener {
    void onStatusChanged(OfflineItem item, OfflineStatus status);
}
