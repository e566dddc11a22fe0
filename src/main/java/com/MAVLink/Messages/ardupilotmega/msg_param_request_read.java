/*
 * Converts a parameter read request between its fields and a 20-byte payload, copying the 16-byte
 * param_id block byte by byte after the index and target bytes. setParam_Id fills that block from
 * a string before pack is called.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE PARAM_REQUEST_READ PACKING
public class msg_param_request_read extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_PARAM_REQUEST_READ = 20;
	/**
	 * The length is 2 (param_index) + 1 + 1 + 16 (param_id) = 20.
	 */
	public static final int MAVLINK_MSG_LENGTH = 20;
	private static final long serialVersionUID = MAVLINK_MSG_ID_PARAM_REQUEST_READ;

	public short param_index;
	public byte target_system;
	public byte target_component;
	/**
	 * The array length must stay 16, because pack writes every element and MAVLINK_MSG_LENGTH
	 * counts exactly 16.
	 */
	public byte param_id[] = new byte[16];

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_PARAM_REQUEST_READ;
		packet.payload.putShort(param_index);
		packet.payload.putByte(target_system);
		packet.payload.putByte(target_component);
		for (byte v : param_id) {
			packet.payload.putByte(v);
		}
		return packet;
	}

	/**
	 * Decodes a param_request_read payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		payload.resetIndex();
		this.param_index = payload.getShort();
		this.target_system = payload.getByte();
		this.target_component = payload.getByte();
		// Overwrites the existing array in place rather than allocating a new one.
		for (int i = 0; i < param_id.length; i++) {
			param_id[i] = payload.getByte();
		}
	}

	public msg_param_request_read() {
		this.msgid = MAVLINK_MSG_ID_PARAM_REQUEST_READ;
	}

	public msg_param_request_read(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_PARAM_REQUEST_READ;
		unpack(mavLinkPacket.payload);
	}

	/**
	 * Writes the id into param_id, zero-padded; ids longer than 16 characters are cut
	 */
	public void setParam_Id(String id) {
		// A null id throws NullPointerException at id.length(), and each char keeps only its low 8
		// bits. For example, "RATE" gives four letter bytes followed by twelve zeros, while a
		// 16-character id leaves no zero byte at the end.
		for (int i = 0; i < param_id.length; i++) {
			param_id[i] = i < id.length() ? (byte) id.charAt(i) : 0;
		}
	}
}
