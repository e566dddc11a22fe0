/*
 * Carries a raw GPS report: an 8-byte time, three 4-byte ints for lat, lon and alt, four 2-byte
 * shorts and two single bytes, 30 bytes in all. pack writes the fields in that order, and unpack
 * reads them back the same way after rewinding the payload.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE GPS_RAW_INT PACKING
public class msg_gps_raw_int extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_GPS_RAW_INT = 24;
	public static final int MAVLINK_MSG_LENGTH = 30;
	private static final long serialVersionUID = MAVLINK_MSG_ID_GPS_RAW_INT;

	/**
	 * time_usec is a long, so it uses getLong and putLong; changing it to int would shift every
	 * later field by 4 bytes.
	 */
	public long time_usec;
	public int lat;
	public int lon;
	public int alt;
	public short eph;
	public short epv;
	public short vel;
	public short cog;
	public byte fix_type;
	public byte satellites_visible;

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_GPS_RAW_INT;
		packet.payload.putLong(time_usec);
		packet.payload.putInt(lat);
		packet.payload.putInt(lon);
		packet.payload.putInt(alt);
		packet.payload.putShort(eph);
		packet.payload.putShort(epv);
		packet.payload.putShort(vel);
		packet.payload.putShort(cog);
		// The last two bytes sit at offsets 28 and 29.
		packet.payload.putByte(fix_type);
		packet.payload.putByte(satellites_visible);
		return packet;
	}

	/**
	 * Decodes a gps_raw_int payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		payload.resetIndex();
		this.time_usec = payload.getLong();
		this.lat = payload.getInt();
		this.lon = payload.getInt();
		this.alt = payload.getInt();
		this.eph = payload.getShort();
		this.epv = payload.getShort();
		this.vel = payload.getShort();
		this.cog = payload.getShort();
		this.fix_type = payload.getByte();
		this.satellites_visible = payload.getByte();
	}

	public msg_gps_raw_int() {
		this.msgid = MAVLINK_MSG_ID_GPS_RAW_INT;
	}

	/**
	 * Takes sysid and compid from the received frame, not the fixed 255 and 190 that pack writes.
	 */
	public msg_gps_raw_int(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_GPS_RAW_INT;
		unpack(mavLinkPacket.payload);
	}
}
