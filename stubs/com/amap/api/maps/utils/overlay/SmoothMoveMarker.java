// Stand-in for the AMap SDK's com.amap.api.maps.utils.overlay.SmoothMoveMarker (AMap is not served): a marker that
// moves along a path at constant speed over the total duration, reporting the distance left to the listener.
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class SmoothMoveMarker {
    private static final long FRAME_MS = 50;

    public interface MoveListener {
        void move(double distance);
    }

    private final AMap map;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LatLng> points = new ArrayList<>();
    private final List<Double> cumulative = new ArrayList<>();
    private Marker marker;
    private BitmapDescriptor descriptor;
    private MoveListener listener;
    private long totalMillis = 10000;
    private long elapsed;
    private long startedAt;
    private boolean moving;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!moving) return;
            long now = elapsed + (android.os.SystemClock.uptimeMillis() - startedAt);
            double total = cumulative.isEmpty() ? 0 : cumulative.get(cumulative.size() - 1);
            double travelled = Math.min(total, total * now / (double) totalMillis);
            // In this stub only the position changes on each frame, whereas AMap's
            // SmoothMoveMarker also turns the marker to face along the segment it is on.
            marker.setPosition(positionAt(travelled));
            if (listener != null) listener.move(total - travelled);
            if (travelled >= total) {
                moving = false;
                elapsed = 0;
            } else {
                handler.postDelayed(this, FRAME_MS);
            }
        }
    };

    public SmoothMoveMarker(AMap map) {
        this.map = map;
    }

    public void setPoints(List<LatLng> path) {
        stopMove();
        points.clear();
        points.addAll(path);
        cumulative.clear();
        double sum = 0;
        for (int i = 0; i < points.size(); i++) {
            if (i > 0) sum += AMapUtils.calculateLineDistance(points.get(i - 1), points.get(i));
            cumulative.add(sum);
        }
        elapsed = 0;
        if (!points.isEmpty()) setPosition(points.get(0));
    }

    /** Seconds for the whole path. */
    public void setTotalDuration(int seconds) {
        totalMillis = Math.max(1, seconds) * 1000L;
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
        if (marker != null) marker.remove();
        marker = null;
        if (!points.isEmpty()) setPosition(points.get(0));
    }

    public void setPosition(LatLng position) {
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions().position(position).icon(descriptor).anchor(0.5f, 0.5f));
        } else {
            marker.setPosition(position);
        }
    }

    public void setMoveListener(MoveListener listener) {
        this.listener = listener;
    }

    public void startSmoothMove() {
        if (moving || points.size() < 2) return;
        moving = true;
        startedAt = android.os.SystemClock.uptimeMillis();
        handler.post(step);
    }

    /** Pauses where the marker is; the next start continues from there. */
    public void stopMove() {
        if (moving) elapsed += android.os.SystemClock.uptimeMillis() - startedAt;
        moving = false;
        handler.removeCallbacks(step);
    }

    private LatLng positionAt(double distance) {
        for (int i = 1; i < points.size(); i++) {
            double end = cumulative.get(i);
            if (distance <= end) {
                double start = cumulative.get(i - 1);
                double f = end > start ? (distance - start) / (end - start) : 1;
                LatLng a = points.get(i - 1), b = points.get(i);
                return new LatLng(a.latitude + (b.latitude - a.latitude) * f, a.longitude + (b.longitude - a.longitude) * f);
            }
        }
        return points.get(points.size() - 1);
    }
}
