// Stand-in for the AMap SDK's com.amap.api.maps.model.BitmapDescriptor (AMap is not served): a marker or texture image.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /**
     * In this stub a descriptor made by fromResource has a null bitmap, unlike AMap, which decodes
     * the resource image into the descriptor.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
