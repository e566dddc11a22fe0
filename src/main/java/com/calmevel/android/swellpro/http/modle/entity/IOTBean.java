/*
 * Holds a K-box's service record as the server returns it. Only the deadline has a getter, and
 * toString prints both values.
 */
package com.calmevel.android.swellpro.http.modle.entity;

/**
 * A K-box's service record: its id and the paid service's deadline ("yyyy-MM-dd HH:mm:ss").
 */
public class IOTBean {
    private String kboxid;
    private String deadline;

    public String getDeadline() {
        return deadline;
    }

    @Override
    public String toString() {
        return "IOTBean{kboxid=" + kboxid + ", deadline=" + deadline + "}";
    }
}
