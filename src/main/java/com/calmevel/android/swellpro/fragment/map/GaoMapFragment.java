/*
 * Displays an AMap satellite map and translates its map-click, marker-click and marker-drag events
 * into the app's LatLng2 and MapOverlay callbacks. It also tracks the device location with a
 * marker. Each onStart configures the map, re-registers the AMap listeners and, when no client
 * exists, starts a location client that onStop destroys, so every start-and-stop cycle gets a
 * fresh client. The host supplies listeners through the MapCallbacks setters, and they are read at
 * event time, so they may be set before or after the map starts. It also supplies cluster icons by
 * size and zooms to a tapped cluster's items.
 */
package com.calmevel.android.swellpro.fragment.map;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.bean.gdbean.ClusterClickListener;
import com.calmevel.android.swellpro.bean.gdbean.ClusterItem;
import com.calmevel.android.swellpro.bean.gdbean.ClusterRender;
import com.calmevel.android.swellpro.state.ActionFlags;
import com.calmevel.android.swellpro.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 高德地图Fragment
 */
public class GaoMapFragment extends SupportMapFragment implements MapCallbacks, ClusterRender, ClusterClickListener {
    /**
     * Resolves an AMap Marker back to its MapOverlay in the click and drag handlers; a click on a
     * marker not found here is reported as not consumed.
     */
    private final Map<Marker, MapOverlay>  markerOverlays  = new HashMap<Marker, MapOverlay>();
    private final Map<Polyline, OverlayGroup> polylineOverlays = new HashMap<Polyline, OverlayGroup>();
    private MapCallbacks.Listener mapClickListener;
    private MapCallbacks.OverlayClickListener overlayClickListener;
    private MapCallbacks.OverlayDragListener overlayDragListener;
    /**
     * Notified from the AMap map-loaded callback, only when non-null.
     */
    private MapCallbacks.MapLoadedListener mapLoadedListener;
    /**
     * Cache for getDrawAble, keyed 1 to 4 by cluster-size bucket, so each cluster icon is loaded
     * from resources once.
     */
    private SparseArray<Drawable> drawables = new SparseArray<>();
    /**
     * 声明AMapLocationClient类对象
     */
    private AMapLocationClient locationClient;
    /**
     * Created on the first successful fix and moved on later fixes; it survives across onStop,
     * even though the location client does not.
     */
    private Marker locationMarker;
    /**
     * 声明AMapLocationClientOption对象
     */
    private AMapLocationClientOption locationOption;

    /**
     * Runs on every onStart: satellite tiles, zoom level 18, no zoom buttons, rotation gestures
     * on. The first location fix later animates the zoom to 17.
     */
    private void configureMap(AMap aMap) {
        aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setRotateGesturesEnabled(true);
    }

