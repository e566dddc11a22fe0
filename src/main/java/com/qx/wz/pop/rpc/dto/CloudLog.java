/*
 * Public fields serialize straight to JSON, and the no-argument constructor lets a JSON library
 * rebuild a record from a queued row.
 */
package com.qx.wz.pop.rpc.dto;

/**
 * One cloud log record of a session (tid is the track id), queued as JSON and uploaded in batches.
 */
public class CloudLog {
    public String appKey;
    public String deviceId;
    public long tid;
    public long createTime;
    public String title;
    public int level;
    public String content;
    public String extra;

    public CloudLog() {
    }

    public CloudLog(String appKey, String deviceId, long tid, long createTime, String title, int level,
                    String content, String extra) {
        this.appKey = appKey;
        this.deviceId = deviceId;
        this.tid = tid;
        this.createTime = createTime;
        this.title = title;
        this.level = level;
        this.content = content;
        this.extra = extra;
    }

    /**
     * tid is the only field with a getter; every other field is read directly.
     */
    public long getTid() {
        return tid;
    }
}
