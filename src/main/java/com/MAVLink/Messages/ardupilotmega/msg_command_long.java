/*
 * Carries a command with seven float parameters, the command number, the target system and
 * component, and a confirmation byte, 33 bytes in all. The floats come first, then the 2-byte
 * command, then three single bytes, and unpack reads them in exactly that order.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE COMMAND_LONG PACKING
public class msg_command_long extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_COMMAND_LONG = 76;
	public static final int MAVLINK_MSG_LENGTH = 33;
	private static final long serialVersionUID = MAVLINK_MSG_ID_COMMAND_LONG;

	/**
	 * Each param goes out as a 4-byte float bit pattern, at offsets 0, 4 and so on up to 24.
	 */
	public float param1;
	public float param2;
	public float param3;
	public float param4;
	public float param5;
	public float param6;
	public float param7;
	/**
	 * A signed short on the wire at offset 28; values above 32767 read back negative.
	 */
	public short command;
	/**
	 * The target bytes sit at offsets 30 and 31, and confirmation at 32, the last payload byte.
	 */
	public byte target_system;
	public byte target_component;
	public byte confirmation;

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		// The frame's sysid and compid are always 255 and 190 here, whatever this object's fields
		// hold.
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_COMMAND_LONG;
		packet.payload.putFloat(param1);
		packet.payload.putFloat(param2);
		packet.payload.putFloat(param3);
		packet.payload.putFloat(param4);
		packet.payload.putFloat(param5);
		packet.payload.putFloat(param6);
		packet.payload.putFloat(param7);
		packet.payload.putShort(command);
		packet.payload.putByte(target_system);
		packet.payload.putByte(target_component);
		packet.payload.putByte(confirmation);
		return packet;
	}

	/**
	 * Decodes a command_long payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		payload.resetIndex();
		this.param1 = payload.getFloat();
		this.param2 = payload.getFloat();
		this.param3 = payload.getFloat();
		this.param4 = payload.getFloat();
		this.param5 = payload.getFloat();
		this.param6 = payload.getFloat();
		this.param7 = payload.getFloat();
		this.command = payload.getShort();
		this.target_system = payload.getByte();
		this.target_component = payload.getByte();
		this.confirmation = payload.getByte();
	}

	public msg_command_long() {
		this.msgid = MAVLINK_MSG_ID_COMMAND_LONG;
	}

	public msg_command_long(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_COMMAND_LONG;
		unpack(mavLinkPacket.payload);
	}
}
