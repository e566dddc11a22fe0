/*
 * Carries a raw GPS report: an 8-byte time, four 4-byte ints, four 2-byte shorts and three single
 * bytes, 35 bytes in all. Fields go largest first, and unpack reads them in the order pack writes
 * them.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE GPS2_RAW PACKING
public class msg_gps2_raw extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_GPS2_RAW = 124;
	public static final int MAVLINK_MSG_LENGTH = 35;
	private static final long serialVersionUID = MAVLINK_MSG_ID_GPS2_RAW;

	public long time_usec;
	public int lat;
	public int lon;
	public int alt;
	public int dgps_age;
	public short eph;
	public short epv;
	public short vel;
	public short cog;
	/**
	 * These are signed bytes; & 0xFF gives the 0..255 value, e.g. -1 becomes 255.
	 */
	public byte fix_type;
	public byte satellites_visible;
	public byte dgps_numch;

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_GPS2_RAW;
		// putLong writes the low 4 bytes first, so time_usec fills offsets 0..7 little-endian.
		packet.payload.putLong(time_usec);
		packet.payload.putInt(lat);
		packet.payload.putInt(lon);
		packet.payload.putInt(alt);
		packet.payload.putInt(dgps_age);
		// The four shorts fill offsets 24..31, after 8 + 4*4 = 24 bytes.
		packet.payload.putShort(eph);
		packet.payload.putShort(epv);
		packet.payload.putShort(vel);
		packet.payload.putShort(cog);
		// The three bytes end at offset 34, giving the 35 bytes of MAVLINK_MSG_LENGTH.
		packet.payload.putByte(fix_type);
		packet.payload.putByte(satellites_visible);
		packet.payload.putByte(dgps_numch);
		return packet;
	}

	/**
	 * Decodes a gps2_raw payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		payload.resetIndex();
		// getLong joins two ints, taking the first as the low half, which matches putLong.
		this.time_usec = payload.getLong();
		this.lat = payload.getInt();
		this.lon = payload.getInt();
		this.alt = payload.getInt();
		this.dgps_age = payload.getInt();
		this.eph = payload.getShort();
		this.epv = payload.getShort();
		this.vel = payload.getShort();
		this.cog = payload.getShort();
		this.fix_type = payload.getByte();
		this.satellites_visible = payload.getByte();
		this.dgps_numch = payload.getByte();
	}

	public msg_gps2_raw() {
		this.msgid = MAVLINK_MSG_ID_GPS2_RAW;
	}

	public msg_gps2_raw(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_GPS2_RAW;
		unpack(mavLinkPacket.payload);
	}
}
