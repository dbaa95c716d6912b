// Stand-in for the Tencent map SDK (a renderer that can't be had): told when the offline list was synced; the app
// only names the type, so it has no method here.
package com.tencent.map.sdk.comps.offlinemap;

public interface OfflineMapSyncedListener {
}
