/*
 * Immutable; data is typed Object, so the caller casts or converts it to whatever the call
 * returns.
 */
package com.qx.wz.pop.rpc.result;

/**
 * A server answer: code 0 is success, anything else a server error code; data is the payload.
 */
public class Result {
    private final int code;
    private final String message;
    private final Object data;

    public Result(int code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Can be null even on success, because nothing here requires a payload.
     */
    public Object getData() {
        return data;
    }
}
