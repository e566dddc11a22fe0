/*
 * Maps cloud protocol commands and responses to int codes, with an explicit value for every
 * constant, plus lookup, comparison and equality by code.
 */
package com.torbetra.cloud.data;

/**
 * 与云端交互的协议类型(包括命令和响应)
 */
public enum ProtocolType {
    /**
     * The 28 given to RE_CONNECT_CMD equals 0x1C, the same value as CloudCode.RE_CONNECT_CMD.
     */
    RE_CONNECT_CMD(28), REGISTER(0x201), EDIT_INFO(0x202), LOG_IN(0x203), EXIT(0x204), HEART_BEAT(0x205), ADD_FARM_PROJ(0x413), SEARCH_FARM_PROJ_INFO(0x414), SEARCH_FARM_PROJ_FILE_INFO(0x415), FILE_SEARCH(0x416), FILES(0x417), UNKNOWN(255);

    private static int initialVal = -1;
    private int val;

    ProtocolType() {
        this.val = getDefaultItemVal();
    }

    ProtocolType(int val) {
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
     * Performs a linear scan over all constants; an unknown code returns UNKNOWN, so code 255 and
     * any unlisted code such as 0x300 give the same result.
     */
    public static ProtocolType valueOf(int code) {
        ProtocolType[] values = values();
        for (ProtocolType e : values) {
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
