/*
 * T lets this one holder carry each endpoint's data. The fields are public and can be set
 * directly.
 */
package com.calmevel.android.swellpro.http.modle.entity;

/**
 * Reply of the app API: code 0 on success, a message otherwise, and the data it carries.
 */
public class ApiBaseResult<T> {
    public int code;
    public String message;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
