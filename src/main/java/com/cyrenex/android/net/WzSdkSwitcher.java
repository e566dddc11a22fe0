/*
 * A lazily built singleton holds the config type and the caster defaults, and WzNtripSetting falls
 * back to its host and port when it has none of its own. isOldGatway is a plain static field, not
 * part of the instance.
 */
package com.cyrenex.android.net;

/**
 * The SDK's switches: which config the servers come from, the default NTRIP caster (host and
 * port) and which gateway the SDK talks to. On the old gateway the caster takes the NTRIP user and
 * password (Basic auth) and the REST path carries the device id; on the new one signed headers
 * replace them. The default caster is this machine; the app or a test points it elsewhere.
 */
public final class WzSdkSwitcher {
    public static boolean isOldGatway = true;

    private static WzSdkSwitcher instance;

    /**
     * Always 0 here, because no setter exists for it.
     */
    private int configType = 0;
    private String default_host = "127.0.0.1";
    private int default_port = 2101;

    private WzSdkSwitcher() {
    }

    /**
     * Synchronized so that two threads calling it at once still get the same instance.
     */
    public static synchronized WzSdkSwitcher getInstance() {
        if (instance == null) {
            instance = new WzSdkSwitcher();
        }
        return instance;
    }

    public int getConfigType() {
        return configType;
    }

    public String getDefault_host() {
        return default_host;
    }

    /**
     * Applies to every WzNtripSetting whose own host is still null, because getHost reads the
     * switcher again on each call.
     */
    public void setDefault_host(String host) {
        this.default_host = host;
    }

    public int getDefault_port() {
        return default_port;
    }

    public void setDefault_port(int port) {
        this.default_port = port;
    }
}
