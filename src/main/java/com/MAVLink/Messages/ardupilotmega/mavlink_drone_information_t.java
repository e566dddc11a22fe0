/*
 * Carries three fixed 20-byte text fields, manufacturer, model and number, as 60 raw bytes, with
 * no length prefix or terminator added here. pack writes each array byte for byte, and unpack
 * fills the existing arrays in the same order.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE DRONE_INFORMATION PACKING
/**
 * Custom message: the drone's manufacturer, model and number (text bytes). Array sizes chosen here (see README).
 */
public class mavlink_drone_information_t extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_DRONE_INFORMATION = 221;
	public static final int MAVLINK_MSG_LENGTH = 60;
	private static final long serialVersionUID = MAVLINK_MSG_ID_DRONE_INFORMATION;

	/**
	 * Each array must keep 20 elements: pack writes every element while len stays 60, and unpack
	 * fills only as many bytes as the array holds.
	 */
	public byte manufacturer[] = new byte[20];
	public byte model[] = new byte[20];
	public byte number[] = new byte[20];

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_DRONE_INFORMATION;
		// Unused elements are sent as they are, 0 unless the caller set them.
		for (byte v : manufacturer) {
			packet.payload.putByte(v);
		}
		for (byte v : model) {
			packet.payload.putByte(v);
		}
		for (byte v : number) {
			packet.payload.putByte(v);
		}
		return packet;
	}

	/**
	 * Decodes a drone_information payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		payload.resetIndex();
		for (int i = 0; i < manufacturer.length; i++) {
			manufacturer[i] = payload.getByte();
		}
		for (int i = 0; i < model.length; i++) {
			model[i] = payload.getByte();
		}
		for (int i = 0; i < number.length; i++) {
			number[i] = payload.getByte();
		}
	}

	public mavlink_drone_information_t() {
		this.msgid = MAVLINK_MSG_ID_DRONE_INFORMATION;
	}

	/**
	 * The payload is decoded in the constructor, so the message is complete once it is built from
	 * a packet.
	 */
	public mavlink_drone_information_t(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_DRONE_INFORMATION;
		unpack(mavLinkPacket.payload);
	}
}
