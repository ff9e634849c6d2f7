package com.net.packet;

import com.network.PacketWriter;
import java.io.DataOutputStream;

public final class ShapePacket extends PacketWriter {
    public Header header;
    public ShapeBody shape;

    @Override
    public final void writeTo(DataOutputStream data) {
        header.writeTo(data);
        shape.writeTo(data);
    }
}
