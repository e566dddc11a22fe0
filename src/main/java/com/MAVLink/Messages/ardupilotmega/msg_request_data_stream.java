/*
 * Encodes and decodes the 6-byte REQUEST_DATA_STREAM payload: a two-byte rate first, then single
 * bytes for target system, target component, stream id and start/stop flag. pack and unpack walk
 * the fields in the same order, so a packet made by pack unpacks back to equal field values.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE REQUEST_DATA_STREAM PACKING
public class msg_request_data_stream extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_REQUEST_DATA_STREAM = 66;
	/**
	 * 6 = 2 (req_message_rate) + 4 × 1 (the byte fields).
	 */
	public static final int MAVLINK_MSG_LENGTH = 6;
	private static final long serialVersionUID = MAVLINK_MSG_ID_REQUEST_DATA_STREAM;

	public short req_message_rate;
	public byte target_system;
	public byte target_component;
	public byte req_stream_id;
	public byte start_stop;

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_REQUEST_DATA_STREAM;
		// The order of these puts must match the gets in unpack exactly. Moving one put shifts
		// every later field by its size.
		packet.payload.putShort(req_message_rate);
		packet.payload.putByte(target_system);
		packet.payload.putByte(target_component);
		packet.payload.putByte(req_stream_id);
		packet.payload.putByte(start_stop);
		return packet;
	}

	/**
	 * Decodes a request_data_stream payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		// Reading must start at byte 0, whatever index an earlier read or write left behind.
		payload.resetIndex();
		this.req_message_rate = payload.getShort();
		this.target_system = payload.getByte();
		this.target_component = payload.getByte();
		this.req_stream_id = payload.getByte();
		this.start_stop = payload.getByte();
	}

	public msg_request_data_stream() {
		this.msgid = MAVLINK_MSG_ID_REQUEST_DATA_STREAM;
	}

	/**
	 * Copies the sender's sysid and compid before decoding, so the message records who asked.
	 */
	public msg_request_data_stream(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_REQUEST_DATA_STREAM;
		unpack(mavLinkPacket.payload);
	}
}
