/*
 * Wraps each web API reply: code and message describe the outcome, and result holds the payload of
 * type T, null when the reply carries none.
 */
package com.calmevel.android.swellpro.http.modle.entity;

/**
 * Reply of the web API: a status code, a message and the result it carries.
 */
public class StatusResult<T> {
    private int code;
    private String message;
    private T result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
