// Stand-in for the Tencent map SDK (a renderer that can't be had): the states of an offline-map download.
package com.tencent.map.sdk.comps.offlinemap;

public enum OfflineStatus {
    DOWNLOADING, COMPLETED, ERROR
}
