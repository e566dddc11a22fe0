/*
 * Converts a radio status message between its two shorts and five bytes and a 9-byte payload, with
 * pack and unpack using the same order.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE RADIO PACKING
public class msg_radio extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_RADIO = 166;
	/**
	 * The payload is two shorts and five bytes, so 4 + 5 = 9.
	 */
	public static final int MAVLINK_MSG_LENGTH = 9;
	private static final long serialVersionUID = MAVLINK_MSG_ID_RADIO;

	/**
	 * rxerrors and fixed go out first as two-byte values, and values above 32767 read back
	 * negative until masked with 0xFFFF.
	 */
	public short rxerrors;
	public short fixed;
	/**
	 * The five byte fields are signed in Java, so a wire value of 200 reads as -56, and rssi &
	 * 0xFF gives 200 again.
	 */
	public byte rssi;
	public byte remrssi;
	public byte txbuf;
	public byte noise;
	public byte remnoise;

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		// These sender ids are fixed, so packing a decoded message again replaces the sysid and
		// compid it arrived with.
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_RADIO;
		packet.payload.putShort(rxerrors);
		packet.payload.putShort(fixed);
		packet.payload.putByte(rssi);
		packet.payload.putByte(remrssi);
		packet.payload.putByte(txbuf);
		packet.payload.putByte(noise);
		packet.payload.putByte(remnoise);
		return packet;
	}

	/**
	 * Decodes a radio payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		payload.resetIndex();
		this.rxerrors = payload.getShort();
		this.fixed = payload.getShort();
		this.rssi = payload.getByte();
		this.remrssi = payload.getByte();
		this.txbuf = payload.getByte();
		this.noise = payload.getByte();
		this.remnoise = payload.getByte();
	}

	public msg_radio() {
		this.msgid = MAVLINK_MSG_ID_RADIO;
	}

	public msg_radio(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_RADIO;
		unpack(mavLinkPacket.payload);
	}
}
