/*
 * Packs SYSTEM_TIME as an 8-byte time followed by a 4-byte boot time, 12 bytes in all, and reads
 * it back in the same order. The packet constructor keeps the sender's ids and unpacks the
 * payload.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE SYSTEM_TIME PACKING
public class msg_system_time extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_SYSTEM_TIME = 2;
	/**
	 * 12 = 8 (time_unix_usec) + 4 (time_boot_ms).
	 */
	public static final int MAVLINK_MSG_LENGTH = 12;
	private static final long serialVersionUID = MAVLINK_MSG_ID_SYSTEM_TIME;

	public long time_unix_usec;
	public int time_boot_ms;

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_SYSTEM_TIME;
		// putLong writes 8 bytes, so time_boot_ms starts at byte 8 of the payload.
		packet.payload.putLong(time_unix_usec);
		packet.payload.putInt(time_boot_ms);
		return packet;
	}

	/**
	 * Decodes a system_time payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		// The index is reset so the long is read from byte 0.
		payload.resetIndex();
		this.time_unix_usec = payload.getLong();
		this.time_boot_ms = payload.getInt();
	}

	public msg_system_time() {
		this.msgid = MAVLINK_MSG_ID_SYSTEM_TIME;
	}

	/**
	 * Copies the sender's ids, then decodes the payload into the two fields.
	 */
	public msg_system_time(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_SYSTEM_TIME;
		unpack(mavLinkPacket.payload);
	}
}
