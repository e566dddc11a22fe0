/*
 * A do-nothing TaskCallback: background work returns null, the UI step is empty, and exceptions go
 * to L.e.
 */
package com.torbetra.util;

public class EmptyTaskCallback implements TaskCallback {
    @Override
    public Object onBGThread(Object... params) {
        return null;
    }

    @Override
    public void onUIThread(Object result, Object... params) {
    }

    @Override
    public void onException(Exception e, Object... params) {
        L.e(e);
    }
}
