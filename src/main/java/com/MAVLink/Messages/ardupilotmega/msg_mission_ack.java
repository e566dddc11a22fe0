/*
 * Converts a mission ack between three single-byte fields and a 3-byte payload, using the same
 * order for pack and unpack.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE MISSION_ACK PACKING
public class msg_mission_ack extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_MISSION_ACK = 47;
	public static final int MAVLINK_MSG_LENGTH = 3;
	private static final long serialVersionUID = MAVLINK_MSG_ID_MISSION_ACK;

	/**
	 * Java bytes are signed, so values 128 to 255 read back as -128 to -1, and & 0xFF gives the 0
	 * to 255 value.
	 */
	public byte target_system;
	public byte target_component;
	public byte type;

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		// pack uses these fixed ids rather than the instance's own sysid and compid, so a decoded
		// ack that is packed again leaves with these ids instead of the ones it arrived with.
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_MISSION_ACK;
		packet.payload.putByte(target_system);
		packet.payload.putByte(target_component);
		packet.payload.putByte(type);
		return packet;
	}

	/**
	 * Decodes a mission_ack payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		payload.resetIndex();
		this.target_system = payload.getByte();
		this.target_component = payload.getByte();
		this.type = payload.getByte();
	}

	public msg_mission_ack() {
		this.msgid = MAVLINK_MSG_ID_MISSION_ACK;
	}

	public msg_mission_ack(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_MISSION_ACK;
		unpack(mavLinkPacket.payload);
	}
}
