/*
 * Carries four corner points, an altitude and a count in a 37-byte payload: eight 4-byte ints, one
 * 4-byte float and one byte. pack and unpack go through the fields in the same fixed order, corner
 * 1 to corner 4, latitude before longitude.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE SET_SQUARE_NOFLYZONE PACKING
/**
 * Custom message: a no-fly zone given by four corners (degrees * 1E7). Id chosen here (see README).
 */
public class mavlink_msg_set_square_noflyzone extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_SET_SQUARE_NOFLYZONE = 209;
	public static final int MAVLINK_MSG_LENGTH = 37;
	private static final long serialVersionUID = MAVLINK_MSG_ID_SET_SQUARE_NOFLYZONE;

	/**
	 * Each coordinate is written as a 4-byte little-endian int; e.g. 0x01020304 goes out as 04 03
	 * 02 01.
	 */
	public int a1_latitude;
	public int a1_longitude;
	public int a2_latitude;
	public int a2_longitude;
	public int a3_latitude;
	public int a3_longitude;
	public int a4_latitude;
	public int a4_longitude;
	/**
	 * Sent as its IEEE 754 bit pattern through putFloat.
	 */
	public float altitude;
	/**
	 * count is the last byte, at offset 36.
	 */
	public byte count;

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_SET_SQUARE_NOFLYZONE;
		packet.payload.putInt(a1_latitude);
		packet.payload.putInt(a1_longitude);
		packet.payload.putInt(a2_latitude);
		packet.payload.putInt(a2_longitude);
		packet.payload.putInt(a3_latitude);
		packet.payload.putInt(a3_longitude);
		packet.payload.putInt(a4_latitude);
		packet.payload.putInt(a4_longitude);
		packet.payload.putFloat(altitude);
		// The 37 bytes written here must equal MAVLINK_MSG_LENGTH, since the checksum and the
		// encoder read exactly len bytes.
		packet.payload.putByte(count);
		return packet;
	}

	/**
	 * Decodes a set_square_noflyzone payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		payload.resetIndex();
		this.a1_latitude = payload.getInt();
		this.a1_longitude = payload.getInt();
		this.a2_latitude = payload.getInt();
		this.a2_longitude = payload.getInt();
		this.a3_latitude = payload.getInt();
		this.a3_longitude = payload.getInt();
		this.a4_latitude = payload.getInt();
		this.a4_longitude = payload.getInt();
		// getFloat rebuilds the float from the same bits, so altitude round-trips exactly.
		this.altitude = payload.getFloat();
		this.count = payload.getByte();
	}

	public mavlink_msg_set_square_noflyzone() {
		this.msgid = MAVLINK_MSG_ID_SET_SQUARE_NOFLYZONE;
	}

	public mavlink_msg_set_square_noflyzone(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_SET_SQUARE_NOFLYZONE;
		unpack(mavLinkPacket.payload);
	}
}
