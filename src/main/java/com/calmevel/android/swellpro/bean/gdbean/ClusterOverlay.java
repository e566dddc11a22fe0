/*
 * The constructor groups the items in a single pass, using the camera zoom read at that moment. It
 * then posts a main-thread task that sets the map's marker-click listener and adds one marker per
 * group. Groups and markers are kept in two lists whose indexes match, which is how a tapped
 * marker finds its items. A renderer may supply each marker's background by count; otherwise a
 * plain translucent square is drawn. onDestroy cancels a still-pending post and removes the
 * markers.
 */
package com.calmevel.android.swellpro.bean.gdbean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups map items that lie within gridSize screen pixels of each other (at the map's zoom when
 * built) and shows one marker per group with the item count; a tap on a group marker hands the
 * marker and its items to the click listener. May be built off the main thread: the markers are
 * added on it.
 */
public class ClusterOverlay {
    private final AMap map;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<List<ClusterItem>> clusters = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private ClusterRender renderer;
    private ClusterClickListener clickListener;

    public ClusterOverlay(AMap map, List<ClusterItem> items, int gridSize, Context context) {
        this.map = map;
        this.context = context;
        // Read once, so the groups are not rebuilt when the user zooms later.
        float zoom = map.getCameraPosition().zoom;
        for (ClusterItem item : items) {
            LatLng p = item.getPosition();
            // Ground metres per screen pixel at this latitude for 256-pixel Web Mercator tiles.
            double metresPerPixel = 156543.03392 * Math.cos(Math.toRadians(p.latitude)) / Math.pow(2, zoom);
            List<ClusterItem> home = null;
            // Greedy grouping: an item joins the first group whose first item lies within the
            // radius. Distance is measured to that first item only, so the order of the input list
            // changes the result.
            for (List<ClusterItem> cluster : clusters) {
                if (AMapUtils.calculateLineDistance(cluster.get(0).getPosition(), p) <= gridSize * metresPerPixel) {
                    home = cluster;
                    break;
                }
            }
            if (home == null) {
                home = new ArrayList<>();
                clusters.add(home);
            }
            home.add(item);
        }
        // Map and marker calls are made on the main thread. Grouping above can therefore run on
        // any thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ClusterOverlay.this.map.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // showClusters adds exactly one marker per group, in group order, so this
                        // index also selects the group.
                        int index = markers.indexOf(marker);
                        // Returning false leaves markers not added by this overlay to the map's
                        // default handling.
                        if (index < 0 || clickListener == null) return false;
                        clickListener.onClick(marker, clusters.get(index));
                        return true;
                    }
                });
                showClusters();
            }
        });
    }

    /**
     * Read when the markers are built in the posted task. A renderer set after that does not
     * change markers already shown.
     */
    public void setClusterRenderer(ClusterRender renderer) {
        this.renderer = renderer;
    }

    public void setOnClusterClickListener(ClusterClickListener listener) {
        clickListener = listener;
    }

    /**
     * Dropping the pending post means a destroy before it runs adds no markers at all. The groups
     * themselves are kept.
     */
    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    private void showClusters() {
        for (List<ClusterItem> cluster : clusters) {
            // A group's marker sits on its first item, centred by the 0.5 anchor, not at the
            // group's average position.
            MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f).position(cluster.get(0).getPosition());
            options.icon(BitmapDescriptorFactory.fromView(countView(cluster.size())));
            markers.add(map.addMarker(options));
        }
    }

    private TextView countView(int count) {
        TextView view = new TextView(context);
        view.setText(String.valueOf(count));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setTextSize(15);
        Drawable background = renderer != null ? renderer.getDrawAble(count) : null;
        if (background == null) {
            // Fallback background: a 48×48 px semi-transparent yellow square.
            Bitmap dot = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
            new Canvas(dot).drawColor(Color.argb(160, 255, 210, 0));
            background = new BitmapDrawable(context.getResources(), dot);
        }
        view.setBackground(background);
        return view;
    }
}
