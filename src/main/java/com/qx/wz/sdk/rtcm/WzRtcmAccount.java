/*
 * Six private fields, each with a setter that stores its value as given; there are no getters, so
 * nothing in this class reads them back. Strings that were never set stay null and expireTime
 * stays 0.
 */
package com.qx.wz.sdk.rtcm;

/**
 * What a WzRtcmManager is logged in with: the app key, the device, and the NTRIP account it got.
 */
public class WzRtcmAccount {
    private String wzAppkey;
    private String wzDeviceID;
    private String wzDeviceType;
    private String wzNtripUserName;
    private String wzNtripPassword;
    /**
     * A plain long whose unit is not fixed here.
     */
    private long expireTime;

    public void setWzAppkey(String wzAppkey) {
        this.wzAppkey = wzAppkey;
    }

    public void setWzDeviceID(String wzDeviceID) {
        this.wzDeviceID = wzDeviceID;
    }

    public void setWzDeviceType(String wzDeviceType) {
        this.wzDeviceType = wzDeviceType;
    }

    public void setWzNtripUserName(String wzNtripUserName) {
        this.wzNtripUserName = wzNtripUserName;
    }

    public void setWzNtripPassword(String wzNtripPassword) {
        this.wzNtripPassword = wzNtripPassword;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
