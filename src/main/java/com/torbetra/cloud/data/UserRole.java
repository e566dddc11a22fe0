/*
 * Enumerates user roles, each carrying an int code used for lookup and comparison.
 */
package com.torbetra.cloud.data;

public enum UserRole {
	SUPER_MANAGER(0), MANAGER, CAPTAIN, NORMAL_USER, ANONYMOUS_USER(255);
	private int val;
	private static int initialVal = -1;

	/**
	 * Takes the last assigned code plus one, giving MANAGER 1, CAPTAIN 2 and NORMAL_USER 3;
	 * ANONYMOUS_USER is 255.
	 */
	private UserRole() {
		val = getDefaultItemVal();
	}

	private UserRole(int val) {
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
	 * Linear search by code: 2 gives CAPTAIN, while a code with no role, such as 4, throws
	 * IllegalArgumentException.
	 */
	public static UserRole valueOf(int value) {
		for (UserRole role : values()) {
			if (role.equals(value)) {
				return role;
			}
		}
		throw new IllegalArgumentException();
	}

	public int compareTo(int other) {
		if (val > other) {
			return 1;
		} else if (val == other) {
			return 0;
		} else {
			return -1;
		}
	}

	public boolean equals(int other) {
		return this.val == other;
	}

	public boolean equals(UserRole other) {
		return this.val == other.val;
	}

	public int toInt() {
		return val;
	}
}
