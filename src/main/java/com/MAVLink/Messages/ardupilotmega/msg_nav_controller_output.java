/*
 * Converts navigation controller output between eight public fields and a 26-byte payload, writing
 * five floats and then three shorts and reading them back in the same order. The no-argument
 * constructor leaves every field zero, and the packet constructor fills them all from the payload.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE NAV_CONTROLLER_OUTPUT PACKING
public class msg_nav_controller_output extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_NAV_CONTROLLER_OUTPUT = 62;
	/**
	 * The payload is five floats and three shorts, so 20 + 6 = 26.
	 */
	public static final int MAVLINK_MSG_LENGTH = 26;
	private static final long serialVersionUID = MAVLINK_MSG_ID_NAV_CONTROLLER_OUTPUT;

	public float nav_roll;
	public float nav_pitch;
	public float alt_error;
	public float aspd_error;
	public float xtrack_error;
	/**
	 * The shorts start at byte 20, after all five floats; moving one field in pack without
	 * changing unpack shifts every later value.
	 */
	public short nav_bearing;
	public short target_bearing;
	/**
	 * wp_dist is a Java short, so a wire value above 32767 reads back negative, and wp_dist &
	 * 0xFFFF recovers it; for example, -1 gives 65535.
	 */
	public short wp_dist;

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_NAV_CONTROLLER_OUTPUT;
		packet.payload.putFloat(nav_roll);
		packet.payload.putFloat(nav_pitch);
		packet.payload.putFloat(alt_error);
		packet.payload.putFloat(aspd_error);
		packet.payload.putFloat(xtrack_error);
		packet.payload.putShort(nav_bearing);
		packet.payload.putShort(target_bearing);
		packet.payload.putShort(wp_dist);
		return packet;
	}

	/**
	 * Decodes a nav_controller_output payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		payload.resetIndex();
		this.nav_roll = payload.getFloat();
		this.nav_pitch = payload.getFloat();
		this.alt_error = payload.getFloat();
		this.aspd_error = payload.getFloat();
		this.xtrack_error = payload.getFloat();
		this.nav_bearing = payload.getShort();
		this.target_bearing = payload.getShort();
		this.wp_dist = payload.getShort();
	}

	public msg_nav_controller_output() {
		this.msgid = MAVLINK_MSG_ID_NAV_CONTROLLER_OUTPUT;
	}

	/**
	 * The payload is read immediately, and the packet's msgid is not checked against 62.
	 */
	public msg_nav_controller_output(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_NAV_CONTROLLER_OUTPUT;
		unpack(mavLinkPacket.payload);
	}
}
