/*
 * Converts a parameter set command between its fields and a 23-byte payload. The order is the
 * value, the two target bytes, the 16-byte param_id block and finally param_type, and unpack reads
 * them back in that order. setParam_Id fills the name block from a string before packing.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE PARAM_SET PACKING
public class msg_param_set extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_PARAM_SET = 23;
	/**
	 * The length is 4 (param_value) + 1 + 1 + 16 (param_id) + 1 (param_type) = 23.
	 */
	public static final int MAVLINK_MSG_LENGTH = 23;
	private static final long serialVersionUID = MAVLINK_MSG_ID_PARAM_SET;

	public float param_value;
	public byte target_system;
	public byte target_component;
	public byte param_id[] = new byte[16];
	public byte param_type;

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_PARAM_SET;
		packet.payload.putFloat(param_value);
		packet.payload.putByte(target_system);
		packet.payload.putByte(target_component);
		for (byte v : param_id) {
			packet.payload.putByte(v);
		}
		// param_type comes after the whole name block, at byte 22, so resizing param_id would move
		// it and break the match with MAVLINK_MSG_LENGTH.
		packet.payload.putByte(param_type);
		return packet;
	}

	/**
	 * Decodes a param_set payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		payload.resetIndex();
		this.param_value = payload.getFloat();
		this.target_system = payload.getByte();
		this.target_component = payload.getByte();
		for (int i = 0; i < param_id.length; i++) {
			param_id[i] = payload.getByte();
		}
		// Read only after all 16 name bytes, mirroring pack.
		this.param_type = payload.getByte();
	}

	public msg_param_set() {
		this.msgid = MAVLINK_MSG_ID_PARAM_SET;
	}

	public msg_param_set(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_PARAM_SET;
		unpack(mavLinkPacket.payload);
	}

	/**
	 * Writes the id into param_id, zero-padded; ids longer than 16 characters are cut
	 */
	public void setParam_Id(String id) {
		// Characters beyond 16 are dropped and missing ones become zeros; a char above 255 keeps
		// only its low byte, so a char of value 256 is written as 0, and a null id throws
		// NullPointerException.
		for (int i = 0; i < param_id.length; i++) {
			param_id[i] = i < id.length() ? (byte) id.charAt(i) : 0;
		}
	}
}
