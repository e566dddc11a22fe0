/*
 * Public fields serialize straight to JSON, and the empty constructor allows a record to be
 * rebuilt from a stored row.
 */
package com.qx.wz.pop.rpc.dto;

/**
 * One position of a session (tid is the track id), queued as JSON and uploaded in batches.
 */
public class Waypoint {
    public String appKey;
    public String deviceId;
    public long tid;
    public long createTime;
    /**
     * Degrees as given; ChipDiffDataManager fills them from the location's getLatitude and
     * getLongitude, and nothing here checks their range.
     */
    public double latitude;
    public double longitude;

    public Waypoint() {
    }

    public Waypoint(String appKey, String deviceId, long tid, long createTime, double latitude, double longitude) {
        this.appKey = appKey;
        this.deviceId = deviceId;
        this.tid = tid;
        this.createTime = createTime;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public long getTid() {
        return tid;
    }
}
