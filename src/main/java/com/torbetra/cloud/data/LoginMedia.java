/*
 * Maps login channels to the codes WEB 0, GPS 1, HPC 2 and UNKNOWN 255; GPS and HPC get their
 * codes by counting up from WEB.
 */
package com.torbetra.cloud.data;

/**
 * 用于登录的设备类型
 * 
 */
public enum LoginMedia {
	WEB(0), GPS, HPC, UNKNOWN(255);

	private static int initialVal = -1;
	private int val;

	LoginMedia() {
		this.val = getDefaultItemVal();
	}

	LoginMedia(int val) {
		this.val = val;
		firstItem(val);
	}

	private void firstItem(int val) {
		initialVal = val;
	}

	private int getDefaultItemVal() {
		return ++initialVal;
	}

	public static LoginMedia valueOf(int code) {
		LoginMedia[] values = values();
		for (LoginMedia e : values) {
			if (e.equals(code)) {
				return e;
			}
		}

		// Unlike the other lookups in this package, an unmatched code such as 3 throws
		// IllegalArgumentException instead of returning UNKNOWN; 255 itself still maps to UNKNOWN.
		throw new IllegalArgumentException();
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

	public boolean equals(LoginMedia loginMedia) {
		// A null argument throws NullPointerException, because its code is read directly.
		return this.val == loginMedia.val;
	}

	public int toInt() {
		return this.val;
	}
}
