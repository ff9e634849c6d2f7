package com.net.packet;

import com.network.PacketWriter;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ArrayPacket2 extends PacketWriter {
    public Header header;
    public short countA;
    private int[] ints;
    public short countB;
    public short[] shorts;

    public ArrayPacket2() {
        this.ints = new int[4];
        // countB is still 0 here, so shorts starts empty. It must be replaced with at least countB
        // entries before writeTo.
        this.shorts = new short[countB];
    }

    @Override
    public final void writeTo(DataOutputStream data) {
        this.header.writeTo(data);
        try {
            data.writeShort(this.countA);
            // Always writes four ints, whatever countA says.
            for (int i = 0; i < 4; i++) {
                data.writeInt(this.ints[i]);
            }

            data.writeShort(this.countB);
            int count = this.countB;

            for (int i = 0; i < count; i++) {
                data.writeShort(this.shorts[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
