/*
 * A holder that cannot be instantiated, whose one constant is set once at class load to the name
 * of the USB connection type.
 */
package com.calmevel.android.swellpro.util;

public class ConnectionConstants {
    final public static String connectionTypeName;

    static {
        ConnectionConstants.class.getPackage().getName();
        connectionTypeName = Utils.ConnectionType.USB.name();
    }

    private ConnectionConstants() {
    }
}
