// Stand-in for the Tencent map SDK (a renderer that can't be had): a tile layer; the stand-in map never adds one.
package com.tencent.tencentmap.mapsdk.maps.model;

public interface TileOverlay extends IOverlay {
    void remove();
}
