package com.net.packet;

import com.network.PacketWriter;
import java.io.DataOutputStream;
import java.io.IOException;

public final class AlertDeletePacket extends PacketWriter {
    public Header header;
    public short type;
    private int[] ints;
    public short count;
    public short[] ids;

    public AlertDeletePacket() {
        this.ints = new int[4];
        // count is still 0 here, so ids starts empty. It must be replaced with at least count
        // entries before writeTo.
        this.ids = new short[count];
    }

    @Override
    public final void writeTo(DataOutputStream data) {
        this.header.writeTo(data);
        try {
            data.writeShort(this.type);
            // Always writes four ints, whatever type says.
            for (int i = 0; i < 4; i++) {
                data.writeInt(this.ints[i]);
            }

            data.writeShort(this.count);
            int count = this.count;

            for (int i = 0; i < count; i++) {
                data.writeShort(this.ids[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
