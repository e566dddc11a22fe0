/*
 * Decodes a status payload of nine 4-byte little-endian words and keeps only the fifth, at offset
 * 16.
 */
package com.calmevel.android.swellpro.box.message;

import com.calmevel.android.swellpro.box.BoxMessage;
import com.calmevel.android.swellpro.box.BoxPacket;
import com.calmevel.android.swellpro.box.PayloadReader;

public class StatusMessage extends BoxMessage {
    public int value;
    /**
     * 创建实体
     * @param packet
     */
    public StatusMessage(BoxPacket packet) {
        // Tag 2 differs from the wire id 0x12.
        msgId=2;
        this.parse(packet.payload);
    }

    /**
     * 解析数据
     * @param reader
     */
    public void parse(PayloadReader reader) {
        reader.rewind();
        reader.getInt();

        reader.getInt();

        reader.getInt();

        reader.getInt();

        value=reader.getInt();

        // The remaining four words are read and discarded.
        reader.getInt();

        reader.getInt();

        reader.getInt();

        reader.getInt();
    }
}
