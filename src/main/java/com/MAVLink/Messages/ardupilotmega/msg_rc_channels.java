/*
 * Converts an RC channels message between its fields and a 42-byte payload. The order is the int
 * timestamp, the eighteen channel shorts from 1 to 18, then chancount and rssi. pack writes and
 * unpack reads in that same fixed sequence, so adding or moving a channel field means changing
 * both methods and MAVLINK_MSG_LENGTH together. The packet constructor copies the sender ids and
 * decodes at once, while the no-argument constructor leaves every channel zero.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE RC_CHANNELS PACKING
public class msg_rc_channels extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_RC_CHANNELS = 65;
	/**
	 * The length is 4 (time_boot_ms) + 18 * 2 (channels) + 1 + 1 = 42.
	 */
	public static final int MAVLINK_MSG_LENGTH = 42;
	private static final long serialVersionUID = MAVLINK_MSG_ID_RC_CHANNELS;

	/**
	 * time_boot_ms is a Java int, so a wire value of 2147483648 or more reads back negative, and &
	 * 0xFFFFFFFFL in a long recovers it.
	 */
	public int time_boot_ms;
	/**
	 * Each channel is a Java short, so a wire value above 32767 reads back negative and needs &
	 * 0xFFFF; for example, -1 gives 65535.
	 */
	public short chan1_raw;
	public short chan2_raw;
	public short chan3_raw;
	public short chan4_raw;
	public short chan5_raw;
	public short chan6_raw;
	public short chan7_raw;
	public short chan8_raw;
	public short chan9_raw;
	public short chan10_raw;
	public short chan11_raw;
	public short chan12_raw;
	public short chan13_raw;
	public short chan14_raw;
	public short chan15_raw;
	public short chan16_raw;
	public short chan17_raw;
	public short chan18_raw;
	public byte chancount;
	public byte rssi;

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_RC_CHANNELS;
		packet.payload.putInt(time_boot_ms);
		packet.payload.putShort(chan1_raw);
		packet.payload.putShort(chan2_raw);
		packet.payload.putShort(chan3_raw);
		packet.payload.putShort(chan4_raw);
		packet.payload.putShort(chan5_raw);
		packet.payload.putShort(chan6_raw);
		packet.payload.putShort(chan7_raw);
		packet.payload.putShort(chan8_raw);
		packet.payload.putShort(chan9_raw);
		packet.payload.putShort(chan10_raw);
		packet.payload.putShort(chan11_raw);
		packet.payload.putShort(chan12_raw);
		packet.payload.putShort(chan13_raw);
		packet.payload.putShort(chan14_raw);
		packet.payload.putShort(chan15_raw);
		packet.payload.putShort(chan16_raw);
		packet.payload.putShort(chan17_raw);
		packet.payload.putShort(chan18_raw);
		// The two bytes come after all eighteen channels, at bytes 40 and 41.
		packet.payload.putByte(chancount);
		packet.payload.putByte(rssi);
		return packet;
	}

	/**
	 * Decodes a rc_channels payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		payload.resetIndex();
		this.time_boot_ms = payload.getInt();
		this.chan1_raw = payload.getShort();
		this.chan2_raw = payload.getShort();
		this.chan3_raw = payload.getShort();
		this.chan4_raw = payload.getShort();
		this.chan5_raw = payload.getShort();
		this.chan6_raw = payload.getShort();
		this.chan7_raw = payload.getShort();
		this.chan8_raw = payload.getShort();
		this.chan9_raw = payload.getShort();
		this.chan10_raw = payload.getShort();
		this.chan11_raw = payload.getShort();
		this.chan12_raw = payload.getShort();
		this.chan13_raw = payload.getShort();
		this.chan14_raw = payload.getShort();
		this.chan15_raw = payload.getShort();
		this.chan16_raw = payload.getShort();
		this.chan17_raw = payload.getShort();
		this.chan18_raw = payload.getShort();
		// chancount and rssi are signed bytes here, and & 0xFF gives their 0 to 255 value.
		this.chancount = payload.getByte();
		this.rssi = payload.getByte();
	}

	public msg_rc_channels() {
		this.msgid = MAVLINK_MSG_ID_RC_CHANNELS;
	}

	public msg_rc_channels(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_RC_CHANNELS;
		unpack(mavLinkPacket.payload);
	}
}
