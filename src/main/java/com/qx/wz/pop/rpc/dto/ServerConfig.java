/*
 * Public fields with matching getters; any field missing from the JSON stays 0.
 */
package com.qx.wz.pop.rpc.dto;

/**
 * The server's settings for an SDK session (times in seconds); read from JSON, the server's or the
 * built-in default.
 */
public class ServerConfig {
    public long uploadLogSecond;
    public long uploadLocationSecond;
    /**
     * sendGGASendTime and userSetGGATime are kept as separate values, and nothing here picks
     * between them.
     */
    public long sendGGASendTime;
    public long userSetGGATime;

    public long getUploadLogSecond() {
        return uploadLogSecond;
    }

    public long getUploadLocationSecond() {
        return uploadLocationSecond;
    }

    public long getSendGGASendTime() {
        return sendGGASendTime;
    }

    public long getUserSetGGATime() {
        return userSetGGATime;
    }
}
