// Stand-in for the Tencent map SDK (a renderer that can't be had): the common type of things laid on the map.
package com.tencent.tencentmap.mapsdk.maps.model;

public interface IOverlay {
}
