/*
 * Converts a log data chunk between its fields and a 97-byte payload. The 90-byte data block is
 * copied byte by byte in both directions after the three header fields.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE LOG_DATA PACKING
public class msg_log_data extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_LOG_DATA = 120;
	/**
	 * The length is 4 (ofs) + 2 (id) + 1 (count) + 90 (data) = 97.
	 */
	public static final int MAVLINK_MSG_LENGTH = 97;
	private static final long serialVersionUID = MAVLINK_MSG_ID_LOG_DATA;

	public int ofs;
	public short id;
	public byte count;
	/**
	 * pack writes every element of this array, so its length must stay 90 to match
	 * MAVLINK_MSG_LENGTH; unpack fills this same array in place.
	 */
	public byte data[] = new byte[90];

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_LOG_DATA;
		packet.payload.putInt(ofs);
		packet.payload.putShort(id);
		packet.payload.putByte(count);
		// All 90 bytes go out whatever count holds, and bytes past the used part carry whatever
		// the array last contained.
		for (byte v : data) {
			packet.payload.putByte(v);
		}
		return packet;
	}

	/**
	 * Decodes a log_data payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		payload.resetIndex();
		this.ofs = payload.getInt();
		this.id = payload.getShort();
		this.count = payload.getByte();
		for (int i = 0; i < data.length; i++) {
			data[i] = payload.getByte();
		}
	}

	public msg_log_data() {
		this.msgid = MAVLINK_MSG_ID_LOG_DATA;
	}

	public msg_log_data(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_LOG_DATA;
		unpack(mavLinkPacket.payload);
	}
}
