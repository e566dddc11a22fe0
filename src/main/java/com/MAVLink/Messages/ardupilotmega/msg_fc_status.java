package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Drone status information
 */
public class msg_fc_status extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_FC_STATUS = 206;
    /**
     * Six one-byte state fields give a payload length of 6; keep it in step with the field list.
     */
    public static final int MAVLINK_MSG_LENGTH = 6;
    private static final long serialVersionUID = MAVLINK_MSG_ID_FC_STATUS;

    public byte rc_state;
    public byte imu_state;
    public byte gps_state;
    public byte compass_state;
    public byte baro_state;
    public byte voltage_state;

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the encoded packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_FC_STATUS;
        // The write order here is the wire layout. unpack() reads the fields in the same order, so
        // reordering one side alone swaps the states.
        packet.payload.putByte(rc_state);
        packet.payload.putByte(imu_state);
        packet.payload.putByte(gps_state);
        packet.payload.putByte(compass_state);
        packet.payload.putByte(baro_state);
        packet.payload.putByte(voltage_state);
        return packet;
    }

    /**
     * Decode a fc_status message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        // This runs before the six reads, which must follow the same order as the writes in
        // pack().
        payload.resetIndex();
        rc_state = payload.getByte();
        imu_state = payload.getByte();
        gps_state = payload.getByte();
        compass_state = payload.getByte();
        baro_state = payload.getByte();
        voltage_state = payload.getByte();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_fc_status() {
        msgid = MAVLINK_MSG_ID_FC_STATUS;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_fc_status(MAVLinkPacket mavLinkPacket) {
        // The sender ids are kept from the incoming packet, while pack() replaces them with
        // 255/190.
        sysid = mavLinkPacket.sysid;
        compid = mavLinkPacket.compid;
        msgid = MAVLINK_MSG_ID_FC_STATUS;
        unpack(mavLinkPacket.payload);
    }
}