    /**
     * The listeners are set again on each call, replacing those from the previous onStart on the
     * same AMap. The location client is created only when none exists, which is the case after
     * onStop has destroyed it.
     */
    private void startLocation(final AMap aMap) {

        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                if (mapLoadedListener != null) {
                    mapLoadedListener.onMapLoaded();
                }
            }
        });

        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (mapClickListener != null) {
                    // Converts to LatLng2 so listeners never see AMap types.
                    com.calmevel.android.swellpro.neighbors.LatLng2 latLng2 = new com.calmevel.android.swellpro.neighbors.LatLng2(latLng.latitude, latLng.longitude);
                    mapClickListener.onMapClick(latLng2);
                }
            }
        });

        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (overlayClickListener != null) {
                    MapOverlay overlay = markerOverlays.get(marker);
                    if (overlay != null) {
                        // The listener's result is returned to AMap and decides whether the click
                        // is consumed.
                        return overlayClickListener.onOverlayClick(overlay);
                    }
                }
                return false;
            }
        });

        aMap.setOnMarkerDragListener(new AMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker marker) {
                if (overlayDragListener != null) {
                    MapOverlay overlay = markerOverlays.get(marker);
                    // The overlay's point is updated from the marker's current position before the
                    // listener runs, so onDrag sees the new location; the drag-end and drag-start
                    // handlers below do the same.
                    LatLng position = marker.getPosition();
                    com.calmevel.android.swellpro.neighbors.LatLng2 latLng2 = new com.calmevel.android.swellpro.neighbors.LatLng2(position.latitude, position.longitude);
                    overlay.setPoint(latLng2);
                    overlayDragListener.onDrag(overlay);
                }
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                if (overlayDragListener != null) {
                    MapOverlay overlay = markerOverlays.get(marker);
                    LatLng position = marker.getPosition();
                    com.calmevel.android.swellpro.neighbors.LatLng2 latLng2 = new com.calmevel.android.swellpro.neighbors.LatLng2(position.latitude, position.longitude);
                    overlay.setPoint(latLng2);
                    overlayDragListener.onDragEnd(overlay);
                }
            }

            @Override
            public void onMarkerDragStart(Marker marker) {
                if (overlayDragListener != null) {
                    MapOverlay overlay = markerOverlays.get(marker);
                    LatLng position = marker.getPosition();
                    com.calmevel.android.swellpro.neighbors.LatLng2 latLng2 = new com.calmevel.android.swellpro.neighbors.LatLng2(position.latitude, position.longitude);
                    overlay.setPoint(latLng2);
                    overlayDragListener.onDragStart(overlay);
                }
            }
        });

        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Only a zero error code is treated as a fix; any other code is logged with its
                // description, and the marker stays where it is.
                if (aMapLocation.getErrorCode() == 0) {
                    LatLng snycLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    // Built lazily on the first fix: flat, not draggable, and anchored at its
                    // center so the icon's middle sits on the position.
                    if (locationMarker == null) {
                        MarkerOptions options = new MarkerOptions()
                                .position(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()))
                                .draggable(false)
                                .setFlat(true)
                                .visible(true)
                                .anchor(0.5f, 0.5f)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.my));
                        locationMarker = aMap.addMarker(options);
                    } else
                        locationMarker.setPosition(snycLatLng);

                    // Recenter only on the first fix after a start. Clearing the flag keeps later
                    // fixes from moving the camera, and onStop sets it back to true.
                    if (ActionFlags.firstLocation) {
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(snycLatLng, 17));
                        ActionFlags.firstLocation = false;
                    }
                } else {
                    Logger.error("AmapErr", "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
                }
            }
        };
        //初始化定位
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getContext());
            locationOption = new AMapLocationClientOption();
            //设置定位回调监听
            locationClient.setLocationListener(mLocationListener);
            //设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            locationOption.setInterval(2000);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }


    @Override
    public void setMapClickListener(MapCallbacks.Listener listener) {
        this.mapClickListener = listener;
    }

    @Override
    public void setOverlayClickListener(MapCallbacks.OverlayClickListener listener) {
        this.overlayClickListener = listener;
    }

    @Override
    public void setOverlayDragListener(MapCallbacks.OverlayDragListener listener) {
        this.overlayDragListener = listener;
    }

    @Override
    public MapProvider getProvider() {
        // FlightMapFragment compares this with the provider saved in preferences to decide whether
        // to keep this fragment.
        return MapProvider.GAODEMAP;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart rather than onCreateView, so the map is configured and the listeners
        // re-registered after every stop.
        AMap map = getMap();
        configureMap(map);
        startLocation(map);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reset so the next start recenters on its first fix; destroying and nulling the client
        // lets startLocation create a new one.
        ActionFlags.firstLocation = true;
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * Picks one of four icons by cluster size and caches each one in drawables. For example, a
     * count of 1 uses key 1, 3 uses key 2, 7 uses key 3 and 12 uses key 4; a count of 0 or less
     * falls into the under-5 bucket. The same Drawable instance is returned for every cluster in a
     * bucket.
     */
    @Override
    public Drawable getDrawAble(int clusterNum) {
        Drawable bitmapDescriptor;
        if (clusterNum == 1) {
            bitmapDescriptor = drawables.get(1);
            if (bitmapDescriptor == null) {
                bitmapDescriptor = getResources().getDrawable(R.drawable.icon_openmap_mark);
                drawables.put(1, bitmapDescriptor);
            }

            return bitmapDescriptor;
        } else if (clusterNum < 5) {
            bitmapDescriptor = drawables.get(2);
            if (bitmapDescriptor == null) {
                bitmapDescriptor = getResources().getDrawable(R.drawable.marker_cluster_20);
                drawables.put(2, bitmapDescriptor);
            }

            return bitmapDescriptor;
        } else if (clusterNum < 10) {
            bitmapDescriptor = drawables.get(3);
            if (bitmapDescriptor == null) {
                bitmapDescriptor = getResources().getDrawable(R.drawable.marker_cluster_50);
                drawables.put(3, bitmapDescriptor);
            }

            return bitmapDescriptor;
        } else {
            bitmapDescriptor = drawables.get(4);
            if (bitmapDescriptor == null) {
                bitmapDescriptor = getResources().getDrawable(R.drawable.marker_cluster_100);
                drawables.put(4, bitmapDescriptor);
            }

            return bitmapDescriptor;
        }
    }

    @Override
    public void onClick(Marker marker, List<ClusterItem> clusterItems) {
        // Fits the camera to the bounds of every item in the tapped cluster, with no padding; a
        // cluster of one item yields bounds that are a single point.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (ClusterItem clusterItem : clusterItems) {
            builder.include(clusterItem.getPosition());
        }
        LatLngBounds latLngBounds = builder.build();
        GaoMapFragment.this.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 0));
    }

}
