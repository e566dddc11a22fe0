/*
 * Each constant pairs a numeric code with a short English message. The 1xx codes follow the NTRIP
 * connection from start to close and its failures, and the 2xx codes cover GGA sending, the NTRIP
 * user pool and track upload.
 */
package com.qx.wz.dataservice.common;

/**
 * Events of an RTCM session that go to the cloud log; the NTRIP client also reports them as its
 * status codes.
 */
public enum CloudLogCode {
    NTRIP_START(100, "ntrip client started"),
    NTRIP_STOP(101, "ntrip client stopped"),
    NTRIP_THREAD_START(102, "ntrip thread started"),
    NTRIP_THREAD_FINISH(103, "ntrip thread finished"),
    NTRIP_ALREADY_CONNECT(104, "connected to the caster"),
    NTRIP_ICY_200_OK(105, "caster answered ICY 200 OK"),
    /**
     * Stands for a caster answer that rejects the NTRIP user and password, unlike
     * NTRIP_UNKNOWN_ERROR, which covers answers that match no known reply.
     */
    NTRIP_UNAUTHORIZED(106, "caster answered 401 Unauthorized"),
    NTRIP_SOURCETABLE_200_OK(107, "caster answered with its source table"),
    NTRIP_UNKNOWN_ERROR(108, "caster answered something unknown"),
    NTRIP_FINILLY_CLOSE(109, "connection to the caster closed"),
    NTRIP_TIMEOUT(110, "read from the caster timed out"),
    /**
     * Marks repeated timeouts, where NTRIP_TIMEOUT marks a single one.
     */
    NTRIP_TIMEOUT_MANYTIMES(111, "reads from the caster timed out too often"),
    NTRIP_TIMEOUT_ALREADY_CLOSE(112, "read timed out on a closed connection"),
    NTRIP_WIRTE_IO_ERROR(113, "write to the caster failed"),
    NTRIP_IO_ERROR(114, "i/o error"),
    NTRIP_RUNTIME_ERROR(115, "runtime error"),
    RTCM_SENDGGA(200, "gga sent"),
    /**
     * Reported when every NTRIP user is taken, whereas RTCM_NO_USER means there is none at all.
     */
    RTCM_MAX_USER(201, "ntrip users are all in use"),
    RTCM_NO_USER(202, "no ntrip user"),
    RTCM_REQUESTMANYTIME(203, "ntrip user requested too many times"),
    SAVE_TRACK_FAILURE(204, "track upload failed");

    private final int code;
    private final String msg;

    CloudLogCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
