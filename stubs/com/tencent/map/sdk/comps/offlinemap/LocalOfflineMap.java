// Stand-in for the Tencent map SDK (a renderer that can't be had): the offline-map component. Its provinces and cities
// come from offline_cities.txt beside this class; which ones are downloaded is kept in the "tencent_offline_map"
// preferences. The list callback comes on the main looper, like the SDK's answer after reading its index.
package com.tencent.map.sdk.comps.offlinemap;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.map.tools.Callback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LocalOfflineMap implements OfflineMapComponent {
    private final SharedPreferences store;
    private final List<OfflineItem> items = new ArrayList<>();

    public LocalOfflineMap(Context context) {
        store = context.getSharedPreferences("tencent_offline_map", Context.MODE_PRIVATE);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                LocalOfflineMap.class.getResourceAsStream("offline_cities.txt"), StandardCharsets.UTF_8))) {
            OfflineProvince province = null;
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.trim().split("\\|");
                if (line.startsWith("#") || f.length < 2) {
                    continue;
                }
                if (f.length == 2) {
                    items.add(province = new OfflineProvince(f[0], f[1]));
                    continue;
                }
                OfflineItem city = new OfflineItem(f[0], f[1], Long.parseLong(f[2]));
                city.percentage = store.getBoolean(city.pinyin, false) ? 100 : 0;
                if (line.startsWith(" ") && province != null) {
                    province.cities.add(city);
                    province.size += city.size;
                } else {
                    items.add(city);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("offline_cities.txt unreadable", e);
        }
    }

    @Override
    public List<OfflineItem> getOfflineItemList() {
        return items;
    }

    @Override
    public void getOfflineItemList(final Callback<List<OfflineItem>> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.callback(items);
            }
        });
    }

    @Override
    public OfflineItemController getOfflineItemController(OfflineItem item, OfflineStatusChangedListener listener) {
        return new OfflineItemController(item, listener, store);
    }

    /**
     * An empty body in this stub: the listener is never called and the list read from
     * offline_cities.txt stays as it is, unlike the Tencent map SDK, which fetches the latest
     * offline city data and then reports through the listener.
     */
    @Override
    public void syncLatestData(OfflineMapSyncedListener listener) {
    }

    @Override
    public boolean isOfflineMapEnable() {
        return true;
    }
}
