// Stand-in for the Tencent map SDK (a renderer that can't be had): one city (or a province, see OfflineProvince) of
// the offline map, read from offline_cities.txt, with its data size in bytes and how much of it is downloaded.
package com.tencent.map.sdk.comps.offlinemap;

public class OfflineItem {
    final String name;
    final String pinyin;
    long size;
    int percentage;

    OfflineItem(String name, String pinyin, long size) {
        this.name = name;
        this.pinyin = pinyin;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public long getSize() {
        return size;
    }

    public int getPercentage() {
        return percentage;
    }

    @Override
    public String toString() {
        return name + "(" + pinyin + ") " + percentage + "% of " + size + " bytes";
    }
}
