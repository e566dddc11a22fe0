package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Tunneled Id Fc chip id
 */
public class msg_id_fc  extends MAVLinkMessage{

	/**
	 * Used as the packet's msgid in pack() and as the msgid set by both constructors.
	 */
	public static final int MAVLINK_MSG_ID_FC_ID = 212;
	/**
	 * This must equal the bytes written in pack(): 4+4+4+1 = 13, with each field written at its
	 * Java width.
	 */
	public static final int MAVLINK_MSG_LENGTH = 13;
	private static final long serialVersionUID = MAVLINK_MSG_ID_FC_ID;


	/**
         * chip id 1
	 */
	public int chip_id1; 
	/**
         * chip id 2
	 */
	public int chip_id2; 
	/**
         * chip id 3
	 */
	public int chip_id3; 
	/**
         * chip unit
	 */
	public byte type; 
	


	/**
	 * Generates the payload for a mavlink message for a message of this type
	 * @return
	 */
	public MAVLinkPacket pack(){
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		// Every packed message carries these fixed sender ids, whatever sysid and compid this
		// object holds.
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_FC_ID;
	
		// This write order must match the read order in unpack(), or fields decode shifted.
		packet.payload.putInt(chip_id1);
		packet.payload.putInt(chip_id2);
		packet.payload.putInt(chip_id3);
		packet.payload.putByte(type);
		
		
		return packet;
	}

	/**
	 * Decode an id_fc message into this class fields
	 *
	 * @param payload The message to decode
	 */
	public void unpack(MAVLinkPayload payload) {
		// This runs before any field read, so the reads start at the same position pack() began
		// writing.
		payload.resetIndex(); //Skip the mavlink header
	
		chip_id1 = payload.getInt();
		chip_id2 = payload.getInt();
		chip_id3 = payload.getInt();
		type = payload.getByte();
		
	}

	/**
	 * Constructor for a new message, just initializes the msgid
	 */
	public msg_id_fc(){
		msgid = MAVLINK_MSG_ID_FC_ID;
	}

	/**
	 * Constructor for a new message, decodes the payload
	 *
	 * @param mavLinkPacket
	 */
	public msg_id_fc(MAVLinkPacket mavLinkPacket){
		// The sender ids are copied from the packet rather than reusing the fixed values pack()
		// writes.
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_FC_ID;
		unpack(mavLinkPacket.payload);		
                       
	}

	
}
