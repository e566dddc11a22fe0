/*
 * Encodes and decodes a 32-byte VIBRATION payload: an 8-byte time, three 4-byte vibration floats
 * and three 4-byte clipping counts. pack writes these in that order into a new packet, and unpack
 * reads them back the same way. The constructor taking a packet always sets msgid to 240, whatever
 * id the packet carried.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE VIBRATION PACKING
/**
 * Standard VIBRATION layout, but under id 240: the id the app receives it with (the public definition uses 241).
 */
public class msg_vibration extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_VIBRATION = 240;
	/**
	 * 32 = 8 (time_usec) + 3 × 4 (vibration floats) + 3 × 4 (clipping ints).
	 */
	public static final int MAVLINK_MSG_LENGTH = 32;
	private static final long serialVersionUID = MAVLINK_MSG_ID_VIBRATION;

	/**
	 * The only 8-byte field. It is written first, so the floats start at byte 8.
	 */
	public long time_usec;
	public float vibration_x;
	public float vibration_y;
	public float vibration_z;
	/**
	 * Held in signed ints, so a count above 2,147,483,647 reads back negative unless masked with
	 * 0xFFFFFFFFL.
	 */
	public int clipping_0;
	public int clipping_1;
	public int clipping_2;

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_VIBRATION;
		// This order is the byte layout. unpack reads the same sequence, and moving a line here
		// would misplace every following field.
		packet.payload.putLong(time_usec);
		packet.payload.putFloat(vibration_x);
		packet.payload.putFloat(vibration_y);
		packet.payload.putFloat(vibration_z);
		packet.payload.putInt(clipping_0);
		packet.payload.putInt(clipping_1);
		packet.payload.putInt(clipping_2);
		return packet;
	}

	/**
	 * Decodes a vibration payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		// Resets so time_usec comes from bytes 0 to 7.
		payload.resetIndex();
		this.time_usec = payload.getLong();
		this.vibration_x = payload.getFloat();
		this.vibration_y = payload.getFloat();
		this.vibration_z = payload.getFloat();
		this.clipping_0 = payload.getInt();
		this.clipping_1 = payload.getInt();
		this.clipping_2 = payload.getInt();
	}

	public msg_vibration() {
		this.msgid = MAVLINK_MSG_ID_VIBRATION;
	}

	/**
	 * Takes sysid and compid from the packet, then decodes its payload.
	 */
	public msg_vibration(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_VIBRATION;
		unpack(mavLinkPacket.payload);
	}
}
