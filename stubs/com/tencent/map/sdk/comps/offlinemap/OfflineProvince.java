// Stand-in for the Tencent map SDK (a renderer that can't be had): a province of the offline map and its cities.
package com.tencent.map.sdk.comps.offlinemap;

import java.util.ArrayList;
import java.util.List;

public class OfflineProvince extends OfflineItem {
    final List<OfflineItem> cities = new ArrayList<>();

    OfflineProvince(String name, String pinyin) {
        super(name, pinyin, 0);
    }

    public List<OfflineItem> getCities() {
        return cities;
    }
}
