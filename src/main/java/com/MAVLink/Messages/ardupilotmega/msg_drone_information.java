package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Drone information
 */
public class msg_drone_information extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_GET_DRONE_INFORMATION = 220;
    public static final int MAVLINK_MSG_ID_GET_DRONE_INFORMATION_LEN = 2;
    /**
     * The serial version is tied to the message id, so changing the id also changes the serialized
     * form.
     */
    private static final long serialVersionUID = MAVLINK_MSG_ID_GET_DRONE_INFORMATION;

    public short reverse;

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the encoded packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        // The length of 2 matches the single short field, which is two bytes; update it if fields
        // are added.
        packet.len = MAVLINK_MSG_ID_GET_DRONE_INFORMATION_LEN;
        // Every packed message carries the fixed sender ids 255/190, whatever sysid and compid
        // this object holds.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_GET_DRONE_INFORMATION;
        packet.payload.putShort(reverse);
        return packet;
    }

    /**
     * Decode a getDroneInformation message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        // This call runs before any field is read, and must stay ahead of the read of reverse.
        payload.resetIndex();
        reverse = payload.getShort();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_drone_information() {
        msgid = MAVLINK_MSG_ID_GET_DRONE_INFORMATION;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_drone_information(MAVLinkPacket mavLinkPacket) {
        // The sender ids come from the received packet, unlike pack(), which always writes
        // 255/190.
        sysid = mavLinkPacket.sysid;
        compid = mavLinkPacket.compid;
        msgid = MAVLINK_MSG_ID_GET_DRONE_INFORMATION;
        unpack(mavLinkPacket.payload);
    }
}
