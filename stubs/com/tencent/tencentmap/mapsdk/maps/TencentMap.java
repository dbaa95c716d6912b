// Stand-in for the Tencent map SDK (a renderer that can't be had): the map behind a MapView. It keeps the camera,
// markers, lines and listeners in memory, projects with plain Web Mercator (256 px world at zoom 0), reports every
// camera move (moveCamera, or a drag on the MapView) to the camera listener, and a tap to the marker or map listener.
package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;

import com.tencent.map.sdk.comps.offlinemap.LocalOfflineMap;
import com.tencent.map.sdk.comps.offlinemap.OfflineMapComponent;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
    private final MapView view;
    private final TencentMapOptions options;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    private final List<TencentMapGestureListener> gestureListeners = new ArrayList<>();
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private LocationSource locationSource;
    private boolean locationActive;
    Location myLocation;
    private LatLng target = new LatLng(0, 0);
    private float zoom = 10, minZoom = 3, maxZoom = 20;

    TencentMap(MapView view, TencentMapOptions options) {
        this.view = view;
        this.options = options;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The type is ignored, so every call leaves the map looking the same; the Tencent SDK switches
     * the map type, for example between the normal and the satellite map.
     */
    public void setMapType(int type) {
    }

    /**
     * The flag is ignored in this stub; in the Tencent SDK it decides whether several info windows
     * may be shown at once.
     */
    public void enableMultipleInfowindow(boolean enable) {
    }

    public void setMaxZoomLevel(int level) {
        maxZoom = level;
    }

    public void setMinZoomLevel(int level) {
        minZoom = level;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && !locationActive && locationSource != null) {
            locationActive = true;
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation = location;
                    view.invalidate();
                }
            });
        } else if (!enabled && locationActive) {
            locationActive = false;
            locationSource.deactivate();
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void addTencentMapGestureListener(TencentMapGestureListener listener) {
        gestureListeners.add(listener);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, view);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    public void clearAllOverlays() {
        markers.clear();
        polylines.clear();
        view.invalidate();
    }

    public void clear() {
        clearAllOverlays();
    }

    public <T> T getMapComponent(Class<T> type) {
        if (type == OfflineMapComponent.class && options.offlineMapEnable) {
            return type.cast(new LocalOfflineMap(view.getContext()));
        }
        return null;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds == null) {
            target = update.target;
            zoom = update.zoom;
        } else {
            double x1 = worldX(update.bounds.southwest.longitude), x2 = worldX(update.bounds.northeast.longitude);
            double y1 = worldY(update.bounds.northeast.latitude), y2 = worldY(update.bounds.southwest.latitude);
            target = fromWorld((x1 + x2) / 2, (y1 + y2) / 2);
            double w = view.getWidth() - 2 * update.padding, h = view.getHeight() - 2 * update.padding;
            if (w > 0 && h > 0 && (x2 > x1 || y2 > y1)) {
                zoom = (float) Math.min(log2(w / (x2 - x1)), log2(h / (y2 - y1)));
            }
        }
        zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
        view.invalidate();
        cameraChanged(true);
    }

    private void cameraChanged(boolean finished) {
        if (cameraChangeListener != null) {
            CameraPosition position = new CameraPosition(target, zoom);
            cameraChangeListener.onCameraChange(position);
            if (finished) {
                cameraChangeListener.onCameraChangeFinished(position);
            }
        }
    }

    // --- projection: world pixels at zoom 0, then screen pixels around the camera target at the view's centre

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    private static double worldX(double longitude) {
        return (longitude + 180) / 360 * 256;
    }

    private static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256;
    }

    private static LatLng fromWorld(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - y / 128)))), x / 256 * 360 - 180);
    }

    float[] toScreen(LatLng point) {
        double scale = Math.pow(2, zoom);
        return new float[]{(float) ((worldX(point.longitude) - worldX(target.longitude)) * scale + view.getWidth() / 2f),
                (float) ((worldY(point.latitude) - worldY(target.latitude)) * scale + view.getHeight() / 2f)};
    }

    LatLng fromScreen(float x, float y) {
        double scale = Math.pow(2, zoom);
        return fromWorld(worldX(target.longitude) + (x - view.getWidth() / 2f) / scale,
                worldY(target.latitude) + (y - view.getHeight() / 2f) / scale);
    }

    // --- touches, handed on by MapView.onTouchEvent

    void touchDown(float x, float y) {
        for (TencentMapGestureListener listener : gestureListeners) {
            listener.onDown(x, y);
        }
    }

    void touchScroll(float dx, float dy) {
        for (TencentMapGestureListener listener : gestureListeners) {
            listener.onScroll(dx, dy);
        }
        if (uiSettings.scrollGestures) {
            target = fromScreen(view.getWidth() / 2f + dx, view.getHeight() / 2f + dy);
            view.invalidate();
            cameraChanged(false);
        }
    }

    void touchUp(float x, float y, boolean moved) {
        for (TencentMapGestureListener listener : gestureListeners) {
            listener.onUp(x, y);
            if (!moved) {
                listener.onSingleTap(x, y);
            }
        }
        if (moved) {
            if (uiSettings.scrollGestures) {
                cameraChanged(true);
            }
            for (TencentMapGestureListener listener : gestureListeners) {
                listener.onMapStable();
            }
            return;
        }
        // A tap hits a marker when it falls within a fixed circle of 24 dp around the marker's
        // position, whatever its icon or anchor; the Tencent SDK tests the area where the marker's
        // icon is drawn.
        float radius = 24 * view.getResources().getDisplayMetrics().density;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            float[] p = toScreen(marker.getPosition());
            if (marker.isVisible() && Math.hypot(p[0] - x, p[1] - y) <= radius) {
                if (markerClickListener != null) {
                    // The boolean the listener returns is ignored, and nothing else happens for
                    // the tap; in the Tencent SDK, returning false lets the map go on with its
                    // default handling of a marker tap.
                    markerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline, LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinished(CameraPosition position);
    }
}
