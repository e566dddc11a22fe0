/*
 * Builder fills the SDK, device, client, mount point and format fields, and the account and
 * signing fields are set afterwards through the setters. No method here sets host or port, so
 * getHost and getPort fall back to WzSdkSwitcher's defaults every time they are read. User,
 * password and mount point start as empty strings rather than null.
 */
package com.qx.wz.ntrip;

import com.cyrenex.android.net.WzSdkSwitcher;

/**
 * What NtripClient needs to log in to a caster: where (host and port, by default WzSdkSwitcher's),
 * which mount point, the account and the headers that identify the SDK, the device and the client.
 */
public class WzNtripSetting {
    private String host;
    private int port;
    private String mountPoint = "";
    private String format;
    private String user = "";
    private String password = "";
    /**
     * Stays 0 until setNtripUserId is called, because the Builder has no method for it.
     */
    private long ntripUserId;
    private String sdkType;
    private String sdkVersion;
    private String serviceInfo;
    private String deviceInfo;
    private String clientInfo;
    private String clientId;
    private String accountInfo;
    /**
     * timestamp and signature are only stored here, as strings; nothing in this class computes or
     * checks either one.
     */
    private String timestamp;
    private String signature;

    public String getHost() {
        // Reads the switcher on every call, so a setDefault_host made after this setting was built
        // still changes the result.
        return host != null ? host : WzSdkSwitcher.getInstance().getDefault_host();
    }

    public int getPort() {
        // A port of 0 or less counts as unset; e.g. port 0 with an untouched switcher gives 2101.
        return port > 0 ? port : WzSdkSwitcher.getInstance().getDefault_port();
    }

    public String getMountPoint() {
        return mountPoint;
    }

    public String getUser() {
        return user;
    }

    /**
     * The setters are the only way user, password, account and signing values reach a built
     * setting.
     */
    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getNtripUserId() {
        return ntripUserId;
    }

    public void setNtripUserId(long ntripUserId) {
        this.ntripUserId = ntripUserId;
    }

    public String getSdkType() {
        return sdkType;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(String serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(String clientInfo) {
        this.clientInfo = clientInfo;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(String accountInfo) {
        this.accountInfo = accountInfo;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Every call writes straight into one WzNtripSetting, and build returns that same object, so a
     * Builder used again after build changes a setting already handed out.
     */
    public static class Builder {
        private final WzNtripSetting setting = new WzNtripSetting();

        public Builder sdkType(String sdkType) {
            setting.sdkType = sdkType;
            return this;
        }

        public Builder sdkVersion(String sdkVersion) {
            setting.sdkVersion = sdkVersion;
            return this;
        }

        public Builder serviceInfo(String serviceInfo) {
            setting.serviceInfo = serviceInfo;
            return this;
        }

        public Builder deviceInfo(String deviceInfo) {
            setting.deviceInfo = deviceInfo;
            return this;
        }

        public Builder clientInfo(String clientInfo) {
            setting.clientInfo = clientInfo;
            return this;
        }

        /**
         * A null here replaces the empty-string default, so getMountPoint can then return null.
         */
        public Builder mountPoint(String mountPoint) {
            setting.mountPoint = mountPoint;
            return this;
        }

        public Builder format(String format) {
            setting.format = format;
            return this;
        }

        public WzNtripSetting build() {
            return setting;
        }
    }
}
