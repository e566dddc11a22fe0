/*
 * Pulls four little-endian ints from a 28-byte telemetry payload at offsets 4, 8, 12 and 20,
 * skipping the words at 0, 16 and 24.
 */
package com.calmevel.android.swellpro.box.message;

import com.calmevel.android.swellpro.box.BoxMessage;
import com.calmevel.android.swellpro.box.BoxPacket;
import com.calmevel.android.swellpro.box.PayloadReader;

public class TelemetryMessage extends BoxMessage {
    public int value1;
    public int value2;
    public int value3;
    public int value4;
    /**
     * 创建实体
     * @param packet
     */
    public TelemetryMessage(BoxPacket packet) {
        // Tag 4 is separate from the wire id 0x02.
        msgId=4;
        this.parse(packet.payload);
    }

    /**
     * 解析数据
     * @param reader
     */
    public void parse(PayloadReader reader) {
        // The rewind resets the cursor that the checksum pass moved to the payload end.
        reader.rewind();

        reader.getInt();

        value1 = reader.getInt();

        value2 = reader.getInt();

        value3 = reader.getInt();

        reader.getInt();

        value4 = reader.getInt();

        reader.getInt();
    }
}
