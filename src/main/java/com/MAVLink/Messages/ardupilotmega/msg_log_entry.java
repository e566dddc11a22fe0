/*
 * Converts a log entry record between its five numeric fields and a 14-byte payload, writing the
 * two ints before the three shorts and reading them back in that order.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE LOG_ENTRY PACKING
public class msg_log_entry extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_LOG_ENTRY = 118;
	/**
	 * The payload is two ints and three shorts, so 4 + 4 + 2 + 2 + 2 = 14.
	 */
	public static final int MAVLINK_MSG_LENGTH = 14;
	private static final long serialVersionUID = MAVLINK_MSG_ID_LOG_ENTRY;

	/**
	 * time_utc and size are Java ints, so a wire value of 2147483648 or more reads back negative,
	 * and & 0xFFFFFFFFL in a long recovers it.
	 */
	public int time_utc;
	public int size;
	public short id;
	public short num_logs;
	public short last_log_num;

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_LOG_ENTRY;
		packet.payload.putInt(time_utc);
		packet.payload.putInt(size);
		packet.payload.putShort(id);
		packet.payload.putShort(num_logs);
		packet.payload.putShort(last_log_num);
		return packet;
	}

	/**
	 * Decodes a log_entry payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		payload.resetIndex();
		this.time_utc = payload.getInt();
		this.size = payload.getInt();
		// The three shorts are read only after both ints; reordering any read without changing
		// pack would shift every later field by that field's width.
		this.id = payload.getShort();
		this.num_logs = payload.getShort();
		this.last_log_num = payload.getShort();
	}

	public msg_log_entry() {
		this.msgid = MAVLINK_MSG_ID_LOG_ENTRY;
	}

	public msg_log_entry(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_LOG_ENTRY;
		unpack(mavLinkPacket.payload);
	}
}
