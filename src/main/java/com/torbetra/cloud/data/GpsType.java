/*
 * Lists GPS device models with int codes. A constant without an explicit code takes the previous
 * constant's code plus one, through the shared counter.
 */
package com.torbetra.cloud.data;

/**
 * GPS产品的设备类型
 * @hide
 */
public enum GpsType {
    /**
     * Numbering runs V90 1, A12 2, F91 3 and V90Plus 4. V100(10) restarts the count, so iRTK3 is
     * 11 and A20 is 12. After iRTK(0x0F), V60 is 16 and the count reaches V8 at 23. Explicit codes
     * resume at 0x36. Inserting a constant shifts every counted code after it.
     */
    iRTK2(0), V90, A12, F91, V90Plus, V100(10), iRTK3, A20, iRTK(0x0F), V60, A10, V30, H32, A8, F61, F66, V8, iRTK2_Ubase(0x36), U62R(0x3A), U62R_Plus(0x3B), U62R_PP(0x3C), UNKNOWN(255);

    private static int initialVal = -1;
    private int val;

    GpsType() {
        this.val = getDefaultItemVal();
    }

    GpsType(int val) {
        this.val = val;
        firstItem(val);
    }

    private void firstItem(int val) {
        initialVal = val;
    }

    private int getDefaultItemVal() {
        return ++initialVal;
    }

    public static GpsType valueOf(int code) {
        GpsType[] values = values();
        for (GpsType e : values) {
            if (e.equals(code)) {
                return e;
            }
        }
        return UNKNOWN;
    }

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
