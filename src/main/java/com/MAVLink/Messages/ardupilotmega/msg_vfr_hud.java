/*
 * Maps the 20-byte VFR_HUD payload: four 4-byte floats (airspeed, groundspeed, alt, climb)
 * followed by two shorts (heading, throttle). pack writes them into a new packet with fixed ids,
 * and unpack reads them back in the same sequence. The values pass through unscaled.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE VFR_HUD PACKING
public class msg_vfr_hud extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_VFR_HUD = 74;
	/**
	 * 20 = 4 × 4 (floats) + 2 × 2 (heading, throttle).
	 */
	public static final int MAVLINK_MSG_LENGTH = 20;
	private static final long serialVersionUID = MAVLINK_MSG_ID_VFR_HUD;

	/**
	 * Each float travels as 4 bytes through putFloat and getFloat, so values round-trip unchanged.
	 */
	public float airspeed;
	public float groundspeed;
	public float alt;
	public float climb;
	/**
	 * Signed shorts, written after all floats. A wire value above 32767 reads back negative.
	 */
	public short heading;
	public short throttle;

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_VFR_HUD;
		packet.payload.putFloat(airspeed);
		packet.payload.putFloat(groundspeed);
		packet.payload.putFloat(alt);
		packet.payload.putFloat(climb);
		packet.payload.putShort(heading);
		packet.payload.putShort(throttle);
		return packet;
	}

	/**
	 * Decodes a vfr_hud payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		// Restarts at byte 0 so airspeed comes from the first four bytes.
		payload.resetIndex();
		this.airspeed = payload.getFloat();
		this.groundspeed = payload.getFloat();
		this.alt = payload.getFloat();
		this.climb = payload.getFloat();
		this.heading = payload.getShort();
		this.throttle = payload.getShort();
	}

	public msg_vfr_hud() {
		this.msgid = MAVLINK_MSG_ID_VFR_HUD;
	}

	/**
	 * Keeps the sender's ids and then unpacks.
	 */
	public msg_vfr_hud(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_VFR_HUD;
		unpack(mavLinkPacket.payload);
	}
}
