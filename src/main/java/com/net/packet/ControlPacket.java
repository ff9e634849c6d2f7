package com.net.packet;

import com.network.PacketWriter;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ControlPacket extends PacketWriter {
    public SmallPacket target;
    public short start;
    public short count;
    public byte order;
    public byte columns;

    public ControlPacket() {
        this.target = new SmallPacket();
        this.order = 0;
        this.columns = 0;
    }

    @Override
    public final void writeTo(DataOutputStream data) {
        try {
            this.target.writeTo(data);
            data.writeShort(this.start);
            data.writeShort(this.count);
            data.writeByte(this.order);
            data.writeByte(this.columns);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
