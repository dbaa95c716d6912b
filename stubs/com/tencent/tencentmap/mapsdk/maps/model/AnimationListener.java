// Stand-in for the Tencent map SDK (a renderer that can't be had): told when a marker animation starts and ends.
package com.tencent.tencentmap.mapsdk.maps.model;

public interface AnimationListener {
    void onAnimationStart();

    void onAnimationEnd();
}
