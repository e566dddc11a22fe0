// Stand-in for the AMap SDK's com.amap.api.maps.MapView (AMap is not served; the map's drawing is not rebuilt): a plain
// view that owns the stand-in AMap, turns taps into map/marker clicks and press-and-move on a draggable marker into a drag.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private float downX, downY;
    private Marker dragging;
    private boolean moved;

    public MapView(Context context) {
        super(context);
        showMapType(AMap.MAP_TYPE_NORMAL);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showMapType(AMap.MAP_TYPE_NORMAL);
    }

    /** The stand-in draws no map: a plain colour tells the map area and its type (satellite dark, normal light). */
    void showMapType(int type) {
        setBackgroundColor(type == AMap.MAP_TYPE_SATELLITE ? 0xff3e4a3d : 0xffede9e0);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * These lifecycle methods are empty in this stub, while the real MapView needs onCreate,
     * onResume, onPause, onDestroy and onSaveInstanceState to set up, run, release and save its
     * map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 3;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                dragging = map.findDraggable(downX, downY, slop);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.hypot(event.getX() - downX, event.getY() - downY) > slop / 3) {
                    moved = true;
                    if (dragging != null) map.drag(dragging, event.getX(), event.getY(), 0);
                }
                // Only a press that starts on a draggable marker moves anything in this stub,
                // unlike the real MapView, which pans the map on a drag and also handles pinch and
                // rotate gestures.
                if (moved && dragging != null) map.drag(dragging, event.getX(), event.getY(), 1);
                return true;
            case MotionEvent.ACTION_UP:
                if (moved && dragging != null) map.drag(dragging, event.getX(), event.getY(), 2);
                else if (!moved) map.onTap(event.getX(), event.getY(), slop);
                dragging = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
