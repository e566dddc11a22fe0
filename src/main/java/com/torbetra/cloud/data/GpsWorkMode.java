/*
 * Maps GPS work modes to the int codes BASE 0, ROVER 1 and STATIC 2, all given explicitly.
 */
package com.torbetra.cloud.data;

/**
 * GPS设备工作模式
 */
public enum GpsWorkMode {
    BASE(0), ROVER(1), STATIC(2);

    private static int initialVal = -1;
    private int val;

    GpsWorkMode() {
        this.val = getDefaultItemVal();
    }

    GpsWorkMode(int val) {
        this.val = val;
        firstItem(val);
    }

    private void firstItem(int val) {
        initialVal = val;
    }

    private int getDefaultItemVal() {
        return ++initialVal;
    }

    /**
     * Returns null rather than a fallback constant when no mode has the code, for example
     * valueOf(3), so callers must check before using the result.
     */
    public static GpsWorkMode valueOf(int code) {
        GpsWorkMode[] values = values();
        for (GpsWorkMode e : values) {
            if (e.equals(code)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Compares the mode's code with the given int, giving 1, 0 or -1; this overloads the enum's
     * own compareTo and does not replace it.
     */
    public int compareTo(int code) {
        if (this.val > code) {
            return 1;
        } else if (this.val == code) {
            return 0;
        } else {
            return -1;
        }
    }

    public boolean equals(int code) {
        return this.val == code;
    }

    public int toInt() {
        return this.val;
    }
}
