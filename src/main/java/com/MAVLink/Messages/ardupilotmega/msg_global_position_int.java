/*
 * Carries time_boot_ms, lat, lon, alt and relative_alt as five 4-byte ints, and vx, vy, vz and hdg
 * as four 2-byte shorts, 28 bytes in all. The ints are written before the shorts, and unpack reads
 * them in the same order.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE GLOBAL_POSITION_INT PACKING
public class msg_global_position_int extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_GLOBAL_POSITION_INT = 33;
	public static final int MAVLINK_MSG_LENGTH = 28;
	private static final long serialVersionUID = MAVLINK_MSG_ID_GLOBAL_POSITION_INT;

	public int time_boot_ms;
	public int lat;
	public int lon;
	public int alt;
	public int relative_alt;
	/**
	 * The velocities and hdg are signed shorts; a hdg above 32767 on the wire reads back negative
	 * here, e.g. 0xFFFF gives -1.
	 */
	public short vx;
	public short vy;
	public short vz;
	public short hdg;

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_GLOBAL_POSITION_INT;
		packet.payload.putInt(time_boot_ms);
		packet.payload.putInt(lat);
		packet.payload.putInt(lon);
		packet.payload.putInt(alt);
		// Five ints make 20 bytes, so the shorts start at offset 20 and end at 28.
		packet.payload.putInt(relative_alt);
		packet.payload.putShort(vx);
		packet.payload.putShort(vy);
		packet.payload.putShort(vz);
		packet.payload.putShort(hdg);
		return packet;
	}

	/**
	 * Decodes a global_position_int payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		payload.resetIndex();
		this.time_boot_ms = payload.getInt();
		this.lat = payload.getInt();
		this.lon = payload.getInt();
		this.alt = payload.getInt();
		this.relative_alt = payload.getInt();
		this.vx = payload.getShort();
		this.vy = payload.getShort();
		this.vz = payload.getShort();
		this.hdg = payload.getShort();
	}

	public msg_global_position_int() {
		this.msgid = MAVLINK_MSG_ID_GLOBAL_POSITION_INT;
	}

	/**
	 * Copies the sender ids, then decodes the payload, so the object is ready as soon as it is
	 * built.
	 */
	public msg_global_position_int(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_GLOBAL_POSITION_INT;
		unpack(mavLinkPacket.payload);
	}
}
