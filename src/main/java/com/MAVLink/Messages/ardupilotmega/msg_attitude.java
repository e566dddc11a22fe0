/*
 * Carries a boot time and six floats, roll, pitch, yaw and their rates, in a 28-byte payload: one
 * 4-byte int, then six 4-byte floats. The packet constructor copies the sender ids and decodes at
 * once; the no-argument constructor leaves the fields at 0 for filling and packing.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE ATTITUDE PACKING
public class msg_attitude extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_ATTITUDE = 30;
	public static final int MAVLINK_MSG_LENGTH = 28;
	private static final long serialVersionUID = MAVLINK_MSG_ID_ATTITUDE;

	public int time_boot_ms;
	public float roll;
	public float pitch;
	public float yaw;
	public float rollspeed;
	public float pitchspeed;
	public float yawspeed;

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_ATTITUDE;
		// Field order here is the wire order; reordering these lines without changing unpack
		// decodes each value into the wrong field.
		packet.payload.putInt(time_boot_ms);
		packet.payload.putFloat(roll);
		packet.payload.putFloat(pitch);
		packet.payload.putFloat(yaw);
		packet.payload.putFloat(rollspeed);
		packet.payload.putFloat(pitchspeed);
		packet.payload.putFloat(yawspeed);
		return packet;
	}

	/**
	 * Decodes a attitude payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		// Rewinds the read position so decoding starts at byte 0 even if the payload was read
		// before.
		payload.resetIndex();
		this.time_boot_ms = payload.getInt();
		this.roll = payload.getFloat();
		this.pitch = payload.getFloat();
		this.yaw = payload.getFloat();
		this.rollspeed = payload.getFloat();
		this.pitchspeed = payload.getFloat();
		this.yawspeed = payload.getFloat();
	}

	public msg_attitude() {
		this.msgid = MAVLINK_MSG_ID_ATTITUDE;
	}

	public msg_attitude(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_ATTITUDE;
		unpack(mavLinkPacket.payload);
	}
}
