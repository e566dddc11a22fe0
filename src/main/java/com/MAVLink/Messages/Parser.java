/*
 * Keeps the state and the packet under construction between calls, so one Parser must get every
 * byte of one stream in order. Each header byte is stored in a new MAVLinkPacket, payload bytes
 * are appended until len of them are in, and the two checksum bytes are compared with generateCRC.
 */
package com.MAVLink.Messages;

/**
 * MAVLink v1 stream parser: takes the received bytes one at a time and hands back each packet
 * whose checksum holds. A frame with a wrong checksum is dropped and the search for the next
 * STX starts again.
 */
public class Parser {

	private enum State {
		IDLE, GOT_STX, GOT_LENGTH, GOT_SEQ, GOT_SYSID, GOT_COMPID, GOT_MSGID, GOT_PAYLOAD, GOT_CRC1
	}

	private State state = State.IDLE;
	private MAVLinkPacket packet;
	private CRC crc;

	/**
	 * @param c the next received byte, 0..255
	 * @return the packet this byte completes, or null
	 */
	public MAVLinkPacket mavlink_parse_char(int c) {
		c &= 0xFF;
		switch (state) {
		case IDLE:
			if (c == MAVLinkPacket.MAVLINK_STX) {
				state = State.GOT_STX;
			}
			break;
		case GOT_STX:
			packet = new MAVLinkPacket();
			packet.len = c;
			state = State.GOT_LENGTH;
			break;
		case GOT_LENGTH:
			packet.seq = c;
			state = State.GOT_SEQ;
			break;
		case GOT_SEQ:
			packet.sysid = c;
			state = State.GOT_SYSID;
			break;
		case GOT_SYSID:
			packet.compid = c;
			state = State.GOT_COMPID;
			break;
		case GOT_COMPID:
			packet.msgid = c;
			// A zero-length payload goes straight on to the checksum bytes.
			state = packet.len == 0 ? State.GOT_PAYLOAD : State.GOT_MSGID;
			break;
		case GOT_MSGID:
			packet.payload.add((byte) c);
			if (packet.payload.size() == packet.len) {
				state = State.GOT_PAYLOAD;
			}
			break;
		case GOT_PAYLOAD:
			crc = packet.generateCRC();
			// A wrong low byte returns to IDLE, so the following byte is examined as a possible
			// STX.
			state = c == crc.getLSB() ? State.GOT_CRC1 : State.IDLE;
			break;
		case GOT_CRC1:
			state = State.IDLE;
			if (c == crc.getMSB()) {
				return packet;
			}
			break;
		}
		return null;
	}
}
