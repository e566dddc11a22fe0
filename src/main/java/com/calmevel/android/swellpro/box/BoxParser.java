/*
 * Reads a byte stream one value per call through a state machine and returns a BoxPacket once a
 * whole frame with matching checksums has arrived. A frame is start bytes 181 and 98, then class,
 * id, length, a second length byte, the payload, checksum A and checksum B. State and the current
 * packet persist between calls, so one instance must see the stream's bytes in order.
 */
package com.calmevel.android.swellpro.box;

/**
 * Box Parser
 * Used to parse byte stream and create a BoxPacket object from it;
 */
public class BoxParser {

    /**
     * UNINIT is only the starting value and is handled exactly like IDLE.
     */
    enum BOX_states {
        MAVLINK_PARSE_STATE_UNINIT,
        MAVLINK_PARSE_STATE_IDLE,
        BOX_PARSE_STATE_GOT_STX1,
        BOX_PARSE_STATE_GOT_STX2,
        BOX_PARSE_STATE_GOT_CLASS,
        BOX_PARSE_STATE_GOT_ID,
        BOX_PARSE_STATE_GOT_LENGTH,
        BOX_PARSE_STATE_GOT_LENGTH2,
        BOX_PARSE_STATE_GOT_CRC1,
        BOX_PARSE_STATE_GOT_PAYLOAD;
    }

    enum BOX_SN{
        BOX_PARSE_STATE_SN_UNINIT,
        BOX_PARSE_STATE_SN_IDLE,
        BOX_PARSE_STATE_GOT_SN;
    }

    private BoxPacket packet;
    private BOX_states parseState = BOX_states.MAVLINK_PARSE_STATE_UNINIT;

    public BoxParser() {
        BOX_SN snParseState = BOX_SN.BOX_PARSE_STATE_SN_UNINIT;
    }

    /**
     * Parse byte and check if a packet is available
     *
     * @param content byte of packet
     * @return BoxPacket of parse sussful, otherwise null
     */
    public BoxPacket parse(int content) {
        boolean finished = false;

        // Each call moves the state forward by at most one step.
        switch (parseState) {
            case MAVLINK_PARSE_STATE_UNINIT:
            case MAVLINK_PARSE_STATE_IDLE:
                // Bytes are dropped until the first start byte appears.
                if (content == 181) {
                    parseState = BOX_states.BOX_PARSE_STATE_GOT_STX1;
                }
                break;

            case BOX_PARSE_STATE_GOT_STX1:
                // Any byte other than 98 leaves the state unchanged, so the parser keeps waiting
                // here rather than going back to idle. A new packet is made only at this point, so
                // a packet already returned is not touched by later bytes.
                if (content == 98) {
                    parseState = BOX_states.BOX_PARSE_STATE_GOT_STX2;
                    packet = new BoxPacket();
                }
                break;

            case BOX_PARSE_STATE_GOT_STX2:
                packet.msgClass = content;
                parseState = BOX_states.BOX_PARSE_STATE_GOT_CLASS;
                break;

            case BOX_PARSE_STATE_GOT_CLASS:
                packet.msgId = content;
                parseState = BOX_states.BOX_PARSE_STATE_GOT_ID;
                break;

            // A zero length skips both the second length byte and the payload, so the next byte is
            // taken as checksum A.
            case BOX_PARSE_STATE_GOT_ID:
                packet.length = content;
                if (packet.length != 0)
                    parseState = BOX_states.BOX_PARSE_STATE_GOT_LENGTH;
                else
                    parseState = BOX_states.BOX_PARSE_STATE_GOT_PAYLOAD;
                break;

            case BOX_PARSE_STATE_GOT_LENGTH:
                packet.length2 = content;
                parseState = BOX_states.BOX_PARSE_STATE_GOT_LENGTH2;
                break;

            // Stores each byte and moves on once the payload holds length bytes. With length 3,
            // the third payload byte completes it.
            case BOX_PARSE_STATE_GOT_LENGTH2:
                packet.payload.putByte((byte) content);
                if (packet.isPayloadComplete())
                    parseState = BOX_states.BOX_PARSE_STATE_GOT_PAYLOAD;
                break;

            // The checksum is computed only here, once, when the byte after the payload arrives,
            // and is then compared with that byte.
            case BOX_PARSE_STATE_GOT_PAYLOAD:
                packet.updatePayloadChecksum();
                if (content == packet.getChecksumA())
                    parseState = BOX_states.BOX_PARSE_STATE_GOT_CRC1;
                else {
                    parseState = BOX_states.MAVLINK_PARSE_STATE_IDLE;
                    // A mismatched byte equal to the first start byte is taken as the start of a
                    // new frame, so that frame is not lost.
                    if (content == 181) {
                        parseState = BOX_states.BOX_PARSE_STATE_GOT_STX1;
                        packet.resetChecksum();
                    }
                }
                break;

            case BOX_PARSE_STATE_GOT_CRC1:
                // Only a matching checksum B completes a frame and returns the parser to idle.
                if (content == packet.getChecksumB()) {
                    finished = true;
                    parseState = BOX_states.MAVLINK_PARSE_STATE_IDLE;
                    packet.resetChecksum();
                } else {
                    parseState = BOX_states.MAVLINK_PARSE_STATE_IDLE;
                    if (content == 181) {
                        parseState = BOX_states.BOX_PARSE_STATE_GOT_STX1;
                        packet.resetChecksum();
                    }
                }
                break;
        }

        // A packet is returned only on the call that completes it, and every other call gives
        // null.
        if (finished)
            return packet;

        return null;
    }
}
