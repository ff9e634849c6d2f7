/*
 * Writes a packet as its header followed directly by the result packet; callers set both fields
 * before writeTo, since they start null.
 */
package com.net.packet;

import com.network.PacketWriter;
import java.io.DataOutputStream;

public final class TickPacket extends PacketWriter {
    public Header header;
    public ResultPacket request;



    @Override
    public final void writeTo(DataOutputStream data) {
        this.header.writeTo(data);
        this.request.writeTo(data);
    }
}
