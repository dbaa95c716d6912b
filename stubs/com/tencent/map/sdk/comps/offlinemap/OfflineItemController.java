// Stand-in for the Tencent map SDK (a renderer that can't be had): downloads one offline item. There is no map data
// to fetch: startDownload marks the item done (kept in the "tencent_offline_map" preferences) on the main looper and
// tells the listener DOWNLOADING at 100% then COMPLETED; removeCache marks it not downloaded again.
package com.tencent.map.sdk.comps.offlinemap;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class OfflineItemController {
    private final OfflineItem item;
    private final SharedPreferences store;
    private OfflineStatusChangedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable download = new Runnable() {
        @Override
        public void run() {
            item.percentage = 100;
            store.edit().putBoolean(item.pinyin, true).apply();
            if (listener != null) {
                listener.onStatusChanged(item, OfflineStatus.DOWNLOADING);
                listener.onStatusChanged(item, OfflineStatus.COMPLETED);
            }
        }
    };

    OfflineItemController(OfflineItem item, OfflineStatusChangedListener listener, SharedPreferences store) {
        this.item = item;
        this.listener = listener;
        this.store = store;
    }

    /** Whether newer data than the downloaded one exists: never, the stand-in's data does not change. */
    public boolean checkInvalidate() {
        return false;
    }

    public boolean startDownload() {
        if (item == null) {
            return false;
        }
        handler.post(download);
        return true;
    }

    public void stopDownload() {
        handler.removeCallbacks(download);
    }

    public boolean removeCache() {
        if (item == null) {
            return false;
        }
        stopDownload();
        item.percentage = 0;
        store.edit().remove(item.pinyin).apply();
        return true;
    }

    public void close() {
        stopDownload();
        listener = null;
    }
}
