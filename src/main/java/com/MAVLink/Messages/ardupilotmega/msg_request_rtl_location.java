/*
 * Encodes the 3-byte REQUEST_RTL_LOCATION payload (target system, target component, type) and
 * decodes it again in the same order. All three fields are single bytes, so byte order never
 * matters for this message.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE REQUEST_RTL_LOCATION PACKING
/**
 * Custom message: asks for the RTL location of the given type. Id chosen here (see README).
 */
public class msg_request_rtl_location extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_REQUEST_RTL_LOCATION = 204;
	/**
	 * 3 = three single-byte fields.
	 */
	public static final int MAVLINK_MSG_LENGTH = 3;
	private static final long serialVersionUID = MAVLINK_MSG_ID_REQUEST_RTL_LOCATION;

	public byte target_system;
	public byte target_component;
	/**
	 * A signed byte, so a type value of 128 to 255 from a peer reads back as -128 to -1.
	 */
	public byte type;

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		// These ids are fixed. A request rebuilt from a received packet is re-sent under 255/190,
		// not under the ids it arrived with.
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_REQUEST_RTL_LOCATION;
		packet.payload.putByte(target_system);
		packet.payload.putByte(target_component);
		packet.payload.putByte(type);
		return packet;
	}

	/**
	 * Decodes a request_rtl_location payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		// Reading restarts at byte 0, so the three bytes come out in the order pack wrote them.
		payload.resetIndex();
		this.target_system = payload.getByte();
		this.target_component = payload.getByte();
		this.type = payload.getByte();
	}

	public msg_request_rtl_location() {
		this.msgid = MAVLINK_MSG_ID_REQUEST_RTL_LOCATION;
	}

	/**
	 * Takes sysid and compid from the packet, then decodes its payload into the fields.
	 */
	public msg_request_rtl_location(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_REQUEST_RTL_LOCATION;
		unpack(mavLinkPacket.payload);
	}
}
