/*
 * Stores up to 255 bytes and keeps two positions: size, where add and the put methods append, and
 * index, where the get methods read next. Writing and reading are independent, so a reader calls
 * resetIndex before decoding.
 */
package com.MAVLink.Messages;

import java.io.Serializable;

/**
 * The payload of a MAVLink packet: fields are put and read one after the other, little-endian.
 */
public class MAVLinkPayload implements Serializable {
	private static final long serialVersionUID = 2L;

	public static final int MAX_PAYLOAD_SIZE = 255;

	private final byte[] data = new byte[MAX_PAYLOAD_SIZE];
	private int size;
	private int index;

	/** Number of bytes written so far. */
	public int size() {
		return size;
	}

	/** The byte at position i. */
	public byte get(int i) {
		return data[i];
	}

	/** Appends one byte (the parser fills a received payload this way). */
	public void add(byte b) {
		data[size++] = b;
	}

	/** Starts reading again from the first byte. */
	public void resetIndex() {
		index = 0;
	}

	public byte getByte() {
		return data[index++];
	}

	public short getShort() {
		// Java evaluates the left getByte first, so the first byte is the low one; e.g. bytes
		// 0x34, 0x12 give 0x1234.
		return (short) (getByte() & 0xFF | (getByte() & 0xFF) << 8);
	}

	public int getInt() {
		return getShort() & 0xFFFF | (getShort() & 0xFFFF) << 16;
	}

	public long getLong() {
		// The low int is masked so its sign does not spread into the high 32 bits.
		return getInt() & 0xFFFFFFFFL | (long) getInt() << 32;
	}

	public float getFloat() {
		return Float.intBitsToFloat(getInt());
	}

	public void putByte(byte b) {
		add(b);
	}

	public void putShort(short s) {
		add((byte) s);
		add((byte) (s >> 8));
	}

	public void putInt(int i) {
		putShort((short) i);
		putShort((short) (i >> 16));
	}

	public void putLong(long l) {
		putInt((int) l);
		putInt((int) (l >> 32));
	}

	public void putFloat(float f) {
		putInt(Float.floatToIntBits(f));
	}
}
