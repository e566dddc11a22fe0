/*
 * An Application base whose constructor only calls Application's own, adding no setup.
 */
package com.calmevel.android.swellpro;

import android.app.Application;

/**
 * Base Application of the app. Crash reports are set up by its subclass (CrashHandler).
 */
public class ErrorReportApp extends Application {

    public ErrorReportApp() {
        super();
    }
}
