/*
 * RESULT_IS_NULL carries -2; ApiResultUtil throws with it when no answer came back.
 */
package com.qx.wz.pop.common;

/**
 * Client-side errors of a server call.
 */
public enum ServerErrorCode {
    RESULT_IS_NULL(-2);

    private final int code;

    ServerErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
