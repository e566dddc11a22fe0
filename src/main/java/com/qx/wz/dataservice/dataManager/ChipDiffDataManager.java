/*
 * A static field holds the current manager. getChipDiffDataManager builds a new one whenever the
 * track id changes, and closeDataManager clears the field only if it still points to the manager
 * being closed. Cloud logs go through CloudLogTracker; waypoints are turned into JSON here and
 * inserted straight into the database; network flow samples are posted on PopEventBus for
 * NetworkFlowTracker. The LocationTracker is constructed, but no reference to it is kept.
 */
package com.qx.wz.dataservice.dataManager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.cyrenex.android.common.beans.WzOutLocation;
import com.cyrenex.android.common.beans.WzSdkType;
import com.cyrenex.android.common.eventbus.EventMessage;
import com.cyrenex.android.common.eventbus.PopEventBus;
import com.qx.wz.database.WzDatabaseHelper;
import com.qx.wz.dataservice.tracker.CloudLogTracker;
import com.qx.wz.dataservice.tracker.LocationTracker;
import com.qx.wz.dataservice.tracker.NetworkFlowTracker;
import com.qx.wz.pop.rpc.dto.ServerConfig;
import com.qx.wz.pop.rpc.dto.Waypoint;

/**
 * Records what an RTCM session does for upload: cloud logs, positions (waypoints) and the bytes
 * counted per traffic category, each through its tracker into the local queue tables. One manager
 * per session (track id); getInstance is null until a session made one and after it was closed.
 */
public final class ChipDiffDataManager {
    /** EventMessage type of a network flow sample, read by NetworkFlowTracker. */
    private static final int TYPE_NETWORK_FLOW = 11;

    /**
     * Read and written only under the class lock, because getInstance and getChipDiffDataManager
     * are static synchronized and closeDataManager locks ChipDiffDataManager.class.
     */
    private static ChipDiffDataManager instance;

    private final String appKey;
    private final String deviceId;
    private final long trackId;
    private final WzDatabaseHelper database;
    private final CloudLogTracker cloudLogTracker;
    private final NetworkFlowTracker networkFlowTracker;

    /**
     * Builds the trackers in the order cloud log, location, network flow, and gives each the same
     * app key, secret, track id, device id and server config.
     */
    private ChipDiffDataManager(Context context, String appKey, String appSecret, String deviceId, long trackId,
                                ServerConfig serverConfig) {
        this.appKey = appKey;
        this.deviceId = deviceId;
        this.trackId = trackId;
        database = WzDatabaseHelper.getInstance(context);
        cloudLogTracker = new CloudLogTracker(context, appKey, appSecret, trackId, deviceId, serverConfig);
        new LocationTracker(context, appKey, appSecret, trackId, deviceId, serverConfig);
        networkFlowTracker = new NetworkFlowTracker(context, appKey, appSecret, trackId, deviceId, serverConfig);
    }

    public static synchronized ChipDiffDataManager getInstance() {
        return instance;
    }

    public static synchronized ChipDiffDataManager getChipDiffDataManager(Context context, String appKey,
            String appSecret, String deviceId, long trackId, WzSdkType sdkType, ServerConfig serverConfig) {
        // A call with the same track id returns the existing manager and ignores the other
        // arguments, including a new context or config; e.g. track 7 then 7 gives one manager,
        // while 7 then 8 gives a second one, and the first is not closed here.
        if (instance == null || instance.trackId != trackId) {
            instance = new ChipDiffDataManager(context, appKey, appSecret, deviceId, trackId, serverConfig);
        }
        return instance;
    }

    public void saveCloudLog(String code, String message, int level) {
        cloudLogTracker.reportCloudLog(code, message);
    }

    public void saveLocation(WzOutLocation location) {
        // createTime is the location's getTime(); the Waypoint is serialized from its public
        // fields with fastjson and written at once as one row, with no batching or filtering of
        // repeated fixes.
        Waypoint waypoint = new Waypoint(appKey, deviceId, trackId, location.getTime(), location.getLatitude(),
                location.getLongitude());
        database.insertWaypoint(JSON.toJSONString(waypoint));
    }

    public void saveNetworkFlow(String deviceId, String flowType, long size, String extra) {
        // Nothing is written here: the event carries only the flow type string and the byte count,
        // e.g. ("IN_NTRIP", 512), for whatever subscriber records it.
        PopEventBus.getDefault().post(new EventMessage(TYPE_NETWORK_FLOW, flowType, size));
    }

    /**
     * Unregisters the network flow tracker first so no more samples reach it, then clears the
     * singleton only if it still points here, so closing an old manager after a newer track has
     * started leaves the new one in place.
     */
    public void closeDataManager() {
        PopEventBus.getDefault().unregister(networkFlowTracker);
        synchronized (ChipDiffDataManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
