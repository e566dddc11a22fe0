/*
 * A small orange-backed label for an edge length on the map, with padding scaled to screen
 * density.
 */
package com.calmevel.android.swellpro.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A map label showing an edge's length: white text on an orange tag, drawn into a marker icon.
 */
public class DistanceMarkerView extends TextView {

    public DistanceMarkerView(Context context) {
        super(context);
        // 4 dp horizontal and 2 dp vertical padding: at density 3 that is 12 px and 6 px.
        int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        setGravity(Gravity.CENTER);
        setTextSize(12);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.parseColor("#F39800"));
    }

    public void setDistanceText(String distanceText) {
        setText(distanceText);
    }
}
