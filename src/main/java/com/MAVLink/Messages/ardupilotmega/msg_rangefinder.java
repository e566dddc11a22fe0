/*
 * Converts a rangefinder reading, two floats, to and from an 8-byte payload, with distance before
 * voltage.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE RANGEFINDER PACKING
public class msg_rangefinder extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_RANGEFINDER = 173;
	/**
	 * The payload is two 4-byte floats.
	 */
	public static final int MAVLINK_MSG_LENGTH = 8;
	private static final long serialVersionUID = MAVLINK_MSG_ID_RANGEFINDER;

	public float distance;
	public float voltage;

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_RANGEFINDER;
		packet.payload.putFloat(distance);
		packet.payload.putFloat(voltage);
		return packet;
	}

	/**
	 * Decodes a rangefinder payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		payload.resetIndex();
		// The reads follow pack's order; because both fields have the same width, swapping the two
		// reads would exchange distance and voltage without any other sign.
		this.distance = payload.getFloat();
		this.voltage = payload.getFloat();
	}

	public msg_rangefinder() {
		this.msgid = MAVLINK_MSG_ID_RANGEFINDER;
	}

	/**
	 * msgid is set to 173 from the constant, and the packet's own msgid is not compared.
	 */
	public msg_rangefinder(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_RANGEFINDER;
		unpack(mavLinkPacket.payload);
	}
}
