/*
 * Converts a mission clear-all request between its target system and component bytes and a 2-byte
 * payload.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE MISSION_CLEAR_ALL PACKING
public class msg_mission_clear_all extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_MISSION_CLEAR_ALL = 45;
	/**
	 * The payload is one byte for target_system and one byte for target_component.
	 */
	public static final int MAVLINK_MSG_LENGTH = 2;
	private static final long serialVersionUID = MAVLINK_MSG_ID_MISSION_CLEAR_ALL;

	public byte target_system;
	public byte target_component;

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		// These sender ids are fixed, so packing a message built from a received packet replaces
		// the sysid and compid it arrived with.
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_MISSION_CLEAR_ALL;
		packet.payload.putByte(target_system);
		packet.payload.putByte(target_component);
		return packet;
	}

	/**
	 * Decodes a mission_clear_all payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		payload.resetIndex();
		this.target_system = payload.getByte();
		this.target_component = payload.getByte();
	}

	public msg_mission_clear_all() {
		this.msgid = MAVLINK_MSG_ID_MISSION_CLEAR_ALL;
	}

	/**
	 * The packet's msgid is not compared with 45, so the first two payload bytes are taken as the
	 * targets whatever the message is.
	 */
	public msg_mission_clear_all(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_MISSION_CLEAR_ALL;
		unpack(mavLinkPacket.payload);
	}
}
