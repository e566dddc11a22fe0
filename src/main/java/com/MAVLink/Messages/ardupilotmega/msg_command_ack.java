/*
 * Carries a command number and a result byte in 3 bytes: a 2-byte little-endian short, then one
 * byte.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE COMMAND_ACK PACKING
public class msg_command_ack extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_COMMAND_ACK = 77;
	public static final int MAVLINK_MSG_LENGTH = 3;
	private static final long serialVersionUID = MAVLINK_MSG_ID_COMMAND_ACK;

	/**
	 * Held as a signed short, so command numbers above 32767 read back negative; command & 0xFFFF
	 * gives the unsigned value, e.g. -1 becomes 65535.
	 */
	public short command;
	/**
	 * Also a signed byte; result & 0xFF gives 0..255.
	 */
	public byte result;

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_COMMAND_ACK;
		packet.payload.putShort(command);
		packet.payload.putByte(result);
		return packet;
	}

	/**
	 * Decodes a command_ack payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		payload.resetIndex();
		this.command = payload.getShort();
		this.result = payload.getByte();
	}

	public msg_command_ack() {
		this.msgid = MAVLINK_MSG_ID_COMMAND_ACK;
	}

	/**
	 * MAVLinkPacket.unpack builds this for msgid 77; the sender ids are copied before decoding.
	 */
	public msg_command_ack(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_COMMAND_ACK;
		unpack(mavLinkPacket.payload);
	}
}
