package com.net.packet;

import com.network.PacketWriter;
import java.io.DataOutputStream;

public final class TrackPacket extends PacketWriter {
    public Header header;
    public TrackBody track;



    @Override
    public final void writeTo(DataOutputStream data) {
        this.header.writeTo(data);
        this.track.writeTo(data);
    }
}
