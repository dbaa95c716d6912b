// Stand-in for the Tencent map SDK (a renderer that can't be had): a marker that TencentMap.addMarker put on the map.
// It keeps its options; remove() takes it off the map, which then neither draws it nor reports taps on it.
package com.tencent.tencentmap.mapsdk.maps.model;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class Marker implements IOverlay {
    private final MarkerOptions options;
    private final List<Marker> owner;
    private final View mapView;
    private boolean visible = true;
    private ScaleAnimation animation;

    public Marker(MarkerOptions options, List<Marker> owner, View mapView) {
        this.options = options;
        this.owner = owner;
        this.mapView = mapView;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public float getZIndex() {
        return options.zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        mapView.invalidate();
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon = icon;
        mapView.invalidate();
    }

    public void setAnimation(ScaleAnimation animation) {
        this.animation = animation;
    }

    public void startAnimation() {
        final ScaleAnimation running = animation;
        if (running == null || running.listener == null) {
            return;
        }
        running.listener.onAnimationStart();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                running.listener.onAnimationEnd();
            }
        }, running.duration);
    }

    public void remove() {
        owner.remove(this);
        mapView.invalidate();
    }
}
