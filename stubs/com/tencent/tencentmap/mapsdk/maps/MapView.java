// Stand-in for the Tencent map SDK (a renderer that can't be had): a plain View holding a TencentMap. It draws a plain
// background with the map's lines, markers (dots, not their icons) and my-location dot; a drag pans the camera and a
// tap goes to the marker under it or to the map. The lifecycle calls do nothing but onDestroy, which stops my-location.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;

import java.util.List;

public class MapView extends View {
    private final TencentMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY, lastX, lastY;
    private boolean moved;

    public MapView(Context context, TencentMapOptions options) {
        super(context);
        map = new TencentMap(this, options);
    }

    public TencentMap getMap() {
        return map;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        map.setMyLocationEnabled(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dp = getResources().getDisplayMetrics().density;
        canvas.drawColor(0xFFECE8DF);
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : map.polylines) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth() * dp);
            List<LatLng> points = line.getPoints();
            for (int i = 1; i < points.size(); i++) {
                float[] a = map.toScreen(points.get(i - 1)), b = map.toScreen(points.get(i));
                canvas.drawLine(a[0], a[1], b[0], b[1], paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFE53935);
        for (Marker marker : map.markers) {
            if (marker.isVisible()) {
                float[] p = map.toScreen(marker.getPosition());
                canvas.drawCircle(p[0], p[1], 8 * dp, paint);
            }
        }
        if (map.myLocation != null) {
            paint.setColor(0xFF1E88E5);
            float[] p = map.toScreen(new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()));
            canvas.drawCircle(p[0], p[1], 6 * dp, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                map.touchDown(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                moved |= Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (moved) {
                    map.touchScroll(lastX - x, lastY - y);
                    lastX = x;
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
                map.touchUp(x, y, moved);
                return true;
            // Second-finger and cancel events fall to View's default here, so this stub has no
            // pinch or two-finger zoom, unlike the real Tencent map view, which zooms on a pinch.
            default:
                return super.onTouchEvent(event);
        }
    }
}
