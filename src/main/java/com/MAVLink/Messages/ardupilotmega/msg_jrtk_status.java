package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Tunneled jrtk chip status
 */
public class msg_jrtk_status  extends MAVLinkMessage{

	public static final int MAVLINK_MSG_ID_JRTK_STATUS = 203;
	/**
	 * 17 = 2 (short) + 1 + 1 + 13 (account_id), counted at Java widths.
	 */
	public static final int MAVLINK_MSG_LENGTH = 17;
	

	public short account_status; 
	/**
	 * This is fixed at 13 entries. pack() writes exactly length bytes and unpack() reads the same
	 * count, so replacing the array with one of another length changes the payload size.
	 */
	public byte account_id[] = new byte[13]; 
	public byte connected;
	public byte account_set;


	/**
	 * Generates the payload for a mavlink message for a message of this type
	 * @return
	 */
	public MAVLinkPacket pack(){
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid  = MAVLINK_MSG_ID_JRTK_STATUS;
	
		// The status and flags go before account_id. unpack() reads in this same order.
		packet.payload.putShort(account_status);
		packet.payload.putByte(connected);
		packet.payload.putByte(account_set);
			
		// The array is written after the flags, not in field declaration order.
		for (byte b : account_id){
			packet.payload.putByte(b);

		}
		
		return packet;
	}

	/**
	 * Decode a jrtk_status message into this class fields
	 *
	 * @param payload The message to decode
	 */
	public void unpack(MAVLinkPayload payload) {
		payload.resetIndex(); //Skip the mavlink header
	
		account_status = payload.getShort();
		connected = payload.getByte();
		account_set = payload.getByte();
		for(int i = 0; i < account_id.length ; i++){			
			account_id[i] = payload.getByte();
		}
	}

	

	/**
	 * Constructor for a new message, decodes the payload
	 *
	 * @param mavLinkPacket 
	 */
	public msg_jrtk_status(MAVLinkPacket mavLinkPacket){
		// Only this decoding constructor exists, so msgid is set here and nowhere else.
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_JRTK_STATUS;
		unpack(mavLinkPacket.payload);		
                       
	}

	
}
