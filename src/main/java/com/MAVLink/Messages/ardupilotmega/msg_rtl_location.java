/*
 * Packs latitude and longitude as two 4-byte ints, followed by a type byte, into a 9-byte
 * RTL_LOCATION payload. unpack reads the same three fields back in the same order. The packet
 * constructor keeps the sender's ids and then decodes.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE RTL_LOCATION PACKING
/**
 * Custom message: the vehicle's answer to msg_request_rtl_location, the location of that type
 * (1: home), degrees times 1E7. Id chosen here (see README).
 */
public class msg_rtl_location extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_RTL_LOCATION = 211;
	/**
	 * 9 = 4 (latitude) + 4 (longitude) + 1 (type).
	 */
	public static final int MAVLINK_MSG_LENGTH = 9;
	private static final long serialVersionUID = MAVLINK_MSG_ID_RTL_LOCATION;

	/**
	 * In this scale 47.1234567 degrees is stored as 471234567. Even ±180 degrees (±1,800,000,000)
	 * stays inside the int range of ±2,147,483,647.
	 */
	public int latitude;
	public int longitude;
	public byte type;

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_RTL_LOCATION;
		packet.payload.putInt(latitude);
		packet.payload.putInt(longitude);
		packet.payload.putByte(type);
		return packet;
	}

	/**
	 * Decodes a rtl_location payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		// Resetting the index makes latitude come from the first four bytes, whatever was read
		// before.
		payload.resetIndex();
		this.latitude = payload.getInt();
		this.longitude = payload.getInt();
		this.type = payload.getByte();
	}

	public msg_rtl_location() {
		this.msgid = MAVLINK_MSG_ID_RTL_LOCATION;
	}

	/**
	 * The received packet supplies sysid and compid; msgid is always set to 211 here.
	 */
	public msg_rtl_location(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_RTL_LOCATION;
		unpack(mavLinkPacket.payload);
	}
}
