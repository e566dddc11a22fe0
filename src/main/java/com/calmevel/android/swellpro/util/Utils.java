/*
 * Holds the connection-kind enum, whose constants each build their own TelemetryListener; USB, the
 * only one, builds a UsbConnection.
 */
package com.calmevel.android.swellpro.util;

import android.content.Context;

import com.calmevel.android.swellpro.usb.TelemetryListener;
import com.calmevel.android.swellpro.usb.UsbConnection;

public class Utils {

    /** The kinds of telemetry link, saved by name in the "pref_connection_type" preference. */
    public enum ConnectionType {
        USB {
            @Override
            public TelemetryListener getConnection(Context context) {
                // The context is passed through to the link, which casts it to its Callback.
                return new UsbConnection(context);
            }
        };

        /** A new link of this kind; context is also its TelemetryListener.Callback. */
        public abstract TelemetryListener getConnection(Context context);
    }
}
