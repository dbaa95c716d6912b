// Stand-in for the Tencent map SDK (a renderer that can't be had): a source of the "my location" dot. TencentMap
// activates it when my-location is enabled and deactivates it when disabled or when the MapView is destroyed.
package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
