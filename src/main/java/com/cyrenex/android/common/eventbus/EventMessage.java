/*
 * Immutable event carrying a type code, text, an optional extra object and the wall-clock time at
 * which it was created.
 */
package com.cyrenex.android.common.eventbus;

public final class EventMessage {
    /**
     * EventLogger records only events of this type.
     */
    static final int TYPE_DEBUG = 1;
    private int type;
    private String text;
    private Object extra;
    private long timestamp;

    /**
     * The no-argument form gives type 0 and null text, which EventLogger ignores.
     */
    public EventMessage() {
        this((byte)0);
    }

    private EventMessage(byte ignored) {
        this(0, (String)null);
    }

    public EventMessage(int type, String text) {
        this(type, text, (Object)null);
    }

    public EventMessage(int type, String text, Object extra) {
        this.type = type;
        this.text = text;
        this.extra = extra;
        this.timestamp = System.currentTimeMillis();
    }

    public final int getType() {
        return this.type;
    }

    public final String getText() {
        return this.text;
    }

    public final Object getExtra() {
        return this.extra;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }
}
