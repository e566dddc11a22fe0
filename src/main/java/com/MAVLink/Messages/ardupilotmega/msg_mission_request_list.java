/*
 * Converts a mission list request between its two target bytes and a 2-byte payload.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE MISSION_REQUEST_LIST PACKING
public class msg_mission_request_list extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_MISSION_REQUEST_LIST = 43;
	/**
	 * The payload is one byte for each target field.
	 */
	public static final int MAVLINK_MSG_LENGTH = 2;
	private static final long serialVersionUID = MAVLINK_MSG_ID_MISSION_REQUEST_LIST;

	public byte target_system;
	public byte target_component;

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_MISSION_REQUEST_LIST;
		packet.payload.putByte(target_system);
		packet.payload.putByte(target_component);
		return packet;
	}

	/**
	 * Decodes a mission_request_list payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		payload.resetIndex();
		// The bytes are read in the order pack writes them, target_system then target_component;
		// target values from 128 to 255 read back negative and need & 0xFF.
		this.target_system = payload.getByte();
		this.target_component = payload.getByte();
	}

	public msg_mission_request_list() {
		this.msgid = MAVLINK_MSG_ID_MISSION_REQUEST_LIST;
	}

	/**
	 * Decodes on construction and sets msgid to 43 from the constant, so the packet is assumed to
	 * be of this type.
	 */
	public msg_mission_request_list(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_MISSION_REQUEST_LIST;
		unpack(mavLinkPacket.payload);
	}
}
