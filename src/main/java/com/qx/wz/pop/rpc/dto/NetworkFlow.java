/*
 * Has only the all-field constructor, unlike CloudLog and Waypoint, so it has no no-argument form;
 * every field is public and set by that constructor.
 */
package com.qx.wz.pop.rpc.dto;

/**
 * Bytes of one traffic category (a NetworkFlowType name) counted for a track.
 */
public class NetworkFlow {
    public String appKey;
    public String deviceId;
    public long tid;
    public long createTime;
    /**
     * Expects a NetworkFlowType name such as "IN_NTRIP", but any string is accepted.
     */
    public String category;
    public long flowSize;
    public String extra;

    public NetworkFlow(String appKey, String deviceId, long tid, long createTime, String category, long flowSize,
                       String extra) {
        this.appKey = appKey;
        this.deviceId = deviceId;
        this.tid = tid;
        this.createTime = createTime;
        this.category = category;
        this.flowSize = flowSize;
        this.extra = extra;
    }
}
