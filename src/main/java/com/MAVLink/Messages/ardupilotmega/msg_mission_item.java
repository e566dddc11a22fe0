/*
 * Converts one mission item between its fifteen public fields and a 37-byte payload. pack writes
 * the seven floats, then the two shorts, then the five bytes, and unpack reads them back in
 * exactly that sequence, so any change to one side must be mirrored on the other. The packet
 * constructor decodes at once. The no-argument constructor leaves every field zero until it is
 * set.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE MISSION_ITEM PACKING
public class msg_mission_item extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_MISSION_ITEM = 39;
	/**
	 * The payload is seven floats, two shorts and five bytes, so 28 + 4 + 5 = 37.
	 */
	public static final int MAVLINK_MSG_LENGTH = 37;
	private static final long serialVersionUID = MAVLINK_MSG_ID_MISSION_ITEM;

	public float param1;
	public float param2;
	public float param3;
	public float param4;
	/**
	 * x, y and z are Java floats, so they carry only float precision, about seven significant
	 * digits.
	 */
	public float x;
	public float y;
	public float z;
	public short seq;
	public short command;
	public byte target_system;
	public byte target_component;
	public byte frame;
	public byte current;
	public byte autocontinue;

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_MISSION_ITEM;
		packet.payload.putFloat(param1);
		packet.payload.putFloat(param2);
		packet.payload.putFloat(param3);
		packet.payload.putFloat(param4);
		packet.payload.putFloat(x);
		packet.payload.putFloat(y);
		packet.payload.putFloat(z);
		// seq and command follow the floats; each is a Java short, so values above 32767 need &
		// 0xFFFF after decoding.
		packet.payload.putShort(seq);
		packet.payload.putShort(command);
		// The five single bytes come last, and a value such as 200 written as (byte) 200 reads
		// back as -56.
		packet.payload.putByte(target_system);
		packet.payload.putByte(target_component);
		packet.payload.putByte(frame);
		packet.payload.putByte(current);
		packet.payload.putByte(autocontinue);
		return packet;
	}

	/**
	 * Decodes a mission_item payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		payload.resetIndex();
		this.param1 = payload.getFloat();
		this.param2 = payload.getFloat();
		this.param3 = payload.getFloat();
		this.param4 = payload.getFloat();
		this.x = payload.getFloat();
		this.y = payload.getFloat();
		this.z = payload.getFloat();
		this.seq = payload.getShort();
		this.command = payload.getShort();
		this.target_system = payload.getByte();
		this.target_component = payload.getByte();
		this.frame = payload.getByte();
		this.current = payload.getByte();
		this.autocontinue = payload.getByte();
	}

	public msg_mission_item() {
		this.msgid = MAVLINK_MSG_ID_MISSION_ITEM;
	}

	public msg_mission_item(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_MISSION_ITEM;
		unpack(mavLinkPacket.payload);
	}
}
