/*
 * Converts a mission current message, a single short seq, to and from a 2-byte payload.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE MISSION_CURRENT PACKING
public class msg_mission_current extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_MISSION_CURRENT = 42;
	public static final int MAVLINK_MSG_LENGTH = 2;
	private static final long serialVersionUID = MAVLINK_MSG_ID_MISSION_CURRENT;

	/**
	 * seq is held signed, so a wire value of 65535 reads back as -1, and seq & 0xFFFF gives 65535
	 * again.
	 */
	public short seq;

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_MISSION_CURRENT;
		// seq is the only field, so the payload is exactly its two bytes, matching
		// MAVLINK_MSG_LENGTH.
		packet.payload.putShort(seq);
		return packet;
	}

	/**
	 * Decodes a mission_current payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		payload.resetIndex();
		this.seq = payload.getShort();
	}

	public msg_mission_current() {
		this.msgid = MAVLINK_MSG_ID_MISSION_CURRENT;
	}

	/**
	 * Takes sysid and compid from the packet, while msgid comes from the constant 42 whatever the
	 * packet carries.
	 */
	public msg_mission_current(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_MISSION_CURRENT;
		unpack(mavLinkPacket.payload);
	}
}
