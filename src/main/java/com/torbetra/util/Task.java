/*
 * Pairs a callback with the parameters passed to each of its methods.
 */
package com.torbetra.util;

public class Task {
    public TaskCallback listener;
    public Object[] params;

    public Task(TaskCallback callback, Object[] args) {
        listener = callback;
        params = args;
    }
}
