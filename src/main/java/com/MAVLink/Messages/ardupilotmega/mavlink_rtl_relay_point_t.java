/*
 * Packs one latitude and one longitude array element, 4 bytes each, then a count byte, 9 bytes in
 * all; unpack reads them back in that order into the existing arrays.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE RTL_RELAY_POINT PACKING
/**
 * Custom message: RTL relay points, count of them filled. Id and array size chosen here (see README).
 */
public class mavlink_rtl_relay_point_t extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_RTL_RELAY_POINT = 205;
	public static final int MAVLINK_MSG_LENGTH = 9;
	private static final long serialVersionUID = MAVLINK_MSG_ID_RTL_RELAY_POINT;

	/**
	 * The array lengths set how many ints pack writes and unpack reads; len stays 9, which fits
	 * one element each.
	 */
	public int latitude[] = new int[1];
	public int longitude[] = new int[1];
	public byte count;

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		// The sender ids are fixed at 255 and 190; this object's sysid and compid fields are not
		// used.
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_RTL_RELAY_POINT;
		for (int v : latitude) {
			packet.payload.putInt(v);
		}
		for (int v : longitude) {
			packet.payload.putInt(v);
		}
		packet.payload.putByte(count);
		return packet;
	}

	/**
	 * Decodes a rtl_relay_point payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		payload.resetIndex();
		for (int i = 0; i < latitude.length; i++) {
			latitude[i] = payload.getInt();
		}
		for (int i = 0; i < longitude.length; i++) {
			longitude[i] = payload.getInt();
		}
		this.count = payload.getByte();
	}

	public mavlink_rtl_relay_point_t() {
		this.msgid = MAVLINK_MSG_ID_RTL_RELAY_POINT;
	}

	/**
	 * Takes sysid and compid from the received packet and decodes its payload at once.
	 */
	public mavlink_rtl_relay_point_t(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_RTL_RELAY_POINT;
		unpack(mavLinkPacket.payload);
	}
}
