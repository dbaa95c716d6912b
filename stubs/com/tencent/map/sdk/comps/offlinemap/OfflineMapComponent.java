// Stand-in for the Tencent map SDK (a renderer that can't be had): the offline-map part of a map. Exactly these five
// methods, since the app implements this interface itself. TencentMap.getMapComponent hands out a LocalOfflineMap.
package com.tencent.map.sdk.comps.offlinemap;

import com.tencent.map.tools.Callback;

import java.util.List;

public interface OfflineMapComponent {
    List<OfflineItem> getOfflineItemList();

    void getOfflineItemList(Callback<List<OfflineItem>> callback);

    OfflineItemController getOfflineItemController(OfflineItem item, OfflineStatusChangedListener listener);

    void syncLatestData(OfflineMapSyncedListener listener);

    boolean isOfflineMapEnable();
}
