/*
 * The one constructor sets all eleven public fields, and there is no no-argument form. sdkType
 * takes a string such as WzSdkType's name(), and phoneInfo holds one string, such as AppInfo
 * serialized to JSON.
 */
package com.qx.wz.pop.rpc.dto;

/**
 * The start of a session (one track id per RtcmClient), uploaded once with the phone's facts.
 */
public class Track {
    public String appKey;
    public String deviceId;
    /**
     * Ties this start record to the session's cloud logs, waypoints and flows, which carry the
     * same tid.
     */
    public long tid;
    public long createTime;
    public String sdkType;
    public String sdkVersion;
    public String os;
    public String osVersion;
    public String model;
    public String extra;
    public String phoneInfo;

    public Track(String appKey, String deviceId, long tid, long createTime, String sdkType, String sdkVersion,
                 String os, String osVersion, String model, String extra, String phoneInfo) {
        this.appKey = appKey;
        this.deviceId = deviceId;
        this.tid = tid;
        this.createTime = createTime;
        this.sdkType = sdkType;
        this.sdkVersion = sdkVersion;
        this.os = os;
        this.osVersion = osVersion;
        this.model = model;
        this.extra = extra;
        this.phoneInfo = phoneInfo;
    }
}
