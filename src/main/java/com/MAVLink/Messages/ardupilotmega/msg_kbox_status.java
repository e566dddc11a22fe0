package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Tunneled kbox chip status
 */

public class msg_kbox_status  extends MAVLinkMessage{

	public static final int MAVLINK_MSG_ID_KBOX_STATUS = 202;
	/**
	 * 28 = 4 (version) + 1 + 20 (sim_id) + 3 trailing bytes, counted at Java widths.
	 */
	public static final int MAVLINK_MSG_LENGTH = 28;


	/**
         * Version of board
	 */
	public int version; 
	public byte connected;
        /**
         * SIM card id
         */
        public byte sim_id[] = new byte[20];
        public byte sim_atived;
        public byte internet;
	public byte signal; 


	/**
	 * Generates the payload for a mavlink message for a message of this type
	 * @return
	 */
	public MAVLinkPacket pack(){
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_KBOX_STATUS;
	
		// Field order here must match unpack(): version, connected, sim_id, then the three status
		// bytes.
		packet.payload.putInt(version);
		packet.payload.putByte(connected);
		
		for(byte b : sim_id){
			packet.payload.putByte(b);
		}

		packet.payload.putByte(sim_atived);
		packet.payload.putByte(internet);
		packet.payload.putByte(signal);
		return packet;
	}

	/**
	 * Decode a kbox_status message into this class fields
	 *
	 * @param payload The message to decode
	 */
        
	public void unpack(MAVLinkPayload payload) {
		payload.resetIndex(); //Skip the mavlink header
	
		version = payload.getInt();
		connected = payload.getByte();
		// This fills the existing array in place and reads exactly 20 bytes before the trailing
		// fields.
		for(int i = 0 ; i < sim_id.length; i++){
			sim_id[i] = payload.getByte();
		}
		sim_atived = payload.getByte();
		internet = payload.getByte();
		signal = payload.getByte();
		
	}

	/**
	 * Constructor for a new message, decodes the payload
	 *
	 * @param mavLinkPacket The message to decode
	 */
	public msg_kbox_status(MAVLinkPacket mavLinkPacket){
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_KBOX_STATUS;
		unpack(mavLinkPacket.payload);		                       
	}

	
}
