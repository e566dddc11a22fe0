/*
 * Accumulates a 16-bit checksum one byte at a time: the caller feeds each header and payload byte
 * to update, finish then adds the per-message byte, and getLSB and getMSB split the result for the
 * wire. One object serves one frame, since crcValue starts at 0xFFFF only on construction.
 */
package com.MAVLink.Messages;

/**
 * The X.25 checksum of a MAVLink v1 frame, over the bytes after STX and then the message's
 * CRC_EXTRA byte.
 */
public class CRC {

	/**
	 * {msgid, CRC_EXTRA}. Standard messages take the value of the public definition; the custom
	 * ones take the value the definition rule gives for their name and fields (see README).
	 */
	private static final int[][] CRC_EXTRAS = {{0, 50}, {1, 124}, {2, 137}, {11, 89}, {20, 214},
			{22, 220}, {23, 168}, {24, 24}, {30, 39}, {33, 104}, {35, 244}, {36, 222}, {39, 254},
			{40, 230}, {42, 28}, {43, 132}, {44, 221}, {45, 232}, {47, 153}, {62, 183}, {65, 118},
			{66, 148}, {74, 20}, {76, 152}, {77, 143}, {118, 56}, {120, 134}, {124, 87}, {159, 144},
			{165, 21}, {166, 21}, {173, 83}, {202, 22}, {203, 61}, {204, 86}, {205, 45}, {206, 215},
			{207, 41}, {208, 103}, {209, 221}, {210, 0}, {211, 169}, {212, 251}, {217, 144}, {218, 13},
			{220, 154}, {221, 68}, {240, 90}, {253, 83}};

	private int crcValue = 0xFFFF;

	public void update(int data) {
		// Only the low 8 bits of data count, so callers may pass signed payload bytes; e.g. byte
		// -1 acts exactly like 0xFF.
		int tmp = (data ^ crcValue) & 0xFF;
		tmp = (tmp ^ (tmp << 4)) & 0xFF;
		crcValue = ((crcValue >> 8) ^ (tmp << 8) ^ (tmp << 3) ^ (tmp >> 4)) & 0xFFFF;
	}

	/** Adds the CRC_EXTRA byte of msgid (0 for an id this library does not know). */
	public void finish(int msgid) {
		for (int[] entry : CRC_EXTRAS) {
			if (entry[0] == msgid) {
				update(entry[1]);
				return;
			}
		}
		update(0);
	}

	public int getLSB() {
		return crcValue & 0xFF;
	}

	public int getMSB() {
		return (crcValue >> 8) & 0xFF;
	}
}
