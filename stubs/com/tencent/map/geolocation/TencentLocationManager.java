// Stand-in for the Tencent location SDK (a device that can't be had). The device's position is the system property
// "tencent.location" = "lat,lng[,city]", read at each request; unset, it is Shenzhen's civic centre
// (22.543099,114.057868, 深圳市). Each requestLocationUpdates posts a fix to the listener on the given looper (the
// main looper when none is given) at once and then at the request's interval, as a device does, and returns 0;
// removeUpdates drops the listener and any fix not yet delivered.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
    private static TencentLocationManager instance;
    private final Map<TencentLocationListener, Handler> listeners = new HashMap<>();

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        return requestLocationUpdates(request, listener, Looper.getMainLooper());
    }

    public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener, Looper looper) {
        String[] fix = System.getProperty("tencent.location", "22.543099,114.057868").split(",");
        final TencentLocation location = new TencentLocation(Double.parseDouble(fix[0].trim()),
                Double.parseDouble(fix[1].trim()), fix.length > 2 ? fix[2].trim() : "深圳市");
        removeUpdates(listener);
        final Handler handler = new Handler(looper == null ? Looper.getMainLooper() : looper);
        listeners.put(listener, handler);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.get(listener) == handler) {
                    listener.onLocationChanged(location, 0, "ok");
                    handler.postDelayed(this, request.interval);
                }
            }
        });
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        Handler handler = listeners.remove(listener);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
