/*
 * Decodes a 92-byte configuration payload by reading it front to back at fixed offsets. The words
 * between the kept fields are read and discarded.
 */
package com.calmevel.android.swellpro.box.message;

import com.calmevel.android.swellpro.box.BoxMessage;
import com.calmevel.android.swellpro.box.BoxPacket;
import com.calmevel.android.swellpro.box.PayloadReader;

public class ConfigInfoMessage extends BoxMessage {

    public byte flag1;
    public int value1;
    public byte[] bytes2 =new byte[2];
    public byte flag2;
    public int value2;
    public int value3;
    public int value4;
    public int value5;
    public byte[] bytes5 =new byte[5];
    public byte[] bytes4 =new byte[4];
    public byte[] bytes16 =new byte[16];

    /**
     * 创建实体
     * @param packet
     */
    public ConfigInfoMessage(BoxPacket packet) {
        // Tag 1 belongs to this class and differs from the wire id 0x07.
        msgId=1;
        this.parse(packet.payload);
    }

    /**
     * 解析数据
     * @param reader
     */
    public void parse(PayloadReader reader) {
        // The rewind is needed because the checksum pass left the read cursor at the payload's
        // end.
        reader.rewind();
        // Offsets: 0 to 3 are skipped, bytes16 takes 4 to 19, flag1 20, bytes2 21 to 22, flag2 23,
        // value1 24, value2 28, value3 32, value4 40 and value5 60.
        reader.getInt();

        for (int i=0;i<bytes16.length;i++) {
            bytes16[i]=reader.getByte();
        }

        flag1=reader.getByte();

        for (int i=0;i<bytes2.length;i++) {
            bytes2[i]=reader.getByte();
        }

        flag2=reader.getByte();

        value1=reader.getInt();

        value2=reader.getInt();

        value3=reader.getInt();

        reader.getInt();

        value4=reader.getInt();

        reader.getInt();

        reader.getInt();

        reader.getInt();

        reader.getInt();

        value5=reader.getInt();

        reader.getInt();

        reader.getInt();

        reader.getInt();

        // After the ints end at 76, a short and a byte are skipped, bytes5 takes 79 to 83, one int
        // is skipped, and bytes4 takes 88 to 91.
        reader.getShort();

        reader.getByte();

        for (int i=0;i<bytes5.length;i++) {
            bytes5[i]=reader.getByte();
        }
        reader.getInt();

        for (int i=0;i<bytes4.length;i++) {
            bytes4[i]=reader.getByte();
        }


    }

}
