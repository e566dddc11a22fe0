/*
 * Decodes a 52-byte payload: ten skipped bytes, a flag at 10, 36 data bytes, a tail byte at 47 and
 * four trailing bytes at 48 to 51.
 */
package com.calmevel.android.swellpro.box.message;

import com.calmevel.android.swellpro.box.BoxMessage;
import com.calmevel.android.swellpro.box.BoxPacket;
import com.calmevel.android.swellpro.box.PayloadReader;

public class SerialMessage extends BoxMessage {

    private byte[] payload = new byte[36];

    public byte flag;

    public byte[] bytes4 =new byte[4];

    public byte tail;

    /**
     * 创建实体
     * @param packet
     */
    public SerialMessage(BoxPacket packet) {
        // Tag 3 is independent of the wire id 0x06.
        msgId=3;
        this.parse(packet.payload);
    }

    /**
     * 解析数据
     * @param reader
     */
    public void parse(PayloadReader reader) {
        // Rewind first, because the checksum pass left the cursor at the end.
        reader.rewind();
        reader.getInt();

        reader.getInt();

        reader.getShort();

        flag=reader.getByte();

        // The 36 bytes at offsets 11 to 46 stay private to this class.
        for (int i=0;i<payload.length;i++) {
            payload[i]=reader.getByte();
        }

        tail=reader.getByte();

        for (int i=0;i<bytes4.length;i++) {
            bytes4[i]=reader.getByte();
        }
    }
}
