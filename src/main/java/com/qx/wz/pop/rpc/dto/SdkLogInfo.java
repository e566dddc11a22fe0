/*
 * Filled field by field through setters that store values unchanged, and public fields let it
 * serialize as it is; any field not set stays null or 0.
 */
package com.qx.wz.pop.rpc.dto;

/**
 * One warning or log line the SDK reports about itself to the app log service.
 */
public class SdkLogInfo {
    /**
     * A plain long with no unit fixed here; the caller decides what it holds.
     */
    public long logTime;
    public String deviceId;
    public String appKey;
    public String appPackName;
    public String appVersion;
    public String deviceSysVersion;
    public String model;
    /**
     * Free text: no set of allowed values is enforced here.
     */
    public String logType;
    public String logContent;
    /**
     * A single string; any structure inside it is up to the caller.
     */
    public String extras;

    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppPackName(String appPackName) {
        this.appPackName = appPackName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceSysVersion(String deviceSysVersion) {
        this.deviceSysVersion = deviceSysVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public void setLogContent(String logContent) {
        this.logContent = logContent;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
