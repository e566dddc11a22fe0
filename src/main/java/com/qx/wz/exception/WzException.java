/*
 * The code travels with the message so callers can branch on it; e.g. -2 means no answer came.
 */
package com.qx.wz.exception;

/**
 * An SDK failure with its status code (a WzRtcmCode or server error code).
 */
public class WzException extends Exception {
    private final int code;

    public WzException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
