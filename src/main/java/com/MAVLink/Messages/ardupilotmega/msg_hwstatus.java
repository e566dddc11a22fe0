/*
 * Converts a hwstatus message between its Vcc and I2Cerr fields and a 3-byte payload, with pack
 * and unpack using the same field order.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE HWSTATUS PACKING
public class msg_hwstatus extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_HWSTATUS = 165;
	/**
	 * The payload is 2 bytes for Vcc plus 1 byte for I2Cerr.
	 */
	public static final int MAVLINK_MSG_LENGTH = 3;
	private static final long serialVersionUID = MAVLINK_MSG_ID_HWSTATUS;

	public short Vcc;
	public byte I2Cerr;

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_HWSTATUS;
		packet.payload.putShort(Vcc);
		packet.payload.putByte(I2Cerr);
		return packet;
	}

	/**
	 * Decodes a hwstatus payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		payload.resetIndex();
		// Vcc is a Java short, so a wire value above 32767 reads back negative, and Vcc & 0xFFFF
		// recovers it; for example, -25536 gives 40000.
		this.Vcc = payload.getShort();
		this.I2Cerr = payload.getByte();
	}

	public msg_hwstatus() {
		this.msgid = MAVLINK_MSG_ID_HWSTATUS;
	}

	/**
	 * Decodes on construction without checking the packet's msgid, so the payload is read as this
	 * layout whatever it holds.
	 */
	public msg_hwstatus(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_HWSTATUS;
		unpack(mavLinkPacket.payload);
	}
}
