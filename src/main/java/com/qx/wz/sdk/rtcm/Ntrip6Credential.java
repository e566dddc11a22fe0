/*
 * Immutable: all three values are final and set once, and expireTime is a plain long whose unit is
 * not fixed here.
 */
package com.qx.wz.sdk.rtcm;

/**
 * The NTRIP user and password acquired for a device, and when they expire.
 */
public final class Ntrip6Credential {
    private final String userName;
    private final String password;
    private final long expireTime;

    /**
     * No value is checked, so a null name or password is stored as given.
     */
    public Ntrip6Credential(String userName, String password, long expireTime) {
        this.userName = userName;
        this.password = password;
        this.expireTime = expireTime;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
