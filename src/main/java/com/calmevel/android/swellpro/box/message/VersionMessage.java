/*
 * Copies the first nine payload bytes into a 4-byte array and a 5-byte array without interpreting
 * them.
 */
package com.calmevel.android.swellpro.box.message;

import com.calmevel.android.swellpro.box.BoxMessage;
import com.calmevel.android.swellpro.box.BoxPacket;
import com.calmevel.android.swellpro.box.PayloadReader;

public class VersionMessage extends BoxMessage {
    public byte[] bytes4 =new byte[4];
    public byte[] bytes5 =new byte[5];
    /**
     * 创建实体
     * @param packet
     */
    public VersionMessage(BoxPacket packet) {
        // Tag 0 is separate from wire class 39 and id 0x03.
        msgId=0;
        this.parse(packet.payload);
    }

    /**
     * 解析数据
     * @param reader
     */
    public void parse(PayloadReader reader) {
        // Rewind first, since the checksum pass left the cursor at the end. bytes4 takes offsets 0
        // to 3 and bytes5 takes 4 to 8.
        reader.rewind();
        for (int i=0;i<bytes4.length;i++) {
            this.bytes4[i]=reader.getByte();
        }

        for (int i=0;i<bytes5.length;i++) {
            this.bytes5[i]=reader.getByte();
        }
    }
}
