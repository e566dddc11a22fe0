/*
 * Packs SET_MODE as a 4-byte custom mode followed by target system and base mode bytes, 6 bytes in
 * all, and decodes it back the same way. The only conversion is between the long field and the 4
 * bytes on the wire.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE SET_MODE PACKING
/**
 * custom_mode is a uint32 on the wire, held unsigned in a long.
 */
public class msg_set_mode extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_SET_MODE = 11;
	/**
	 * 6 = 4 (custom_mode) + 1 (target_system) + 1 (base_mode).
	 */
	public static final int MAVLINK_MSG_LENGTH = 6;
	private static final long serialVersionUID = MAVLINK_MSG_ID_SET_MODE;

	public long custom_mode;
	public byte target_system;
	public byte base_mode;

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_SET_MODE;
		// The cast keeps only the low 32 bits. 4294967295 becomes int -1, and 4294967296 would
		// pack as 0.
		packet.payload.putInt((int) custom_mode);
		packet.payload.putByte(target_system);
		packet.payload.putByte(base_mode);
		return packet;
	}

	/**
	 * Decodes a set_mode payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		payload.resetIndex();
		// The mask undoes sign extension. An int of -1 becomes 4294967295 rather than -1, so after
		// unpack custom_mode is always in 0 to 4294967295.
		this.custom_mode = payload.getInt() & 0xFFFFFFFFL;
		this.target_system = payload.getByte();
		this.base_mode = payload.getByte();
	}

	public msg_set_mode() {
		this.msgid = MAVLINK_MSG_ID_SET_MODE;
	}

	public msg_set_mode(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_SET_MODE;
		unpack(mavLinkPacket.payload);
	}
}
