package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;

public final class CompositePacket extends PacketWriter
{
    public Header header;
    public ResultPacket body;
    
    /**
     * Both parts are built here; the result packet is written straight after the header.
     */
    public CompositePacket() {
        this.header = new Header();
        this.body = new ResultPacket();
    }
    
    @Override
    public void writeTo(DataOutputStream stream) {
        this.header.writeTo(stream);
        this.body.writeTo(stream);
    }
}
