/*
 * Carries STATUSTEXT as a severity byte followed by a fixed 50-byte text buffer, 51 bytes in all.
 * pack writes every buffer byte and unpack refills the same array in place. getText turns the
 * buffer into a String for display.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE STATUSTEXT PACKING
public class msg_statustext extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_STATUSTEXT = 253;
	/**
	 * 51 = 1 (severity) + 50 (text).
	 */
	public static final int MAVLINK_MSG_LENGTH = 51;
	private static final long serialVersionUID = MAVLINK_MSG_ID_STATUSTEXT;

	public byte severity;
	/**
	 * The array's length decides how many bytes pack writes and unpack reads. A replacement array
	 * of another length would change the payload layout.
	 */
	public byte text[] = new byte[50];

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_STATUSTEXT;
		packet.payload.putByte(severity);
		// All 50 bytes are written, including those after the message ends. Shorter text needs a
		// zero after it so getText knows where to stop.
		for (byte v : text) {
			packet.payload.putByte(v);
		}
		return packet;
	}

	/**
	 * Decodes a statustext payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		payload.resetIndex();
		this.severity = payload.getByte();
		// Overwrites the existing array element by element rather than allocating a new one.
		for (int i = 0; i < text.length; i++) {
			text[i] = payload.getByte();
		}
	}

	public msg_statustext() {
		this.msgid = MAVLINK_MSG_ID_STATUSTEXT;
	}

	public msg_statustext(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_STATUSTEXT;
		unpack(mavLinkPacket.payload);
	}

	/**
	 * The text of text up to its first zero byte
	 */
	public String getText() {
		StringBuilder result = new StringBuilder();
		for (byte b : text) {
			if (b == 0) {
				break;
			}
			result.append((char) b);
		}
		return result.toString();
	}
}
