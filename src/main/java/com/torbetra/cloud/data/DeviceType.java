/*
 * Maps device kinds to the int codes GPS 0, HPC 1 and UNKNOWN 255, with lookup, comparison and
 * equality by code.
 */
package com.torbetra.cloud.data;

/**
 * 设备类型
 * 
 */
public enum DeviceType {
	GPS(0), HPC(1), UNKNOWN(255);

	private static int initialVal = -1;
	private int val;

	DeviceType() {
		this.val = getDefaultItemVal();
	}

	DeviceType(int val) {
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
	 * Scans the constants in declaration order. Because code is an int, e.equals(code) calls
	 * equals(int). A code with no match, such as 7, returns UNKNOWN instead of throwing.
	 */
	public static DeviceType valueOf(int code) {
		DeviceType[] values = values();
		for (DeviceType e : values) {
			if (e.equals(code)) {
				return e;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Orders by code only, so HPC.compareTo(0) is 1.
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
