/*
 * Builds a LocationUploader for the given track and device on construction and keeps it; that
 * uploader then drains the waypoint table on its own handler thread. This class stores no rows
 * itself.
 */
package com.qx.wz.dataservice.tracker;

import android.content.Context;

import com.cyrenex.android.common.beans.WzSdkType;
import com.qx.wz.dataservice.uploader.LocationUploader;
import com.qx.wz.pop.rpc.dto.ServerConfig;

public final class LocationTracker extends TrackerBase {
    private Context context;
    private String appKey;
    private LocationUploader uploader;

    public LocationTracker(Context context, String userId, String serviceToken, long trackId, String deviceId, WzSdkType wzSdkType) {
        super(context);
        this.context = context;
        this.appKey = userId;
        if (uploader == null) {
            // The WzSdkType form lets the uploader fetch or default the shared server config,
            // while the ServerConfig form below sets it outright.
            uploader = new LocationUploader(this.context, this.appKey, serviceToken, trackId, deviceId, wzSdkType);
        }
    }

    public LocationTracker(Context context, String userId, String serviceToken, long trackId, String deviceId, ServerConfig serverConfig) {
        super(context);
        this.context = context;
        this.appKey = userId;
        if (uploader == null) {
            uploader = new LocationUploader(this.context, this.appKey, serviceToken, trackId, deviceId, serverConfig);
        }
    }
}
