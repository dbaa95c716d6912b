// Stand-in for the Tencent map SDK (a renderer that can't be had): a marker scale animation; Marker.startAnimation
// reports its start at once and its end after the duration, on the main looper. Nothing is drawn scaled.
package com.tencent.tencentmap.mapsdk.maps.model;

import android.view.animation.Interpolator;

public class ScaleAnimation {
    long duration;
    AnimationListener listener;

    public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }
}
