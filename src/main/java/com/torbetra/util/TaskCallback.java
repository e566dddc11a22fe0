package com.torbetra.util;

/**
 * An implementation receives onUIThread or onException for each task, and may also get onException
 * when onUIThread itself throws.
 */
public interface TaskCallback {

    /**
     * Runs on a background thread. It should not touch the UI.
     *
     * @param params
     *            The parameters of the task.
     * @return The value passed into {@link #onUIThread(Object, Object...)}.
     */
    Object onBGThread(Object... params);

    /**
     * Runs on the UI thread after {@link #onBGThread(Object...)} has finished.
     *
     * @param result
     *            The value returned by {@link #onBGThread(Object...)}
     * @param params
     *            The parameters of the task.
     */
    void onUIThread(Object result, Object... params);

    /**
     * Receives an exception raised by {@link #onBGThread(Object...)} or
     * {@link #onUIThread(Object, Object...)}.
     *
     * @param error
     *            The error that was raised.
     * @param params
     *            The parameters of the task.
     */
    void onException(Exception error, Object... params);
}
