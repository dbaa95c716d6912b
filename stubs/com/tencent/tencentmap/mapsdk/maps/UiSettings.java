// Stand-in for the Tencent map SDK (a renderer that can't be had): map controls. The stand-in draws no compass, zoom
// buttons or scale bar; scroll gestures decide whether a drag on the MapView pans the camera.
package com.tencent.tencentmap.mapsdk.maps;

public class UiSettings {
    boolean scrollGestures = true;

    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setScaleViewEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }
}
